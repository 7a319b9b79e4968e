/*
 * Each test drives a separate game process through Game.play with a script of console lines, then
 * checks the printed transcript for chat, console, screen, HUD, action bar, title, sound and
 * gamemode lines. Lines act as the local player (chat, click, type), as a named player (as Alex),
 * or as the server console (console), and tick advances game time. Patterns that begin with ">
 * line\n" tie an output to the input echoed just before it, so the order of lines in a script
 * matters. The persistence test runs twice on one game directory.
 */
package dev.renvoria;

import static dev.renvoria.Game.has;
import static dev.renvoria.Game.lacks;
import static dev.renvoria.Game.matches;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** The server timer: its source screen, commands, permissions, unmodded players, rules, persistence and protocol, played in the console game. */
class ServerTimerTest {
    /**
     * Clicks from the /et menu through Settings and two Next pages to the Timer source screen;
     * scripts splice this sequence in wherever they need that screen.
     */
    private static final String[] SOURCE = {"chat /et menu", "tick 1", "click Settings", "click Next", "click Next", "click Timer source"};

    /**
     * Joins the script pieces in order into one argument list, so {a} and {b, c} give a, b, c.
     */
    private static String[] lines(String[]... parts) {
        return Arrays.stream(parts).flatMap(Arrays::stream).toArray(String[]::new);
    }

    @Test
    void sourceScreenHudControlsAndErrorsGoThroughTheServer() {
        // On the first visit to the source screen an unknown team name is typed before red. The
        // second visit picks Server timer, after which the console sets a 9s countdown and pauses
        // it with a split.
        String out = Game.play(lines(new String[] {"play demo", "console ets team create red", "console ets global", "tick 2"}, SOURCE,
                new String[] {"type 1 nope", "click Join", "type 1 red", "click Join", "close", "close", "close", "chat /et menu", "tick 1", "render"},
                SOURCE, new String[] {"click Server timer", "close", "close", "close", "console ets countdown 9s", "tick 12", "render",
                        "chat /et pause", "chat /et split Lap", "console ets", "console ets splits"}));
        // The unknown team is reported in chat with the RenvoRia prefix, while the console, which
        // stayed on global, sees the 9-second countdown paused.
        has(out, "[chat] [Enhanced Timer] RenvoRia: Unknown timer team:nope", "[console] [Enhanced Timer] global · 0d 00:00:09 · PAUSED");
        matches(out, "^\\[screen\\] Team: red at");
        // The render line must directly follow the echoed render input and show the countdown at
        // 00:00:09.
        matches(out, "> render\n\\[hud\\] 00:00:09 at");
        matches(out, "^\\[console\\] \\[Enhanced Timer\\] Lap 00:00:0");
    }

    @Test
    void serverCommandsAndPermissions() {
        // Alex starts without operator rights. He can read timers and use his personal one, but
        // may not control global, change rules or delete a team that someone else owns. After op
        // Alex, the same delete and rules commands go through. 5x is refused as a duration,
        // /servertimer and /renvoria-server reach the same team commands as /ets, and fly is not a
        // known rule.
        String out = Game.play("play demo", "join Alex", "as Alex /ets", "as Alex /ets start", "as Alex /ets personal",
                "as Alex /ets countdown 5x", "as Alex /ets countdown 5s", "as Alex /ets split One", "as Alex /ets pause", "as Alex /ets splits",
                "as Alex /ets rules freeze true", "console ets team create green", "as Alex /servertimer team create blue",
                "as Alex /ets team delete green", "as Alex /renvoria-server team list", "op Alex", "as Alex /ets team delete green",
                "as Alex /ets rules freeze true", "as Alex /ets team leave", "as Alex /ets team join blue", "as Alex /ets team", "console ets rules fly true");
        // Bare /ets prints the timer line with clickable actions; Alex's 5s countdown shows as
        // paused because he pauses it before listing.
        has(out, "[chat Alex] [Enhanced Timer] global · 0d 00:00:00 · READY", "{click: /ets start, /ets pause, /ets stop, /ets undo, /ets reset}",
                "[chat Alex] RenvoRia: No permission to control global", "[chat Alex] RenvoRia: Use 2d, 2h, 90m, 30s or HH:MM:SS",
                "0d 00:00:05 · PAUSED", "[chat Alex] [Enhanced Timer] One 00:00:00.", "[chat Alex] RenvoRia: Only administrators may change challenge rules",
                "[chat Alex] RenvoRia: Only the owner may delete team green", "[chat Alex] [Enhanced Timer] team:blue, team:green",
                "[chat Alex] RenvoRia: team <create|join> <name> / team list",
                "[console] RenvoRia: Unknown rule");
        // After op Alex, deleting green leaves team:blue alone in the reply.
        matches(out, "> as Alex /ets team delete green\n\\[chat Alex\\] \\[Enhanced Timer\\] team:blue");
        // Leaving a team puts Alex back on global, and joining blue selects team:blue.
        matches(out, "> as Alex /ets team leave\n\\[chat Alex\\] \\[Enhanced Timer\\] global[^\n]*\n> as Alex /ets team join blue\n\\[chat Alex\\] \\[Enhanced Timer\\] team:blue");
    }

