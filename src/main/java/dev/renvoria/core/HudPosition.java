package dev.renvoria.core;

/** Shared HUD coordinate rules for predefined anchors, custom positions and resolution changes. */
public final class HudPosition {
    public enum Anchor { TOP_LEFT, TOP_CENTER, TOP_RIGHT, CENTER_LEFT, CENTER, CENTER_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT, CUSTOM }

    /** Final top-left position in pixels. */
    public record Point(int x, int y) {
    }

    private HudPosition() {
    }

    /** Resolves a predefined anchor or manually stored relative position for the current screen and widget. */
    public static Point place(Anchor anchor, double customX, double customY, int screenWidth, int screenHeight, int width, int height) {
        var maxX = Math.max(0, screenWidth - width);
        var maxY = Math.max(0, screenHeight - height);
        if (anchor != Anchor.CUSTOM) {
            customX = anchor.ordinal() % 3 / 2.0;
            customY = anchor.ordinal() / 3 / 2.0;
            var margin = 8;
            return new Point(clamp((int) Math.round(margin + customX * (maxX - 2 * margin)), maxX),
                    clamp((int) Math.round(margin + customY * (maxY - 2 * margin)), maxY));
        }
        return new Point(clamp((int) Math.round(finite(customX) * maxX), maxX), clamp((int) Math.round(finite(customY) * maxY), maxY));
    }

    /** Converts an absolute position back to its persisted relative coordinate. */
    public static double normalize(double rawPosition, int screen, int size) {
        return Math.max(0.0, Math.min(1.0, rawPosition / Math.max(1, screen - size)));
    }

    private static double finite(double value) {
        return Double.isFinite(value) ? Math.max(0.0, Math.min(1.0, value)) : 0.5;
    }
    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }
}
