/*
 * Turns timer text into a styled Component and measures or draws it. Text containing "<" is
 * animated and converted to JSON by RichText, then decoded with the component codec, and the plain
 * literal is kept if that fails. Colour comes from a state override, the configured colour mode,
 * or a per-character rainbow. width and draw each rebuild the component, so animated or rainbow
 * output depends on when they are called.
 */
package dev.renvoria.client.ui;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import dev.renvoria.client.RenvoRiaClient;
import dev.renvoria.client.Settings;
import dev.renvoria.core.TimerColor;
import dev.renvoria.core.TimerEngine;
import dev.renvoria.text.RichText;

import java.util.Optional;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/** Shared colour and rich-text rendering for timer text. */
final class TimerText {
    private TimerText() {}

    static Component component(String text) { return component(text, true); }

    /**
     * When stateStyle is false the state override is never consulted, so only the colour mode
     * applies.
     */
    private static Component component(String text, boolean stateStyle) {
        RenvoRiaClient client = RenvoRiaClient.get();
        Settings settings = client.settings;
        TimerEngine timer = client.activeTimer();
        // A single timestamp drives both the markup animation and the colours, so one call stays
        // consistent.
        long now = System.nanoTime();
        Component parsed = Component.literal(text);
        if (text.contains("<")) {
            try {
                parsed = ComponentSerialization.CODEC.parse(JsonOps.INSTANCE,
                        JsonParser.parseString(RichText.json(RichText.animate(text, now))))
                        .result().orElse(parsed);
            } catch (RuntimeException ignored) {
                // Malformed markup falls back to the plain text.
            }
        }
        Integer override = stateStyle ? settings.stateColor(timer) : null;
        int base = settings.colorMode.argb(settings.color, now, 0);
        // Spans that already set a colour keep it; only uncoloured ones take the base, with alpha
        // masked off, so 0xFF336699 becomes 0x336699.
        if (override == null && settings.colorMode != TimerColor.RAINBOW) {
            return parsed.copy().withStyle(style -> style.getColor() == null
                    ? style.withColor(base & 0xFFFFFF) : style);
        }
        // Colour each code point separately: uniform state colour or a rainbow gradient.
        MutableComponent styled = Component.empty();
        // A one-element array lets the lambda advance the counter, and it carries across segments
        // so the gradient spans the whole string.
        int[] index = {0};
        parsed.visit((style, segment) -> {
            // Stepping by charCount keeps surrogate pairs together, so an emoji takes one colour
            // index.
            for (int offset = 0; offset < segment.length();) {
                int cp = segment.codePointAt(offset);
                int color = (override != null ? override
                        : TimerColor.RAINBOW.argb(settings.color, now, index[0]++)) & 0xFFFFFF;
                styled.append(Component.literal(new String(Character.toChars(cp)))
                        .withStyle(style.withColor(color)));
                offset += Character.charCount(cp);
            }
            // An empty result tells visit to continue through every segment.
            return Optional.empty();
        }, Style.EMPTY);
        return styled;
    }

    static int width(Font font, String text) {
        return font.width(component(text));
    }

    static void draw(GuiGraphicsExtractor graphics, Font font, String text,
                     int x, int y, boolean shadow) {
        // Opaque white is only the default; the component's own span colours are applied over it.
        graphics.text(font, component(text), x, y, 0xFFFFFFFF, shadow);
    }

    static void drawPalette(GuiGraphicsExtractor graphics, Font font, String text,
                            int x, int y, boolean shadow) {
        graphics.text(font, component(text, false), x, y, 0xFFFFFFFF, shadow);
    }
}
