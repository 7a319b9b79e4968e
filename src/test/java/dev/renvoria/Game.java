/*
 * Runs the game as a child java process on this test's class path, starting host.loader.Loader on
 * a game directory. It feeds the process console lines on standard input and returns everything
 * the process wrote to standard output. The has, lacks and matches helpers then assert on that
 * text. A directory from directory() can be passed to several play calls, so a later run sees the
 * files an earlier run saved.
 */
package dev.renvoria;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Plays the console game in its own JVM through the loader stand-in: tests never load game or mod classes themselves. */
final class Game {
    private Game() {}

    /** Plays in a fresh game directory. */
    static String play(String... lines) {
        return play(directory(), lines);
    }

    /** A fresh game directory under target/games. */
    static Path directory() {
        try {
            return Files.createTempDirectory(Files.createDirectories(Path.of("target", "games")), "game");
        } catch (IOException e) {
            throw new AssertionError("No game directory", e);
        }
    }

    /** Types the lines, then "quit"; returns what the game printed. */
    static String play(Path gameDir, String... lines) {
        try {
            // Output goes to temporary files rather than pipes, so a game that prints a lot cannot
            // block on a full pipe while the test is still writing its input.
            Path out = Files.createTempFile("game", ".out"), err = Files.createTempFile("game", ".err");
            Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Dstdout.encoding=UTF-8",
                    "-cp", System.getProperty("java.class.path"), "host.loader.Loader", "--gameDir", gameDir.toString())
                    .redirectOutput(out.toFile()).redirectError(err.toFile()).start();
            try (OutputStream in = game.getOutputStream()) {
                // With no lines the game receives just "quit\n"; closing the stream afterwards
                // also ends the game's input.
                in.write((String.join("\n", lines) + (lines.length > 0 ? "\n" : "") + "quit\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException stoppedReading) { /* the exit code and stderr below tell why */ }
            // After 60 seconds the process is killed and awaited, so the test fails with "Game
            // timed out" instead of hanging.
            boolean ended = game.waitFor(60, TimeUnit.SECONDS);
            if (!ended) game.destroyForcibly().waitFor();
            String printed = Files.readString(out), errors = Files.readString(err);
            // Both temporary files are deleted before the exit check, so a failing run leaves none
            // behind; its stderr text becomes the failure message.
            Files.delete(out);
            Files.delete(err);
            if (!ended || game.exitValue() != 0) throw new AssertionError((ended ? "Game exited with " + game.exitValue() : "Game timed out") + ":\n" + errors);
            return printed;
        } catch (IOException | InterruptedException e) {
            throw new AssertionError("Cannot play", e);
        }
    }

    static void has(String out, String... texts) {
        for (String text : texts) assertTrue(out.contains(text), () -> "missing \"" + text + "\" in:\n" + out);
    }

    static void lacks(String out, String... texts) {
        for (String text : texts) assertFalse(out.contains(text), () -> "unexpected \"" + text + "\" in:\n" + out);
    }

    static void matches(String out, String regex) {
        // MULTILINE lets ^ and $ match at every line of the output, and find accepts a match
        // anywhere rather than across the whole text.
        assertTrue(Pattern.compile(regex, Pattern.MULTILINE).matcher(out).find(), () -> "no /" + regex + "/ in:\n" + out);
    }
}
