/*
 * Exports or imports a HUD design under a typed name through client.design. It also cycles four
 * presets: the preset button resets appearance, applies the next variant in turn and saves. The
 * library button opens the catalog download screen with this one as parent.
 */
package dev.renvoria.client.ui;

import dev.renvoria.client.I18n;
import dev.renvoria.client.Platform;
import dev.renvoria.client.Settings;
import dev.renvoria.core.TimeFormat;
import dev.renvoria.core.TimerColor;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

/** Import, export, and preset actions for HUD designs. */
public final class DesignScreen extends EnhancedScreen {
    /**
     * Counts preset clicks. It survives widget rebuilds, so the cycle continues where it left off.
     */
    private int preset;

    public DesignScreen(Screen parent) { super(parent, "designs"); }

    @Override protected void init() {
        super.init();
        EditBox name = addRenderableWidget(new EditBox(font, left, top + 64, contentWidth, 20, I18n.component("name")));
        name.setMaxLength(40);
        // Each init recreates the box with this default, so a rebuild replaces any typed name.
        name.setValue("my-design");
        button(I18n.text("export"), left, top + 100, contentWidth, () -> apply("export", name.getValue()));
        button(I18n.text("import"), left, top + 126, contentWidth, () -> apply("import", name.getValue()));
        button(I18n.text("design.presets"), left, top + 152, contentWidth, () -> {
            Settings s = client.settings;
            s.resetAppearance();
            // Post-increment uses the old count. Clicks give 0 (plain reset), 1 (white), 2
            // (rainbow without state colors) and 3 (the gradient template), and the fifth click
            // returns to 0.
            switch (preset++ % 4) {
                case 1 -> s.colorMode = TimerColor.WHITE;
                case 2 -> { s.colorMode = TimerColor.RAINBOW; s.stateColors = false; }
                case 3 -> {
                    s.format = TimeFormat.TEMPLATE;
                    s.template = "<bold><gradient:#ffaa00:#ff55ff:{phase}>{d}d {hh}:{mm}:{ss}</gradient></bold>";
                }
                default -> { }
            }
            client.save();
        });
        button(I18n.text("design.library"), left, top + 188, contentWidth,
                () -> Platform.screen(new DesignLibraryScreen(this)));
        button(I18n.text("done"), width / 2 - 50, Math.min(height - 24, top + 214), 100, this::onClose);
    }

    private void apply(String action, String name) {
        // Any runtime failure from client.design is shown as the file error. Success clears an
        // earlier error.
        try { client.design(action, name); error = ""; }
        catch (RuntimeException e) { error = I18n.text("error.file"); }
    }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int x, int y, float d) {
        heading(g);
        // Label drawn just above the name box, which starts at top + 64.
        g.text(font, I18n.text("name"), left, top + 50, 0xFFAAAAAA, true);
        super.extractRenderState(g, x, y, d);
    }
}
