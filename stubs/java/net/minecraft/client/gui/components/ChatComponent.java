// A stand-in for Minecraft's chat HUD: shows each message on the console as `[chat] …` and keeps the typed history.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.StringJoiner;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

public class ChatComponent {
    private final List<String> recentChat = new ArrayList<>();

    public void addRecentChat(String text) {
        recentChat.add(text);
    }

    public void addMessage(Component message) {
        System.out.println("[chat] " + describe(message));
    }

    /** The text of a message, followed by the commands its clickable parts run. */
    public static String describe(Component message) {
        StringJoiner clicks = new StringJoiner(", ", " {click: ", "}").setEmptyValue("");
        message.visit((style, text) -> {
            if (style.getClickEvent() instanceof ClickEvent.RunCommand run) clicks.add(run.command());
            return Optional.empty();
        }, Style.EMPTY);
        return message.getString() + clicks;
    }
}
