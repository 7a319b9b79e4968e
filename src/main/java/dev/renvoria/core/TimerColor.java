package dev.renvoria.core;

/** Timer colours: Minecraft's 16 chat colours, a moving rainbow and a custom colour. */
public enum TimerColor {
    BLACK(0x000000),
    DARK_BLUE(0x0000AA),
    DARK_GREEN(0x00AA00),
    DARK_AQUA(0x00AAAA),
    DARK_RED(0xAA0000),
    DARK_PURPLE(0xAA00AA),
    GOLD(0xFFAA00),
    GRAY(0xAAAAAA),
    DARK_GRAY(0x555555),
    BLUE(0x5555FF),
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    LIGHT_PURPLE(0xFF55FF),
    YELLOW(0xFFFF55),
    WHITE(0xFFFFFF),
    RAINBOW(-1),
    CUSTOM(-1);

    private final int rgb;

    TimerColor(int rgb) {
        this.rgb = rgb;
    }

    /** The opaque colour; a rainbow's hue goes round every four seconds, shifted by the character index. */
    public int argb(int customColor, long nanoTime, int index) {
        return 0xFF000000 | switch (this) {
            case CUSTOM -> customColor;
            case RAINBOW -> hue(Math.floorMod(nanoTime / 1_000_000 + index * 100L, 4000L) / 4000.0);
            default -> rgb;
        };
    }

    /** The fixed colour with this RGB, else {@link #CUSTOM}. */
    public static TimerColor fromLegacyColor(int color) {
        for (var value : values()) {
            if (value.rgb == (color & 0xFFFFFF)) {
                return value;
            }
        }
        return CUSTOM;
    }

    /** Fully saturated and bright colour of a hue between 0 and 1. */
    private static int hue(double hue) {
        var rgb = 0;
        for (var n : new int[] {5, 3, 1}) {
            var k = (n + hue * 6) % 6;
            rgb = rgb << 8 | (int) Math.round(255 * (1 - Math.max(0, Math.min(1, Math.min(k, 4 - k)))));
        }
        return rgb;
    }
}
