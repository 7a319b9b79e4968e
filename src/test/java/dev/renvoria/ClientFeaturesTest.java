/*
 * Scripted end-to-end checks: each test gives Game.play a list of steps such as chat commands,
 * clicks, typed fields, ticks and renders. It then searches the returned transcript, where each
 * step is echoed after "> ", using has for literal text and matches for regular expressions. The
 * profiles test plays twice in one directory to see what carries over.
 */
package dev.renvoria;

import static dev.renvoria.Game.has;
import static dev.renvoria.Game.matches;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;

/** Designs, warnings and expiry, local automation, per-world profiles, Mod Menu and chat suggestions, played in the console game. */
class ClientFeaturesTest {
    @Test
    void designsExportImportPresetsAndLibrary() {
        // Expects a white HUD after the two Presets clicks and #FFAA00 once gold1, exported at the
        // start, is imported; the library then refuses an http address, and an https one on port 9
        // of the loopback host fails to load.
        String out = Game.play("play w", "chat /et design export gold1", "chat /et menu", "tick 1", "click Settings", "click Next",
                "click Next", "click Designs", "click Presets", "click Presets", "tick 1", "render", "type 1 gold1", "click Import", "tick 1",
                "render", "click Design library", "type 1 http://127.0.0.1:9/x", "click Load", "render",
                "type 1 https://127.0.0.1:9/x", "click Load", "tick 60", "render");
        // The exported path depends on the run's directory, so only its tail is fixed.
        matches(out, "> chat /et design export gold1\n\\[chat] \\[Enhanced Timer] \\S+designs/gold1\\.json\n");
        has(out, "> render\n[hud] 00:00:00 at 190,171 #FFFFFF\n", "> tick 1\n> render\n[hud] 00:00:00 at 190,171 #FFAA00\n",
                "[screen] Only https:// addresses are allowed", "[screen] Could not load the design at 58,180");
    }

    @Test
    void warningsAtEachThresholdThenExpiredBanner() {
        // Warnings at 3 and 1 seconds on a 4 s countdown; renders fall 25, 65 and 85 ticks in,
        // which at twenty ticks a second leave 2.75 s, 0.75 s and nothing, one crossing per
        // render.
        String out = Game.play("play w", "chat /et menu", "tick 1", "click Settings", "click Next", "click Next", "click Advanced",
                "click Warnings", "type 1 3, 1", "click Apply", "chat /et countdown 4s", "tick 25", "render", "tick 40", "render",
                "tick 20", "render");
        String sound = "[sound] minecraft:entity.experience_orb.pickup\n> render\n";
        // \Q…\E takes the sound line literally, and .* spans exactly one HUD line before the
        // notice, since it does not cross a newline.
        matches(out, "> tick 25\n\\Q" + sound + "\\E.*\n\\[hud] 3s remaining");
        matches(out, "> tick 40\n\\Q" + sound + "\\E.*\n\\[hud] 1s remaining");
        matches(out, "> tick 20\n\\Q" + sound + "\\E.*\n\\[hud] Time's up!");
    }

    @Test
    void startOnMovePauseOnDeathAndMilestoneSplits() {
        // With Start on move on, 20 idle ticks leave zero and counting begins after the move;
        // death turns the HUD grey, and the nether, end and dragon steps come after /et start.
        String out = Game.play("play w", "chat /et menu", "tick 1", "click Settings", "click Next", "click Next", "click Advanced",
                "click Start on move", "click Pause on death", "click Next", "click Stop on dragon", "close", "close", "close",
                "tick 20", "render", "move 1 70 0", "tick 30", "render", "die", "tick 2", "render", "respawn", "chat /et start",
                "dimension minecraft:the_nether", "tick 3", "dimension minecraft:the_end", "tick 3",
                "advancement minecraft:end/kill_dragon", "tick 21", "chat /et splits", "chat /et pause");
        has(out, "> tick 20\n> render\n[hud] 00:00:00 at 190,171 #FFAA00\n", "[chat] [Enhanced Timer] Stopped");
        // Either 1 or 2 seconds may have passed since the move.
        matches(out, "> tick 30\n> render\n\\[hud] 00:00:0[12] at 190,171 #FFAA00\n");
        matches(out, "> tick 2\n> render\n\\[hud] 00:00:0\\d at 190,171 #AAAAAA\n");
        // The three milestone splits must be listed in order on consecutive chat lines.
        matches(out, "\\] nether: [^\n]*\n[^\n]*\\] end: [^\n]*\n[^\n]*\\] dragon: ");
    }

    @Test
    void profilesAndSessionsPerWorldGlobalSettingsEverywhere() {
        Path dir = Game.directory();
        // The label is switched on before any world opens; alpha then gets a paused countdown and
        // a larger scale, while beta shows a labelled, ready stopwatch with no scale suffix.
        String first = Game.play(dir, "modmenu", "click Settings", "click Show label", "close", "close",
                "play alpha", "chat /et countdown 9s", "tick 20", "chat /et pause", "chat /et menu", "tick 1",
                "click Appearance", "click Scale", "close", "close", "play beta", "render");
        has(first, "[hud] Stopwatch · Ready at 163,160", "[hud] 00:00:00 at 163,171 #FFAA00\n");
        String again = Game.play(dir, "play alpha", "render");
        has(again, "[hud] Countdown · Paused at 146,155 #AAAAAA x1.25");
        // About 1 s of the 9 s countdown ran before the pause, so 7 or 8 s left are both accepted.
        matches(again, "\\[hud] 00:00:0[78] at 146,169 #AAAAAA x1\\.25");
    }

    @Test
    void modMenuOpensTheTimerScreen() {
        // Start on the screen opened from Mod Menu turns its button into Pause.
        String out = Game.play("play w", "modmenu", "click Start", "tick 2", "render");
        has(out, "[screen] TimerScreen \"Enhanced Timer\"", "[screen] button \"Pause\"\n");
    }

    @Test
    void suggestionsForBothCommands() {
        // /renvoria is accepted like /et, and argument positions offer durations and design
        // subcommands.
        String out = Game.play("play w", "suggest /et co", "suggest /renvoria countdown ", "suggest /renvoria design ");
        has(out, "[suggest] countdown\n", "[suggest] 2h, 30m\n", "[suggest] export, import\n");
    }
}
