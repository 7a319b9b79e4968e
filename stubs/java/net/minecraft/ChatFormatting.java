// A stand-in for Minecraft's ChatFormatting: the chat colours (with their RGB) and the text format that the mod uses.
package net.minecraft;

public enum ChatFormatting {
    RED(0xFF5555), WHITE(0xFFFFFF), UNDERLINE(null);

    private final Integer color;

    ChatFormatting(Integer color) { this.color = color; }

    /** The RGB colour, or null for a format. */
    public Integer getColor() { return color; }

    public boolean isColor() { return color != null; }
}
