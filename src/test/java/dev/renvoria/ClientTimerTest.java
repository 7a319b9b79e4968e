/*
 * Drives the local timer through the console game: each test scripts chat commands, keys, clicks,
 * typed fields, drags and ticks with Game.play. It then checks the echoed transcript for HUD,
 * screen, chat and sound lines. The splits test also reads back the CSV file whose path appears in
 * chat.
 */
package dev.renvoria;

import static dev.renvoria.Game.has;
import static dev.renvoria.Game.matches;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/** The local timer on the HUD, its chat commands, keys and screens, played in the console game. */
class ClientTimerTest {
    @Test
    void hudTimerIsSuspendedWhilePaused() {
        // /et timer counts to 00:00:01 within 22 ticks; the pause menu turns the HUD grey and
        // holds that value through 40 more ticks.
        String out = Game.play("play demo", "chat /et timer", "tick 22", "render", "menu", "tick 40", "render",
                "close", "key 58", "render", "key 58", "render");
        // The last string only needs a reading under ten seconds after the two key 58 presses.
        has(out, "[hud] 00:00:01 at 190,171 #FFAA00\n> menu", "[hud] 00:00:01 at 190,171 #AAAAAA\n[screen] PauseScreen",
                "> key 58\n> render\n> key 58\n> render\n[hud] 00:00:0");
    }

    @Test
    void chatCommands() {
        // Mixes valid and invalid commands: 5x is refused with the accepted format, set 1m shows
        // 00:01:00, bad/name breaks the name rule, nope cannot be imported, bogus gets the command
        // list, and edit opens the layout screen a tick later.
        String out = Game.play("play demo", "chat /renvoria countdown 5s", "chat /et pause", "chat /et countdown 5x",
                "chat /et timer", "chat /et split Lap one", "chat /et splits", "chat /et set 1m", "render", "chat /et undo",
                "chat /et stop", "chat /et design export bad/name", "chat /et design import nope", "chat /et bogus",
                "chat /et edit", "tick 1", "render");
        has(out, "[chat] [Enhanced Timer] Paused", "[Enhanced Timer] Invalid duration: use 2d", "[Enhanced Timer] Lap one: 00:00:00.",
                "[hud] 00:01:00 at 190,171", "[Enhanced Timer] Stopped", "[Enhanced Timer] Names use 1 to 40",
                "[Enhanced Timer] Could not load the design", "[Enhanced Timer] Commands: /et menu", "[screen] LayoutScreen");
    }

    @Test
    void keysOpenTheMenuAndToggleAndStopOnceBound() {
        // Before binding, the toggle reports itself unbound; once it is bound to 71, two presses a
        // tick apart leave a grey 00:00:00, and 72 stops the timer.
        String out = Game.play("play demo", "press key.renvoria.toggle", "bind key.renvoria.toggle 71", "bind key.renvoria.stop 72",
                "key 71", "tick 1", "key 71", "tick 1", "render", "press key.renvoria.toggle", "tick 1", "key 72", "tick 1",
                "key 5", "tick 1", "render");
        has(out, "[game] key.renvoria.toggle is not bound", "[hud] 00:00:00 at 190,171 #AAAAAA\n> press", "[screen] TimerScreen", "[screen] Stopped at");
    }

    @Test
    void timerScreen() {
        // After switching to Countdown, 5x is refused and 3s applied; the screen must then show
        // Suspended, Paused with a Resume button, and Stopped.
        String out = Game.play("play demo", "press key.renvoria.menu", "tick 1", "click Mode", "type 1 5x", "click Apply", "render",
                "type 1 3s", "click Apply", "click Start", "tick 1", "render", "click Pause", "tick 1", "render",
                "click Resume", "click Stop", "tick 1", "render");
        has(out, "[screen] button \"Mode: Countdown\"", "[screen] Invalid duration at", "[screen] Personal timer at",
                "[screen] 00:00:03 at 178,52", "[screen] Suspended at", "[screen] Paused at", "[screen] button \"Resume\"",
                "[screen] Stopped at");
    }

    @Test
    void appearanceColoursAndLayoutEditor() {
        // Aqua gives #55FFFF with a background box; #12ab3 is refused for having five digits, and
        // a layout dragged to 93,45 and saved stays there after a second drag is cancelled.
        String out = Game.play("play demo", "chat /et menu", "tick 1", "click Appearance", "click Format", "click Position",
                "click Scale", "click Background", "click Color", "click ■ Aqua", "render", "click Rainbow", "type 1 #12ab3",
                "click Apply", "render", "type 1 #12AB34", "click Apply", "close", "click Layout editor", "drag 380 172 100 50",
                "key 79", "key 81", "click Save", "click Layout editor", "drag 100 50 300 60", "click Cancel", "render");
        has(out, "[hud] 0m 00s at 372,166 #55FFFF x1.25", "[hud] box 369,163 to 419,181 #33000000",
                "[screen] Invalid color: use #RRGGBB", "[hud] 0m 00s at 93,45 #12AB34 x1.25", "Position: Custom");
        // Rainbow colours move with time, so only the shape is fixed: four six-character colours
        // and an ellipsis.
        matches(out, "^\\[hud\\] 0m 00s at 372,166 #\\w{6},#\\w{6},#\\w{6},#\\w{6},… x1.25$");
    }

