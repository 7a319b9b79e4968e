/*
 * Static shortcuts over Minecraft.getInstance().gui: get or replace the open screen, check whether
 * the HUD is hidden, and add a line to chat history.
 */
package dev.renvoria.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Small client helpers around the Minecraft instance. */
public final class Platform {
    private Platform() {}

    public static Screen screen() {
        return Minecraft.getInstance().gui.screen();
    }

    public static void screen(Screen screen) {
        Minecraft.getInstance().gui.setScreen(screen);
    }

    public static boolean hudHidden() {
        return Minecraft.getInstance().gui.hud.isHidden();
    }

    public static void history(String text) {
        Minecraft.getInstance().gui.hud.getChat().addRecentChat(text);
    }
}
