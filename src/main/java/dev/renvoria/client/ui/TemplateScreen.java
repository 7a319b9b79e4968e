/*
 * Lets the user edit the pattern, prefix and suffix text for one of three timer states at a time.
 * A row button cycles the state and rebuilds the widgets, so the three fields reload from the
 * matching Settings fields. Apply copies the field values back into that state's settings,
 * switches the display format to the template format and saves. Rendering draws the placeholder
 * reference and the field labels before the widgets.
 */
package dev.renvoria.client.ui;

import dev.renvoria.client.I18n;
import dev.renvoria.client.Settings;
import dev.renvoria.core.TimeFormat;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

/** Custom time template editing for every shown timer state. */
public final class TemplateScreen extends EnhancedScreen {
    /**
     * Selected state: 0 running, 1 paused, 2 finished; as a field it keeps its value across widget
     * rebuilds, since init only reads it.
     */
    private int state;

    public TemplateScreen(Screen parent) { super(parent, "templates"); }

    @Override protected void init() {
        super.init();
        Settings s = client.settings;
        // Cycling wraps with modulo, e.g. (2 + 1) % 3 = 0 returns from finished to running; the
        // rebuild reruns init so the fields reload for the new state.
        row("state", I18n.text(state == 0 ? "state.running" : state == 1 ? "state.paused" : "state.finished"), 48,
                () -> { state = (state + 1) % 3; rebuildWidgets(); });
        EditBox pattern = field(88, state == 0 ? s.template : state == 1 ? s.pausedTemplate : s.finishedTemplate, "format");
        EditBox prefix = field(128, state == 0 ? s.prefix : state == 1 ? s.pausedPrefix : s.finishedPrefix, "prefix");
        EditBox suffix = field(168, state == 0 ? s.suffix : state == 1 ? s.pausedSuffix : s.finishedSuffix, "suffix");
        button(I18n.text("apply"), left, top + 194, contentWidth, () -> {
            // Every state change rebuilds the fields, so the three boxes always hold the state
            // they were loaded for and are written back to that same state's settings.
            if (state == 0) { s.template = pattern.getValue(); s.prefix = prefix.getValue(); s.suffix = suffix.getValue(); }
            else if (state == 1) { s.pausedTemplate = pattern.getValue(); s.pausedPrefix = prefix.getValue(); s.pausedSuffix = suffix.getValue(); }
            else { s.finishedTemplate = pattern.getValue(); s.finishedPrefix = prefix.getValue(); s.finishedSuffix = suffix.getValue(); }
            // Applying sets the format to TEMPLATE even if another format was selected before.
            s.format = TimeFormat.TEMPLATE;
            client.save();
        });
        // Math.min keeps the Done button at least 24 px above the bottom edge on short windows.
        button(I18n.text("done"), width / 2 - 50, Math.min(height - 24, top + 218), 100, this::onClose);
    }

    private EditBox field(int y, String text, String label) {
        EditBox field = addRenderableWidget(new EditBox(font, left, top + y, contentWidth, 20, I18n.component(label)));
        // The 160-character limit is set before the value is loaded, so it also applies to the
        // saved text.
        field.setMaxLength(160);
        field.setValue(text);
        return field;
    }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int x, int y, float delta) {
        heading(g);
        g.text(font, "{d} {H} {hh} {mm} {ss} {ms}", left, top + 74, 0xFFAAAAAA, true);
        g.text(font, I18n.text("prefix"), left, top + 114, 0xFFAAAAAA, true);
        g.text(font, I18n.text("suffix"), left, top + 154, 0xFFAAAAAA, true);
        // Widgets are drawn after the grey labels, so they render on top.
        super.extractRenderState(g, x, y, delta);
    }
}