    @Test
    void unmoddedPlayersSeeTheActionBarWarningsAndTitle() throws Exception {
        Path dir = Game.directory();
        Path settings = Files.createDirectories(dir.resolve("saves/demo/renvoria")).resolve("server-settings.json");
        // Settings are written before the first run: action bar display and a single warning at
        // 2000 ms remaining.
        Files.writeString(settings, "{\"display\": \"ACTIONBAR\", \"warningMillis\": [2000]}");
        // Bea hides the display and the local source is switched to server; the 3s countdown is
        // then ticked until it runs out, which the Time's up! title confirms.
        String out = Game.play(dir, "play demo", "join Alex", "join Bea", "as Bea /ets hide", "tick 2", "chat /et source server", "tick 2",
                "console ets countdown 3s", "tick 70");
        has(out, "[actionbar Alex] 0d 00:00:03 · Shared", "[chat Alex] 2s remaining", "[sound Alex] minecraft:entity.experience_orb.pickup",
                "[title Alex] Time's up!", "[actionbar Alex] 0d 00:00:00 · Shared");
        // Only Alex receives action bar, warning, sound and title lines: Bea hid hers, no boss bar
        // is used, and no such line goes out without a player name.
        lacks(out, "[actionbar Bea]", "[bossbar", "[actionbar] ", "[chat] 2s remaining", "[title] ");
        // The settings file is written back, keeping the given display and filling in
        // pauseWhenEmpty as true.
        has(Files.readString(settings), "\"display\": \"ACTIONBAR\"", "\"pauseWhenEmpty\": true");
    }

    @Test
    void challengeRules() {
        // Every rule is turned on first. Moving starts the timer, dying pauses it, and the dragon
        // advancement stops it. Advancements add splits. Hurt while paused deals no damage, but
        // after /ets start it does. Blind gives blindness, and both the death and expiry rules
        // turn the player into a spectator.
        String out = Game.play("play demo", "join Alex", "chat /ets rules start-move true", "chat /ets rules pause-death true",
                "chat /ets rules stop-dragon true", "chat /ets rules freeze true", "chat /ets rules protect true", "chat /ets rules blind true",
                "chat /ets rules expiry-spectator true", "tick 2", "move 5 64 5", "tick 2", "chat /ets", "advancement minecraft:story/enter_the_nether",
                "die", "chat /ets", "respawn", "hurt", "move 9 64 9", "tick 2", "chat /ets start", "hurt",
                "advancement minecraft:end/kill_dragon", "chat /ets", "chat /ets splits", "chat /ets rules death-spectator true", "die",
                "chat /ets countdown 2s", "tick 50");
        // The /ets typed right after the move already reports RUNNING at zero.
        matches(out, "> chat /ets\n\\[chat\\] \\[Enhanced Timer\\] global · 0d 00:00:00 · RUNNING");
        has(out, "global · 0d 00:00:00 · PAUSED", "[game] Player took no damage",
                "[position] 5.0 64.0 5.0", "[effect] blindness", "[game] Player took damage, health 19.0", "global · 0d 00:00:00 · STOPPED",
                "[title Alex] Time's up!", "[gamemode Alex] spectator");
        // The two advancements become splits named nether and dragon, listed on one line separated
        // by |.
        matches(out, "^\\[chat\\] \\[Enhanced Timer\\] nether 00:00:00\\.\\d+ \\| dragon 00:00:00\\.\\d+$");
        // With death-spectator on, the local player's death switches that player to spectator at
        // once.
        matches(out, "> die\n\\[gamemode\\] spectator");
    }

    @Test
    void serverTimersPersistPausedAndPauseWhenNobodyWatches() {
        Path dir = Game.directory();
        // The first run creates team red with a 30s countdown and split A, ticks 10 times and
        // leaves; this must save timers.dat and server-settings.json under the world's renvoria
        // folder.
        Game.play(dir, "play demo", "chat /ets team create red", "chat /ets countdown 30s", "chat /ets split A", "tick 10", "leave");
        assertTrue(Files.exists(dir.resolve("saves/demo/renvoria/timers.dat")) && Files.exists(dir.resolve("saves/demo/renvoria/server-settings.json")));
        // The second run finds red restored paused at 30s with split A. After start, menu and 40
        // ticks, red still shows 00:00:30 RUNNING. Alex's personal 30s countdown also reads
        // 00:00:30 RUNNING after 80 ticks during which he had global selected.
        String out = Game.play(dir, "play demo", "chat /ets", "chat /ets splits", "join Alex", "as Alex /ets personal",
                "as Alex /ets countdown 30s", "as Alex /ets global", "chat /ets start", "menu", "tick 40", "chat /ets", "tick 40",
                "as Alex /ets personal");
        has(out, "[chat] [Enhanced Timer] team:red · 0d 00:00:30 · PAUSED", "[chat] [Enhanced Timer] A 00:00:00.");
        matches(out, "> tick 40\n> chat /ets\n\\[chat\\] \\[Enhanced Timer\\] team:red · 0d 00:00:30 · RUNNING");
        matches(out, "> as Alex /ets personal\n\\[chat Alex\\] \\[Enhanced Timer\\] personal:\\S+ · 0d 00:00:30 · RUNNING");
    }

    @Test
    void syncProtocolLimitsRequestsRepliesErrorsAndSendsHistory() {
        String[] splits = new String[12];
        // Builds twelve split commands named s1 to s12.
        for (int i = 0; i < splits.length; i++) splits[i] = "chat /et split s" + (i + 1);
        String out = Game.play(lines(new String[] {"play demo", "tick 2", "chat /et source server", "chat /et countdown 20s", "chat /et set 0",
                "tick 10"}, splits, new String[] {"tick 12", "chat /et splits"}));
        // set 0 is answered with Invalid time value. The later split list shows s10 but no s11, so
        // the splits beyond the tenth do not appear.
        has(out, "[chat] [Enhanced Timer] RenvoRia: Invalid time value", "[chat] [Enhanced Timer] s10: 00:00:00.");
        lacks(out, "s11:");
    }
}
