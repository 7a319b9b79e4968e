/*
 * Scans the mod's main Java sources as plain text with regular expressions to collect every
 * translation key. It adds keys composed from enum names and a few fixed ones, then fails with the
 * list of keys absent from each language file. Client keys are checked against the JSON lang
 * files, and server keys against the server-lang properties files. The containsAll checks fail if
 * the patterns stop finding keys that are known to exist.
 */
package dev.renvoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import dev.renvoria.core.HudPosition;
import dev.renvoria.core.TimeFormat;
import dev.renvoria.core.TimerColor;
import dev.renvoria.core.TimerEngine;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/** Every key that the code reads or composes is in each client and server language file. */
class TranslationKeysTest {
    static final Path MAIN = Path.of("src/main");
    /** String literals that are whole keys, not prefixes that a value is appended to. */
    static final String LITERAL = "\"[^\"]*\"\\s*\\+|\"([^\"]*)\"";

    @Test
    void clientKeys() throws IOException {
        String code = read("client");
        // Keys that the scans below cannot find in the code are listed here by hand.
        Set<String> keys = new TreeSet<>(List.of("tone.orb", "tone.bell", "tone.chime", "tone.levelup", "tone.none",
                "clock.timer", "clock.real", "clock.game", "key.category.renvoria.controls"));
        // Finds I18n.text(, I18n.component( and bare text( calls; the lookbehind skips calls such
        // as other.text( and names that merely end in text.
        Matcher call = Pattern.compile("I18n\\.(?:text|component)\\(|(?<![\\w.])text\\(").matcher(code);
        while (call.find()) find(argument(code, call.end()), LITERAL, keys);
        // Also collects keys given to row(...), as the last argument of a field(...) statement, to
        // a screen's super(parent, ...) and as a KeyMapping name.
        find(code, "\\brow\\(\"([^\"]+)\"|\\bfield\\([^;]*,\\s*\"([^\"]+)\"\\)\\s*;|super\\(parent,\\s*\"([^\"]+)\"\\)|new KeyMapping\\(\\s*\"([^\"]+)\"", keys);
        Map<String, Enum<?>[]> composed = Map.of("format.", TimeFormat.values(), "anchor.", HudPosition.Anchor.values(),
                "color.", TimerColor.values(), "mode.", TimerEngine.Mode.values(), "state.", TimerEngine.State.values());
        // Each constant gives the prefix plus its lower-cased name, so PAUSED in TimerEngine.State
        // gives state.paused; Locale.ROOT keeps the lowering the same in every default locale.
        composed.forEach((prefix, values) -> { for (Enum<?> value : values) keys.add(prefix + value.name().toLowerCase(Locale.ROOT)); });
        assertTrue(keys.containsAll(List.of("on", "menu.join_world", "color.paused", "Enhanced Timer", "key.renvoria.menu")));
        for (String language : List.of("en_us", "de_de", "fr_fr", "es_es")) {
            String json = Files.readString(MAIN.resolve("resources/assets/renvoria/lang/" + language + ".json"));
            Set<String> present = JsonParser.parseString(json).getAsJsonObject().keySet();
            // Comparing against an empty list makes a failure print every missing key, labelled
            // with the language.
            assertEquals(List.of(), keys.stream().filter(key -> !present.contains(key)).toList(), language);
        }
    }

    @Test
    void serverKeys() throws IOException {
        String code = read("core") + read("server");
        Set<String> keys = new TreeSet<>();
        // Takes the last argument of a text(...) call when it is a string literal and no quote or
        // semicolon comes before it.
        find(code, "\\btext\\([^;\"]*?,\\s*\"([^\"]+)\"\\)", keys);
        // Action names listed in a new String[]{...} loop are keys as well.
        Matcher actions = Pattern.compile("String action : new String\\[]\\{([^}]*)}").matcher(code);
        while (actions.find()) find(actions.group(1), LITERAL, keys);
        assertTrue(keys.containsAll(List.of("personal", "expired", "undo")));
        for (String language : List.of("en", "de", "fr", "es")) {
            Properties properties = new Properties();
            try (var reader = Files.newBufferedReader(MAIN.resolve("resources/server-lang/" + language + ".properties"))) {
                properties.load(reader);
            }
            assertEquals(List.of(), keys.stream().filter(key -> !properties.containsKey(key)).toList(), language);
        }
    }

    static String read(String directory) throws IOException {
        StringBuilder code = new StringBuilder();
        try (var files = Files.walk(MAIN.resolve("java/dev/renvoria/" + directory))) {
            // Files are appended in sorted path order, so the joined text is the same on every
            // run; the try closes the walk stream.
            for (Path file : (Iterable<Path>) files.sorted()::iterator)
                if (file.toString().endsWith(".java")) code.append(Files.readString(file)).append('\n');
        }
        return code.toString();
    }

    /** The arguments of the call whose parenthesis opens just before start. */
    static String argument(String code, int start) {
        // Counts parentheses outside double quotes until the one that closes the call. For
        // text("a(" + b), the quoted ( is ignored and the method returns "a(" + b. An unclosed
        // call runs past the end, and charAt throws.
        int depth = 1, i = start;
        for (boolean quoted = false; depth > 0; i++) {
            char c = code.charAt(i);
            if (c == '"') quoted = !quoted;
            else if (!quoted) depth += c == '(' ? 1 : c == ')' ? -1 : 0;
        }
        // The loop exits with i one past the closing parenthesis, hence i - 1.
        return code.substring(start, i - 1);
    }

    static void find(String text, String regex, Set<String> keys) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // Every non-null group of each match is added, because each alternative of a pattern
        // captures in a group of its own.
        while (matcher.find())
            for (int i = 1; i <= matcher.groupCount(); i++) if (matcher.group(i) != null) keys.add(matcher.group(i));
    }
}