    @Test
    void preferences() {
        // Language cycles through German, French, Spanish and back to automatic, each label in its
        // own language. Set time refuses abc and takes 1m30s, which the HUD shows again after
        // Undo. The started timer still reads 00:01:30 after 20 ticks in the pause menu.
        String out = Game.play("play demo", "chat /et timer", "chat /et menu", "tick 1", "click Settings", "click Language", "render",
                "click Sprache", "click Language", "render", "click Langue", "render", "click Idioma", "click Visible", "click Show label",
                "click Text shadow", "click Alert sound", "render", "click Visible", "click Next", "click Pause with game",
                "click Pause in menus", "click Set time", "type 1 abc", "click Apply", "render", "type 1 1m30s", "click Apply",
                "click Reset layout", "click Reset", "click Next", "click Undo", "render", "close", "close", "chat /et start",
                "menu", "tick 20", "render");
        has(out, "\"Sprache: Deutsch\"", "\"Langue: Français\"", "\"Idioma: Español\"", "\"Language: Automatic\"",
                "\"Visible: Off\"", "\"Show label: On\"", "\"Text shadow: Off\"", "\"Alert sound: Off\"",
                "[screen] Invalid duration: use 2d", "[hud] Stopwatch · ",
                "[hud] 00:01:30 at 190,171 #AAAAAA\n[screen] PreferencesScreen", "[hud] 00:01:30 at 190,171 #AAAAAA\n[screen] PauseScreen");
    }

    @Test
    void advanced() {
        // "30, x" must be refused before "30, 3" is applied, with #123456 in the second field; the
        // template puts a red-to-blue gradient over "T ".
        String out = Game.play("play demo", "chat /et menu", "tick 1", "click Settings", "click Next", "click Next",
                "click Advanced", "click Warnings", "type 1 30, x", "click Apply", "render", "type 1 30, 3", "type 2 #123456",
                "click Apply", "click Done", "click Warnings", "render", "click Done", "click Alert tone", "click Start on move",
                "click Pause on death", "render", "click Next", "click Stop on dragon", "click Clock", "render", "click Clock",
                "click Clock", "click Templates", "type 2 <gradient:#ff0000:#0000ff>T </gradient>", "click Apply", "close", "close", "close", "close",
                "close", "chat /et start", "tick 1", "render", "chat /et pause", "render");
        // The template's gradient spans two characters, so "T" gets #FF0000 and the space #0000FF
        // before the gold time; once paused, the template is gone and the HUD uses the #123456
        // entered on the warnings screen.
        has(out, "[screen] Use up to 16 positive seconds", "field 1 \"Warn at (seconds)\" = \"3, 30\"",
                "[sound] minecraft:block.note_block.bell", "\"Start on move: On\"", "\"Clock: Real time\"",
                "[hud] T 0d 00:00:00 at 175,171 #FF0000,#0000FF,#FFAA00\n> chat /et pause", "[hud] 0d 00:00:00 at 181,171 #123456\n");
    }

    @Test
    void splitsScreenPagesAndCsv() throws Exception {
        // Eight splits A to H fill more than one page; after ">", Split adds a ninth, "Split 9",
        // shown with H, while A must not appear.
        String out = Game.play("play demo", "chat /et timer", "chat /et split A", "chat /et split B", "chat /et split C", "chat /et split D",
                "chat /et split E", "chat /et split F", "chat /et split G", "chat /et split H", "chat /et menu", "tick 1",
                "click Settings", "click Next", "click Next", "click Splits", "click >", "click Split", "render", "click CSV");
        has(out, "[screen] H at 58,54", "[screen] Split 9 at 58,72");
        assertTrue(!out.contains("[screen] A at"), out);
        // The chat line names the written CSV file, which is read back from disk.
        Matcher csv = Pattern.compile("\\[Enhanced Timer\\] (\\S+\\.csv)").matcher(out);
        assertTrue(csv.find(), out);
        String text = Files.readString(Path.of(csv.group(1)));
        // The header comes first, then quoted names with millisecond times in split order.
        assertTrue(text.startsWith("name,elapsed_ms\n\"A\",") && text.contains("\n\"Split 9\","), text);
    }
}
