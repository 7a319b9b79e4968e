/*
 * Holds the timer client's settings as public mutable fields, which other code reads and writes
 * directly. sanitize upgrades older schemaVersion values step by step, then replaces or clamps
 * each field that is null, out of range or too long. applyDesign sanitizes another Settings and
 * copies only its appearance fields. resetAppearance restores that same appearance set to
 * defaults. stateColor and rules derive a per-state colour override and session rules from the
 * current values.
 */
package dev.renvoria.client;

import dev.renvoria.core.HudPosition;
import dev.renvoria.core.TimeFormat;
import dev.renvoria.core.TimerColor;
import dev.renvoria.core.TimerEngine;
import dev.renvoria.core.TimerSession;

import java.util.Arrays;
import java.util.Set;

public final class Settings {
    /* General and display */
    public int schemaVersion = 4;
    public String language = "auto";
    public boolean visible = true;
    public boolean shadow = true;
    public boolean showLabel = false;
    public boolean pauseWithGame = true;
    public boolean pauseInMenus = false;
    public boolean alertSound = true;
    public float scale = 1.0F;
    /**
     * ARGB value; sanitize ORs in 0xFF000000, so the alpha byte always ends up opaque.
     */
    public int color = 0xFFFFAA00;
    public TimerColor colorMode = TimerColor.GOLD;
    public int background = 0;
    public HudPosition.Anchor anchor = HudPosition.Anchor.BOTTOM_CENTER;
    /**
     * x and y are fractions in 0..1. sanitize clamps them and resets non-finite values to 0.5 and
     * 0.1.
     */
    public double x = 0.5;
    public double y = 0.1;
    public TimeFormat format = TimeFormat.CLOCK;

    /* Timer functions and alarms */
    public TimerEngine.Mode defaultMode = TimerEngine.Mode.STOPWATCH;
    /**
     * 2 h = 7,200,000 ms. sanitize clamps this to between 1000 ms and TimerEngine.MAX_MILLIS.
     */
    public long durationMillis = 2 * 60 * 60 * 1000L;
    public boolean warnings = true;
    /**
     * Millisecond thresholds. sanitize keeps values above 0 and up to MAX_MILLIS, removes
     * duplicates, sorts them ascending and keeps at most 16.
     */
    public long[] warningMillis = {60_000L, 10_000L, 5_000L};
    public boolean stateColors = true;
    public int pausedColor = 0xFFAAAAAA;
    public int finishedColor = 0xFFFF5555;
    public String alertTone = "ORB";

    /* Multi-token HUD layout, Minecraft text formatting, and speedrun automation. */
    public String template = "{d}d {hh}:{mm}:{ss}";
    public String pausedTemplate = "{d}d {hh}:{mm}:{ss}";
    public String finishedTemplate = "{d}d {hh}:{mm}:{ss}";
    public String prefix = "";
    public String suffix = "";
    public String pausedPrefix = "";
    public String pausedSuffix = "";
    public String finishedPrefix = "";
    public String finishedSuffix = "";
    public boolean startOnMove = false;
    public boolean pauseOnDeath = false;
    public boolean stopOnDragon = false;
    public boolean splitMilestones = true;
    /**
     * Must be TIMER, REAL or GAME. stateColor gives overrides only for TIMER.
     */
    public String displayClock = "TIMER";
    public boolean serverHud = false;
    public String designLibraryUrl = "";

