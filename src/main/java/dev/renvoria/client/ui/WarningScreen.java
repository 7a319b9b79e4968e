/*
 * Edits warning thresholds in seconds, the paused and finished colours, and two on/off toggles.
 * Toggles write to Settings immediately and rebuild. The three text fields are validated together
 * on apply: only if every value parses are settings updated, sanitized and saved; otherwise an
 * error is shown and nothing changes.
 */
package dev.renvoria.client.ui;

import dev.renvoria.client.I18n;
import dev.renvoria.client.Settings;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

/** Warning and state colour configuration. */
public final class WarningScreen extends EnhancedScreen {
    public WarningScreen(Screen parent) { super(parent, "warnings"); }

    @Override protected int errorOffset() { return 32; }

    @Override protected void init() {
        super.init();
        Settings s = client.settings;
        row("warnings", onOff(s.warnings), 48, () -> { s.warnings = !s.warnings; rebuildWidgets(); });
        row("state_colors", onOff(s.stateColors), 74,
                () -> { s.stateColors = !s.stateColors; rebuildWidgets(); });
        // Stored milliseconds are shown as whole seconds with integer division, e.g. 1500 becomes
        // "1".
        EditBox seconds = field(108, String.join(", ", Arrays.stream(s.warningMillis)
                .mapToObj(n -> Long.toString(n / 1_000L)).toList()), "warning.seconds");
        // Masking drops alpha so six hex digits show, e.g. 0xFFFF8800 becomes "#FF8800".
        EditBox paused = field(136, String.format(Locale.ROOT, "#%06X", s.pausedColor & 0xFFFFFF), "color.paused");
        EditBox finished = field(164, String.format(Locale.ROOT, "#%06X", s.finishedColor & 0xFFFFFF), "color.finished");
        button(I18n.text("apply"), left, top + 188, contentWidth, () -> {
            try {
                // Limit -1 keeps trailing empty entries, so "10," or an empty field yields an
                // empty part that fails parsing instead of being dropped.
                String[] parts = seconds.getValue().split(",", -1);
                if (parts.length > 16) throw new IllegalArgumentException();
                long[] values = new long[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    long value = Long.parseLong(parts[i].strip());
                    // Each entry must be 1 to 31,536,000 seconds; multiplying by 1000 then stays
                    // well inside long range.
                    if (value <= 0 || value > 31_536_000) throw new IllegalArgumentException();
                    values[i] = value * 1_000L;
                }
                // Both colours are parsed before any assignment, so a bad colour also leaves the
                // warning list untouched.
                int pauseColor = color(paused.getValue()), finishColor = color(finished.getValue());
                s.warningMillis = values;
                s.pausedColor = pauseColor;
                s.finishedColor = finishColor;
                s.sanitize();
                client.save();
                error = "";
            } catch (IllegalArgumentException e) {
                error = I18n.text("error.warning");
            }
        });
        button(I18n.text("done"), width / 2 - 50, Math.min(height - 24, top + 214), 100, this::onClose);
    }

    private int color(String value) {
        // The leading # is optional; exactly six hex digits are required and alpha is forced
        // opaque, e.g. "#00ff00" becomes 0xFF00FF00.
        String raw = value.replaceFirst("^#", "");
        if (!raw.matches("[a-fA-F0-9]{6}")) throw new IllegalArgumentException();
        return 0xFF000000 | Integer.parseInt(raw, 16);
    }

    private EditBox field(int y, String value, String label) {
        // Boxes start 120 px right of the left edge, leaving room for the labels drawn at the
        // left.
        EditBox box = addRenderableWidget(new EditBox(font, left + 120, top + y, contentWidth - 120, 20, I18n.component(label)));
        box.setMaxLength(160);
        box.setValue(value);
        return box;
    }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int x, int y, float delta) {
        heading(g);
        g.text(font, I18n.text("warning.seconds"), left, top + 114, 0xFFAAAAAA, true);
        g.text(font, I18n.text("color.paused"), left, top + 142, 0xFFAAAAAA, true);
        g.text(font, I18n.text("color.finished"), left, top + 170, 0xFFAAAAAA, true);
        super.extractRenderState(g, x, y, delta);
    }
}
