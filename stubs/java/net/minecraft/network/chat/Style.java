// A stand-in for Minecraft's Style: an immutable text style (colour, bold, underlined, click event); unset parts inherit.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Keeps only colour, bold, underline and click event; Minecraft's also holds italics, hover, font
 * and more.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null);

    private final TextColor color;
    private final Boolean bold;
    private final Boolean underlined;
    private final ClickEvent clickEvent;

    private Style(TextColor color, Boolean bold, Boolean underlined, ClickEvent clickEvent) {
        this.color = color;
        this.bold = bold;
        this.underlined = underlined;
        this.clickEvent = clickEvent;
    }

    /** The colour, or null when unset. */
    public TextColor getColor() { return color; }

    public ClickEvent getClickEvent() { return clickEvent; }

    public Style withColor(TextColor color) { return new Style(color, bold, underlined, clickEvent); }

    public Style withColor(int rgb) { return withColor(TextColor.fromRgb(rgb)); }

    public Style withColor(ChatFormatting color) { return withColor(color == null ? null : TextColor.fromLegacyFormat(color)); }

    public Style withBold(Boolean bold) { return new Style(color, bold, underlined, clickEvent); }

    public Style withUnderlined(Boolean underlined) { return new Style(color, bold, underlined, clickEvent); }

    public Style withClickEvent(ClickEvent clickEvent) { return new Style(color, bold, underlined, clickEvent); }

    public Style applyFormat(ChatFormatting format) {
        // Formats other than underline clear the colour here; Minecraft's sets bold, italics and
        // so on.
        return format == ChatFormatting.UNDERLINE ? withUnderlined(true) : withColor(format);
    }

    /** This style with each unset part taken from {@code parent}. */
    public Style applyTo(Style parent) {
        if (this == EMPTY) return parent;
        return new Style(or(color, parent.color), or(bold, parent.bold), or(underlined, parent.underlined), or(clickEvent, parent.clickEvent));
    }

    private static <T> T or(T value, T fallback) { return value != null ? value : fallback; }
}
