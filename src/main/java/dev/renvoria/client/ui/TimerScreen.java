/*
 * Main control screen: toggles stopwatch and countdown mode, accepts a duration, and starts,
 * pauses or stops the timer, with links to the appearance and preference screens. Init records the
 * mode, control permission and timer source it was built for. Each tick compares these with live
 * values and rebuilds when any differ, then updates which of start, pause and stop are enabled.
 * Rendering shows the source label, the current time scaled to fit, and a status line.
 */
package dev.renvoria.client.ui;

import dev.renvoria.client.I18n;
import dev.renvoria.client.Platform;
import dev.renvoria.core.Durations;
import dev.renvoria.core.TimeFormat;
import dev.renvoria.core.TimerEngine;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Main timer control screen. */
public final class TimerScreen extends EnhancedScreen {
    private EditBox duration;
    private Button start, pause, stop;
    /**
     * Snapshot of what init built for; tick compares against it to detect changes made outside
     * this screen.
     */
    private TimerEngine.Mode shownMode;
    private boolean shownControl;
    private String shownSource;

    public TimerScreen(Screen parent) { super(parent, "Enhanced Timer"); }

    @Override protected void init() {
        super.init();
        shownMode = client.activeTimer().mode();
        shownControl = client.canControl();
        shownSource = client.usingServer() ? client.sync.scope : "local";
        // Two buttons share a row with a 6 px gap, e.g. contentWidth 200 gives 97 for the first
        // and 200 - 97 - 6 = 97 for the second.
        int half = (contentWidth - 6) / 2;
        // The mode row is disabled when the client may not control the timer.
        row("mode", I18n.text("mode." + client.activeTimer().mode().name().toLowerCase(Locale.ROOT)), 94,
                () -> {
                    // Server timers keep their own duration, local timers use the saved setting.
                    client.configure(client.activeTimer().mode() == TimerEngine.Mode.STOPWATCH ? TimerEngine.Mode.COUNTDOWN : TimerEngine.Mode.STOPWATCH,
                            client.usingServer() ? client.activeTimer().durationMillis() : client.settings.durationMillis);
                    rebuildWidgets();
                }).active = client.canControl();
        duration = addRenderableWidget(new EditBox(font, left, top + 120, contentWidth - 86, 20, I18n.component("duration")));
        duration.setMaxLength(24);
        duration.setValue(TimeFormat.CLOCK.format(client.usingServer() ? client.activeTimer().durationMillis() : client.settings.durationMillis, false));
        duration.setHint(Component.literal("02:00:00 / 2h / 90m"));
        Button apply = button(I18n.text("apply"), left + contentWidth - 80, top + 120, 80, () -> {
            // Applying always switches to countdown; an IllegalArgumentException leaves the timer
            // unchanged and shows a short error, while success clears the error and rebuilds.
            try { client.configure(TimerEngine.Mode.COUNTDOWN, Durations.parse(duration.getValue())); error = ""; rebuildWidgets(); }
            catch (IllegalArgumentException e) { error = I18n.text("error.duration.short"); }
        });
        duration.active = apply.active = client.canControl();
        // Three buttons with two 6 px gaps; stop takes the remainder, e.g. 200 gives 62, 62 and
        // 200 - 136 = 64, so the row fills the width exactly.
        int third = (contentWidth - 12) / 3;
        start = button(I18n.text("start"), left, top + 146, third, () -> client.action("start"));
        pause = button(I18n.text("pause"), left + third + 6, top + 146, third, () -> client.action("pause"));
        stop = button(I18n.text("stop"), left + (third + 6) * 2, top + 146, contentWidth - (third + 6) * 2, () -> client.action("stop"));
        button(I18n.text("appearance"), left, top + 188, half, () -> Platform.screen(new AppearanceScreen(this)));
        button(I18n.text("settings"), left + half + 6, top + 188, contentWidth - half - 6, () -> Platform.screen(new PreferencesScreen(this)));
        button(I18n.text("done"), width / 2 - 50, Math.min(height - 24, top + 214), 100, this::onClose);
    }

    @Override public void tick() {
        // A scope change from the server, a permission change or an external mode change rebuilds
        // so labels and enablement match.
        if (shownMode != client.activeTimer().mode() || shownControl != client.canControl()
                || !shownSource.equals(client.usingServer() ? client.sync.scope : "local")) rebuildWidgets();
        TimerEngine.State state = client.activeTimer().state();
        // Start stays enabled while paused, when it acts as resume; pause needs running; stop
        // needs running or paused; all three need a world and control.
        start.active = client.inWorld() && client.canControl() && state != TimerEngine.State.RUNNING;
        start.setMessage(I18n.component(state == TimerEngine.State.PAUSED ? "resume" : "start"));
        pause.active = client.inWorld() && client.canControl() && state == TimerEngine.State.RUNNING;
        stop.active = client.inWorld() && client.canControl() && (state == TimerEngine.State.RUNNING || state == TimerEngine.State.PAUSED);
    }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int x, int y, float delta) {
        heading(g);
        // Team scopes drop the five-character "team:" prefix, e.g. "team:red" shows the team label
        // followed by ": red".
        String source = !client.usingServer() ? I18n.text("source.personal")
                : client.sync.scope.startsWith("personal:") ? I18n.text("source.server_personal")
                : client.sync.scope.startsWith("team:") ? I18n.text("team") + ": " + client.sync.scope.substring(5)
                : I18n.text("source.server");
        g.text(font, source, width / 2 - font.width(source) / 2, top + 32, 0xFFAAAAAA, true);
        String time = HudRenderer.time();
        // The time is scaled to fit contentWidth minus 16 px, capped at 1.5: width 200 and text 92
        // give min(1.5, 2.0) = 1.5, text 230 gives 0.8.
        float scale = Math.min(1.5F, (contentWidth - 16F) / TimerText.width(font, time));
        // Push and pop confine the translate and scale to the time text; drawing at minus half the
        // width centres it on the translated origin.
        g.pose().pushMatrix();
        g.pose().translate(width / 2F, top + 46F);
        g.pose().scale(scale, scale);
        TimerText.draw(g, font, time, -TimerText.width(font, time) / 2, 0, client.settings.shadow);
        g.pose().popMatrix();
        // Outside a world the join prompt replaces the state; a running but suspended timer shows
        // as suspended.
        String status = I18n.text(client.inWorld()
                ? client.activeTimer().suspended() && client.activeTimer().state() == TimerEngine.State.RUNNING ? "state.suspended"
                : "state." + client.activeTimer().state().name().toLowerCase(Locale.ROOT)
                : "menu.join_world");
        g.text(font, status, width / 2 - font.width(status) / 2, top + 78, 0xFFAAAAAA, true);
        // The duration hint is hidden while an error message is set.
        if (error.isEmpty()) g.text(font, I18n.text("menu.duration_hint"), left, top + 174, 0xFFAAAAAA, true);
        super.extractRenderState(g, x, y, delta);
    }
}
