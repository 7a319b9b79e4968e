// A stand-in for Minecraft's TextColor: an RGB text colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value;
    }

    public static TextColor fromRgb(int rgb) { return new TextColor(rgb & 0xFFFFFF); }

    /** The colour of a chat colour, or null for a format. */
    public static TextColor fromLegacyFormat(ChatFormatting formatting) {
        return formatting.isColor() ? fromRgb(formatting.getColor()) : null;
    }

    /** Reads "#rrggbb"; throws {@link IllegalArgumentException} for anything else. */
    public static TextColor parseColor(String text) {
        if (text.matches("#[0-9a-fA-F]{6}")) return fromRgb(Integer.parseInt(text.substring(1), 16));
        throw new IllegalArgumentException("Invalid color: " + text);
    }

    public int value() { return value; }
}
