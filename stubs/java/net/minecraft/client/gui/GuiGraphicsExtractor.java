// A stand-in for Minecraft's GuiGraphicsExtractor: records what is drawn, with the pose stack applied, for the console to show.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Keeps each text and fill as a Text or Fill in drawn instead of preparing it for rendering as the
 * game's class does; positions pass through the pose when recorded, and a text's scale is only the
 * pose's x scale.
 */
public class GuiGraphicsExtractor {
    /** A text with its top-left corner, scale and the colour of each segment. */
    public record Text(String text, int x, int y, float scale, List<Integer> colors) {
    }

    /** A filled rectangle in screen pixels, ARGB. */
    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    public final List<Object> drawn = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final int width;
    private final int height;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        text(font, Component.literal(text), x, y, color, shadow);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        if (text.getString().isEmpty()) return;
        List<Integer> colors = new ArrayList<>();
        text.visit((style, segment) -> {
            colors.add(style.getColor() == null ? color & 0xFFFFFF : style.getColor().value());
            return Optional.empty();
        }, Style.EMPTY);
        Vector2f corner = pose.transformPosition(x, y, new Vector2f());
        drawn.add(new Text(text.getString(), Math.round(corner.x), Math.round(corner.y), pose.m00, colors));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector2f from = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f to = pose.transformPosition(x2, y2, new Vector2f());
        drawn.add(new Fill(Math.round(from.x), Math.round(from.y), Math.round(to.x), Math.round(to.y), color));
    }
}
