package dev.renvoria;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;

/** Designs, warnings and expiry, local automation, per-world profiles, Mod Menu and chat suggestions, played in the console game. */
class ClientFeaturesTest {
    @Test
    void designsExportImportPresetsAndLibrary() {
        String out = Game.play("play w", "chat /et design export gold1", "chat /et design export bad/name", "chat /et design import missing",
                "chat /et menu", "tick 1", "click Settings", "click Next", "click Next", "click Designs", "click Presets", "click Presets", "tick 1", "render",
                "type 1 gold1", "click Import", "tick 1", "render",
                "click Design library", "type 1 http://127.0.0.1:9/x", "click Load", "render",
                "type 1 https://127.0.0.1:9/x", "click Load", "tick 60", "render");
        assertTrue(out.matches("(?s).*\\[chat] \\[Enhanced Timer] \\S+designs/gold1\\.json\n.*"), out);
        assertTrue(out.contains("[chat] [Enhanced Timer] Names use 1 to 40 letters, digits, _ or -"), out);
        assertTrue(out.contains("[chat] [Enhanced Timer] Could not load the design"), out);
        String[] parts = out.split("> type 1 gold1|> type 1 http|> type 1 https");
        assertTrue(parts[0].contains("[hud] 00:00:00 at 190,171 #FFFFFF"), "second preset is white: " + out);
        assertTrue(parts[1].contains("[hud] 00:00:00 at 190,171 #FFAA00"), "imported gold: " + out);
        assertTrue(parts[2].contains("[screen] Only https:// addresses are allowed"), out);
        assertTrue(parts[3].contains("[screen] Could not load the design at 58,180"), out);
    }

    @Test
    void warningsAtEachThresholdThenExpiredBanner() {
        String out = Game.play("play w", "chat /et menu", "tick 1", "click Settings", "click Next", "click Next", "click Advanced",
                "click Warnings", "type 1 3, x", "click Apply", "render", "type 1 3, 1", "click Apply",
                "chat /et countdown 4s", "tick 25", "render", "tick 40", "render", "tick 20", "render");
        assertTrue(out.contains("[screen] Use up to 16 positive seconds"), out);
        String[] parts = out.split("> tick 25|> tick 40|> tick 20");
        String sound = "[sound] minecraft:entity.experience_orb.pickup";
        assertTrue(parts[1].contains(sound) && parts[1].contains("[hud] 3s remaining"), out);
        assertTrue(parts[2].contains(sound) && parts[2].contains("[hud] 1s remaining"), out);
        assertTrue(parts[3].contains(sound) && parts[3].contains("[hud] Time's up!"), out);
    }

    @Test
    void startOnMovePauseOnDeathAndMilestoneSplits() {
        String out = Game.play("play w", "chat /et menu", "tick 1", "click Settings", "click Next", "click Next", "click Advanced",
                "click Start on move", "click Pause on death", "click Next", "click Stop on dragon", "close", "close", "close",
                "tick 20", "render", "move 1 70 0", "tick 30", "render", "die", "tick 2", "render", "respawn", "chat /et start",
                "dimension minecraft:the_nether", "tick 3", "dimension minecraft:the_end", "tick 3",
                "advancement minecraft:end/kill_dragon", "tick 21", "chat /et splits", "chat /et pause");
        String[] parts = out.split("> move|> die|> respawn");
        assertTrue(parts[0].contains("[hud] 00:00:00 at 190,171 #FFAA00"), "ready before moving: " + out);
        assertTrue(parts[1].matches("(?s).*\\[hud] 00:00:0[12] at 190,171 #FFAA00.*"), "running after moving: " + out);
        assertTrue(parts[2].contains("at 190,171 #AAAAAA"), "paused on death: " + out);
        assertTrue(out.matches("(?s).*\\] nether: [^\n]*\n[^\n]*\\] end: [^\n]*\n[^\n]*\\] dragon: .*"), out);
        assertTrue(out.contains("[chat] [Enhanced Timer] Stopped"), "stopped on the dragon: " + out);
    }

    @Test
    void profilesAndSessionsPerWorldGlobalSettingsEverywhere() {
        Path dir = Game.directory();
        String first = Game.play(dir, "modmenu", "click Settings", "click Show label", "close", "close",
                "play alpha", "chat /et countdown 9s", "tick 20", "chat /et pause", "chat /et menu", "tick 1",
                "click Appearance", "click Scale", "close", "close", "play beta", "render");
        assertTrue(first.contains("[hud] Stopwatch · Ready at 163,160"), "global label, this world's own timer: " + first);
        assertTrue(first.contains("[hud] 00:00:00 at 163,171 #FFAA00\n"), "default scale in beta: " + first);
        String again = Game.play(dir, "play alpha", "render");
        assertTrue(again.contains("[hud] Countdown · Paused at 146,155 #AAAAAA x1.25"), again);
        assertTrue(again.matches("(?s).*\\[hud] 00:00:0[78] at 146,169 #AAAAAA x1\\.25.*"), again);
    }

    @Test
    void modMenuOpensTheTimerScreen() {
        String out = Game.play("play w", "modmenu", "click Start", "tick 2", "render");
        assertTrue(out.contains("[screen] TimerScreen \"Enhanced Timer\""), out);
        assertTrue(out.contains("[screen] button \"Pause\"\n"), "started from the screen: " + out);
    }

    @Test
    void suggestionsForBothCommands() {
        String out = Game.play("play w", "suggest /et co", "suggest /renvoria countdown ", "suggest /renvoria design ");
        assertTrue(out.contains("[suggest] countdown\n"), out);
        assertTrue(out.contains("[suggest] 2h, 30m\n"), out);
        assertTrue(out.contains("[suggest] export, import\n"), out);
    }
}
