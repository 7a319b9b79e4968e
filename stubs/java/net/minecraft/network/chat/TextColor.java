// A stand-in for Minecraft's TextColor: an RGB text colour.
package net.minecraft.network.chat;

import com.mojang.serialization.DataResult;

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

    /** Reads a chat colour name or "#rrggbb". */
    public static DataResult<TextColor> parseColor(String text) {
        if (text.startsWith("#")) {
            try {
                int rgb = Integer.parseInt(text.substring(1), 16);
                if (rgb >= 0 && rgb <= 0xFFFFFF) return DataResult.success(fromRgb(rgb));
            } catch (NumberFormatException ignored) {
                // Reported below
            }
        } else {
            ChatFormatting formatting = ChatFormatting.getByName(text);
            if (formatting != null && formatting.isColor()) return DataResult.success(fromLegacyFormat(formatting));
        }
        return DataResult.error(() -> "Invalid color: " + text);
    }

    public int value() { return value; }
}
