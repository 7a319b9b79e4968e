// A stand-in for Minecraft's ChatScreen: sends what is typed as a chat message or, with a slash, as a command.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    public ChatScreen(String initial) {
        super(Component.literal("Chat"));
    }

    public void handleChatInput(String message, boolean addToHistory) {
        message = message.strip();
        if (message.isEmpty()) return;
        if (addToHistory) minecraft.gui.hud.getChat().addRecentChat(message);
        if (message.startsWith("/")) minecraft.getConnection().sendCommand(message.substring(1));
        else minecraft.getConnection().sendChat(message);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
