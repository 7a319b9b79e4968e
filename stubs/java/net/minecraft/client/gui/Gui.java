// A stand-in for Minecraft's Gui: the open screen and the HUD drawn over the world.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public static final int WIDTH = 427;
    public static final int HEIGHT = 240;

    public final Hud hud = new Hud();
    private Screen screen;

    public Screen screen() {
        return screen;
    }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(WIDTH, HEIGHT);
    }

    /** Draws the HUD; the game's own HUD elements are not drawn here, mods add theirs. */
    public void extractRenderState(GuiGraphicsExtractor graphics, float partialTick) {
    }
}
