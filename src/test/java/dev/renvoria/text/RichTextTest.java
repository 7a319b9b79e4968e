/*
 * Converts markup with RichText.json and reads the result as JSON text components. The colors
 * helper lists the color of each part in the extra array, and a gradient gives one part per
 * character.
 */
package dev.renvoria.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

class RichTextTest {
    private static String colors(String markup) {
        var colors = new StringBuilder();
        for (var part : JsonParser.parseString(RichText.json(markup)).getAsJsonObject().getAsJsonArray("extra")) {
            colors.append(part.getAsJsonObject().get("color").getAsString()).append(' ');
        }
        return colors.toString().strip();
    }

    @Test
    void gradientColoursEachCharacter() {
        // Across abc the colors run from the first color to the second, with #808080 in the
        // middle; a phase of 1 reverses the run, and 0.5 puts #ffffff in the middle.
        assertEquals("#000000 #808080 #ffffff", colors("<gradient:#000000:#ffffff>abc</gradient>"));
        assertEquals("#ffffff #808080 #000000", colors("<gradient:#000000:#ffffff:1>abc</gradient>"));
        assertEquals("#808080 #ffffff #808080", colors("<gradient:#000000:#ffffff:0.5>abc</gradient>"));
        assertEquals(JsonParser.parseString("{'text':'','extra':[{'text':'a','bold':true},{'text':'b'}]}"),
                JsonParser.parseString(RichText.json("<bold>a</bold>b")));
        // animate fills in {phase}; at 0 it writes -1.000, with three decimals.
        assertEquals("<gradient:#000000:#ffffff:-1.000>", RichText.animate("<gradient:#000000:#ffffff:{phase}>", 0));
    }

    @Test
    void malformedMarkupThrows() {
        // Covers an unknown tag, an unclosed tag, a mismatched close, a stray close, a color name
        // used as a tag, five hex digits, a single gradient color, a third gradient part that is
        // not a number, an unfilled {phase}, and a bare <.
        for (var bad : new String[] {"<blink>a</blink>", "<bold>a", "<bold>a</italic>", "a</bold>", "<gold>a</gold>",
            "<gradient:#ffaa0:#ffffff>a</gradient>", "<gradient:#000000>a</gradient>", "<gradient:#000000:#808080:#ffffff>a</gradient>", "<gradient:#000000:#ffffff:{phase}>a</gradient>", "a < b"}) {
            assertThrows(IllegalArgumentException.class, () -> RichText.json(bad), bad);
        }
    }
}
