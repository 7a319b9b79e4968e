/*
 * Appearance settings screen in which each row shows the current value and, on click, advances it
 * with wraparound and rebuilds the widgets so the label updates. The color row and the editor
 * button open child screens with this one as parent instead of cycling.
 */
package dev.renvoria.client.ui;

import dev.renvoria.client.I18n;
import dev.renvoria.client.Platform;
import dev.renvoria.client.Settings;
import dev.renvoria.core.HudPosition;
import dev.renvoria.core.TimeFormat;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/** HUD appearance settings. */
public final class AppearanceScreen extends EnhancedScreen {
    public AppearanceScreen(Screen parent) { super(parent, "appearance"); }

    @Override protected void init() {
        super.init();
        Settings s = client.settings;
        row("format", I18n.text("format." + s.format.name().toLowerCase(Locale.ROOT)), 48, () -> {
            // Ordinal plus one, modulo the constant count, steps through every TimeFormat and
            // returns to the first after the last.
            s.format = TimeFormat.values()[(s.format.ordinal() + 1) % TimeFormat.values().length];
            rebuildWidgets();
        });
        row("position", I18n.text("anchor." + s.anchor.name().toLowerCase(Locale.ROOT)), 74, () -> {
            s.anchor = HudPosition.Anchor.values()[(s.anchor.ordinal() + 1) % HudPosition.Anchor.values().length];
            rebuildWidgets();
        });
        row("scale", String.format(Locale.ROOT, "%.2fx", s.scale), 100, () -> {
            // Steps by 0.25 up to 3.0, then jumps back to 0.75. For example, 2.75 gives 3.0, and
            // 3.0 gives 0.75. Any value at or above 3.0 also resets to 0.75.
            s.scale = s.scale >= 3.0f ? 0.75f : s.scale + 0.25f;
            rebuildWidgets();
        });
        row("color", I18n.text("color." + s.colorMode.name().toLowerCase(Locale.ROOT)), 130,
                () -> Platform.screen(new ColorScreen(this)));
        // Shows the alpha byte as an integer percent: 255 gives 100%, and 51 gives 20%.
        row("background", (s.background >>> 24) * 100 / 255 + "%", 156, () -> {
            int alpha = s.background >>> 24;
            // Steps of 51 give 0, 51, 102, 153, 204 and 255. Once alpha is 240 or more it wraps to
            // 0. A value such as 230 is capped at 255.
            alpha = alpha >= 240 ? 0 : Math.min(255, alpha + 51);
            // Only the top byte changes; the mask keeps the RGB bits.
            s.background = (alpha << 24) | (s.background & 0x00FFFFFF);
            rebuildWidgets();
        });
        button(I18n.text("editor"), left, top + 188, contentWidth, () -> Platform.screen(new LayoutScreen(this)));
        button(I18n.text("done"), width / 2 - 50, Math.min(height - 24, top + 214), 100, this::onClose);
    }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int x, int y, float partialTick) {
        heading(g);
        super.extractRenderState(g, x, y, partialTick);
    }
}
