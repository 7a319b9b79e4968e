/*
 * Two-page settings screen for timer behaviour. The page field decides which rows init builds. The
 * next button flips it between 0 and 1 and rebuilds, so the widgets are recreated from the current
 * settings. Each toggle changes the shared settings object directly and then calls rebuildWidgets,
 * so its label shows the new value.
 */
package dev.renvoria.client.ui;

import dev.renvoria.client.I18n;
import dev.renvoria.client.Platform;
import dev.renvoria.client.Settings;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/** Warnings, state colors, alert tones, automation, milestones, templates and splits. */
public final class AdvancedScreen extends EnhancedScreen {
    /**
     * Current page, 0 or 1. It is kept across rebuildWidgets because init reads it again each
     * time.
     */
    private int page;

    public AdvancedScreen(Screen parent) { super(parent, "advanced"); }

    @Override protected void init() {
        super.init();
        Settings s = client.settings;
        if (page == 0) {
            // Opens a sub-screen with this one as its parent instead of toggling a value.
            row("warnings", onOff(s.warnings), 48, () -> Platform.screen(new WarningScreen(this)));
            row("state_colors", onOff(s.stateColors), 74, () -> { s.stateColors = !s.stateColors; rebuildWidgets(); });
            row("alert_tone", I18n.text("tone." + s.alertTone.toLowerCase(Locale.ROOT)), 100, () -> {
                List<String> values = List.of("ORB", "BELL", "CHIME", "LEVELUP", "NONE");
                // Advances with wraparound: NONE sits at index 4, and (4 + 1) % 5 = 0 gives ORB. A
                // stored value not in the list has index -1, so it also becomes ORB. The alert
                // then plays so the new tone is heard.
                s.alertTone = values.get((values.indexOf(s.alertTone) + 1) % values.size());
                client.playAlert();
                rebuildWidgets();
            });
            row("start_move", onOff(s.startOnMove), 126, () -> { s.startOnMove = !s.startOnMove; rebuildWidgets(); });
            row("pause_death", onOff(s.pauseOnDeath), 152, () -> { s.pauseOnDeath = !s.pauseOnDeath; rebuildWidgets(); });
        } else {
            row("stop_dragon", onOff(s.stopOnDragon), 48, () -> { s.stopOnDragon = !s.stopOnDragon; rebuildWidgets(); });
            row("milestones", onOff(s.splitMilestones), 74, () -> { s.splitMilestones = !s.splitMilestones; rebuildWidgets(); });
            row("clock", I18n.text("clock." + s.displayClock.toLowerCase(Locale.ROOT)), 100, () -> {
                List<String> values = List.of("TIMER", "REAL", "GAME");
                // Same wrap: GAME at index 2 gives (2 + 1) % 3 = 0, which is TIMER. An unknown
                // value also becomes TIMER.
                s.displayClock = values.get((values.indexOf(s.displayClock) + 1) % values.size());
                rebuildWidgets();
            });
            button(I18n.text("templates"), left, top + 126, contentWidth, () -> Platform.screen(new TemplateScreen(this)));
            button(I18n.text("splits"), left, top + 152, contentWidth, () -> Platform.screen(new SplitsScreen(this)));
        }
        // 1 - page swaps 0 and 1. The label shows page + 1 out of 2.
        button(I18n.text("next") + " (" + (page + 1) + "/2)", left, top + 188, contentWidth, () -> { page = 1 - page; rebuildWidgets(); });
        // Centered, 100 wide, and clamped to sit at least 24 px above the bottom edge on short
        // windows.
        button(I18n.text("done"), width / 2 - 50, Math.min(height - 24, top + 214), 100, this::onClose);
    }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int x, int y, float partialTick) {
        heading(g);
        super.extractRenderState(g, x, y, partialTick);
    }
}