    public void sanitize() {
        // Version-1 migration replaces old default values only where they are still unchanged, so
        // user-chosen values survive; showLabel is forced off regardless.
        if (schemaVersion < 2) {
            if (color == 0xFF65E0BA) color = 0xFFFFAA00;
            if (background == 0x990C141B) background = 0;
            if (scale == 1.5F) scale = 1.0F;
            showLabel = false;
            if (anchor == HudPosition.Anchor.TOP_CENTER) anchor = HudPosition.Anchor.BOTTOM_CENTER;
            schemaVersion = 2;
        }
        if (schemaVersion < 3) {
            // Derives the named colour mode from the legacy ARGB colour.
            colorMode = TimerColor.fromLegacyColor(color);
            schemaVersion = 3;
        }
        // Covers a null colorMode at any schema version, not only during migration.
        if (colorMode == null) colorMode = TimerColor.fromLegacyColor(color);
        schemaVersion = Math.max(4, schemaVersion);
        if (warningMillis == null) warningMillis = new long[] {60_000L, 10_000L, 5_000L};
        // Example: {60000, 0, 10000, 10000} becomes {10000, 60000}.
        warningMillis = Arrays.stream(warningMillis)
                .filter(v -> v > 0L && v <= TimerEngine.MAX_MILLIS)
                .distinct().sorted().limit(16).toArray();
        if (!Set.of("ORB", "BELL", "CHIME", "LEVELUP", "NONE").contains(alertTone == null ? "" : alertTone)) alertTone = "ORB";
        if (!Set.of("TIMER", "REAL", "GAME").contains(displayClock == null ? "" : displayClock)) displayClock = "TIMER";
        String defaultTemplate = "{d}d {hh}:{mm}:{ss}";
        // template must be bounded first, because pausedTemplate and finishedTemplate fall back to
        // its already-checked value.
        template = bounded(template, defaultTemplate); pausedTemplate = bounded(pausedTemplate, template);
        if (designLibraryUrl == null || designLibraryUrl.length() > 2048) designLibraryUrl = "";
        finishedTemplate = bounded(finishedTemplate, template); prefix = bounded(prefix, ""); suffix = bounded(suffix, "");
        pausedPrefix = bounded(pausedPrefix, ""); pausedSuffix = bounded(pausedSuffix, "");
        finishedPrefix = bounded(finishedPrefix, ""); finishedSuffix = bounded(finishedSuffix, "");
        // Example: 0x00FF5555 becomes 0xFFFF5555, so state colours are never transparent.
        pausedColor |= 0xFF000000; finishedColor |= 0xFF000000;
        if (!Set.of("auto", "en_us", "de_de", "fr_fr", "es_es").contains(language == null ? "" : language)) language = "auto";
        // Checked before clamping, because Math.max and Math.min pass NaN through.
        if (!Float.isFinite(scale)) scale = 1.0F;
        // Example: 5.0 becomes 4.0, and 0.2 becomes 0.5.
        scale = Math.max(0.5F, Math.min(4.0F, scale));
        x = Double.isFinite(x) ? Math.max(0.0, Math.min(1.0, x)) : 0.5;
        y = Double.isFinite(y) ? Math.max(0.0, Math.min(1.0, y)) : 0.1;
        if (anchor == null) anchor = HudPosition.Anchor.BOTTOM_CENTER;
        if (format == null) format = TimeFormat.CLOCK;
        if (defaultMode == null) defaultMode = TimerEngine.Mode.STOPWATCH;
        durationMillis = Math.max(1000L, Math.min(TimerEngine.MAX_MILLIS, durationMillis));
        color |= 0xFF000000;
    }

    /**
     * A null value, or one longer than 160 characters, is replaced by the fallback.
     */
    private static String bounded(String value, String fallback) { return value != null && value.length() <= 160 ? value : fallback; }

    /**
     * Returns null when no override applies. Otherwise the precedence is: the finished colour,
     * then the paused colour for paused, stopped or running-but-suspended timers, then the
     * countdown warning.
     */
    public Integer stateColor(TimerEngine timer) {
        if (!stateColors || !displayClock.equals("TIMER")) return null;
        TimerEngine.State state = timer.state();
        if (state == TimerEngine.State.FINISHED) return finishedColor;
        if (state == TimerEngine.State.PAUSED || state == TimerEngine.State.STOPPED
                || (state == TimerEngine.State.RUNNING && timer.suspended())) return pausedColor;
        // Example: a running countdown showing 9,500 ms with warnings enabled is drawn in
        // finishedColor. At 10,001 ms it returns null.
        if (state == TimerEngine.State.RUNNING && warnings && timer.mode() == TimerEngine.Mode.COUNTDOWN
                && timer.displayMillis() <= 10_000L) return finishedColor;
        return null;
    }

    /**
     * Only the four automation flags come from settings. The remaining five arguments are always
     * false.
     */
    public TimerSession.Rules rules() { return new TimerSession.Rules(startOnMove, pauseOnDeath, stopOnDragon, splitMilestones, false, false, false, false, false); }

    /**
     * Mutates the passed design through sanitize, then copies the appearance fields. Language,
     * timer mode, duration, warnings, alerts, automation and designLibraryUrl stay unchanged.
     */
    public void applyDesign(Settings design) {
        design.sanitize();
        color = design.color; colorMode = design.colorMode; background = design.background; scale = design.scale;
        format = design.format; anchor = design.anchor; x = design.x; y = design.y;
        shadow = design.shadow; showLabel = design.showLabel; stateColors = design.stateColors;
        pausedColor = design.pausedColor; finishedColor = design.finishedColor;
        template = design.template; pausedTemplate = design.pausedTemplate; finishedTemplate = design.finishedTemplate;
        prefix = design.prefix; suffix = design.suffix; pausedPrefix = design.pausedPrefix; pausedSuffix = design.pausedSuffix;
        finishedPrefix = design.finishedPrefix; finishedSuffix = design.finishedSuffix;
    }

    /**
     * Resets exactly the fields that applyDesign copies.
     */
    public void resetAppearance() {
        anchor = HudPosition.Anchor.BOTTOM_CENTER; scale = 1.0F; color = 0xFFFFAA00; colorMode = TimerColor.GOLD; background = 0; format = TimeFormat.CLOCK;
        shadow = true; showLabel = false; stateColors = true; pausedColor = 0xFFAAAAAA; finishedColor = 0xFFFF5555;
        // The paused and finished templates share the main default string.
        template = "{d}d {hh}:{mm}:{ss}"; pausedTemplate = template; finishedTemplate = template;
        prefix = ""; suffix = ""; pausedPrefix = ""; pausedSuffix = ""; finishedPrefix = ""; finishedSuffix = "";
        x = 0.5; y = 0.1;
    }
}
