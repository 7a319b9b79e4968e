// A stand-in for Minecraft's HUD state: hidden or not (F1), and the chat.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;

public class Hud {
    public boolean hidden;
    private final ChatComponent chat = new ChatComponent();

    public boolean isHidden() {
        return hidden;
    }

    public ChatComponent getChat() {
        return chat;
    }
}
