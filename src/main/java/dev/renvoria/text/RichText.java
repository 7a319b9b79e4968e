/*
 * Parses markup into a tree of Node records using a stack of open tags, then walks the tree to
 * emit JSON components, passing bold style and the active Gradient down to nested tags. A Gradient
 * keeps a running position so characters are coloured in order, even across a nested gradient.
 * animate fills the {phase} placeholder before parsing.
 */
package dev.renvoria.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/** Tag markup ({@code <bold>}, {@code <gradient:#ffaa00:#ff55ff:0.5>}) to text-component JSON. */
public final class RichText {
    /**
     * Group 1 is "/" for a closing tag and group 2 the body, such as "gradient:#ffaa00:#ff55ff"; a
     * "<" with no ">" after it never matches and is caught by text.
     */
    private static final Pattern TAG = Pattern.compile("<(/?)([^<>]+)>");

    /** A tag split at its colons, and what it encloses: strings and nested tags. */
    private record Node(String[] args, List<Object> children) {
    }

    /** Colours characters from one colour to another, shifted by a phase. */
    private static final class Gradient {
        private final int from;
        private final int to;
        private final double phase;
        private final int length;
        /**
         * Advanced by next and, past a nested gradient's characters, by render.
         */
        private int position;

        private Gradient(String[] args, int length) {
            if (args.length != 3 && (args.length != 4 || !args[3].matches("-?[0-9.]+"))) {
                throw new IllegalArgumentException("A gradient needs two colours and may have a phase");
            }
            this.from = color(args[1]);
            this.to = color(args[2]);
            this.phase = args.length == 4 ? Double.parseDouble(args[3]) : 0;
            this.length = length;
        }

        /** The next character's colour; the phase moves the gradient back and forth along the text. */
        private int next() {
            // Spreads characters from 0 to 1 and adds the phase: five characters give 0, .25, .5,
            // .75 and 1, while a single character gets the phase alone.
            var at = length > 1 ? position++ / (double) (length - 1) + phase : phase;
            // Folds any value, negatives included, into a triangle wave of period 2, so 0.5 and
            // 1.5 both give 0.5; a phase of 0.5 over five characters runs 0.5, 0.75, 1, 0.75, 0.5.
            var along = 1 - Math.abs((at % 2 + 2) % 2 - 1);
            var rgb = 0;
            // Blends red, green and blue bytes separately; #ff0000 to #0000ff at 0.5 rounds 127.5
            // up to give #800080.
            for (var shift = 16; shift >= 0; shift -= 8) {
                var start = from >> shift & 0xFF;
                var end = to >> shift & 0xFF;
                rgb |= (int) Math.round(start + (end - start) * along) << shift;
            }
            return rgb;
        }
    }

    private RichText() {
    }

    /** Replaces {@code {phase}} with a phase from -1 to 1 that goes round every four seconds. */
    public static String animate(String text, long nanoTime) {
        // At 3000 ms into the cycle the phase is 3000 / 2000 - 1 = 0.5, written "0.500";
        // Locale.ROOT keeps the decimal point that the gradient's phase check accepts.
        var phase = Math.floorMod(nanoTime / 1_000_000, 4000L) / 2000.0 - 1;
        return text.replace("{phase}", String.format(Locale.ROOT, "%.3f", phase));
    }

    /** Converts markup to a text component; unknown, unclosed or mismatched tags and bad colours throw {@link IllegalArgumentException}. */
    public static String json(String markup) {
        // The root has no arguments and is never rendered as a tag; the head of the stack is the
        // innermost open tag.
        var root = new Node(new String[0], new ArrayList<>());
        var open = new ArrayDeque<Node>(List.of(root));
        var matcher = TAG.matcher(markup);
        var at = 0;
        while (matcher.find()) {
            text(open.peek(), markup.substring(at, matcher.start()));
            at = matcher.end();
            if (matcher.group(1).isEmpty()) {
                // The -1 limit keeps trailing empty fields, so "gradient:#aaaaaa:#bbbbbb:" has
                // four arguments and is rejected.
                var node = new Node(matcher.group(2).split(":", -1), new ArrayList<>());
                open.peek().children().add(node);
                open.push(node);
            } else if (open.size() > 1 && open.peek().args()[0].equals(matcher.group(2))) {
                open.pop();
            } else {
                throw new IllegalArgumentException("Unexpected </" + matcher.group(2) + ">");
            }
        }
        text(open.peek(), markup.substring(at));
        if (open.size() > 1) {
            throw new IllegalArgumentException("Unclosed <" + open.peek().args()[0] + ">");
        }
        var extra = new JsonArray();
        render(root.children(), new JsonObject(), null, extra);
        var component = new JsonObject();
        component.addProperty("text", "");
        if (!extra.isEmpty()) {
            component.add("extra", extra);
        }
        return component.toString();
    }

    private static void text(Node parent, String text) {
        // A "<" can remain here only where no tag formed, as in "a < b".
        if (text.contains("<")) {
            throw new IllegalArgumentException("Unclosed tag in " + text);
        }
        if (!text.isEmpty()) {
            parent.children().add(text);
        }
    }

    /** Adds one component per run of text, or per character under a gradient. */
    private static void render(List<Object> children, JsonObject style, Gradient gradient, JsonArray out) {
        for (var child : children) {
            if (child instanceof String text) {
                for (var i = 0; i < text.length(); ) {
                    // Without a gradient a string stays one component; with one, each code point
                    // gets its own, which keeps surrogate pairs whole.
                    var end = gradient == null ? text.length() : text.offsetByCodePoints(i, 1);
                    var part = style.deepCopy();
                    part.addProperty("text", text.substring(i, end));
                    if (gradient != null) {
                        part.addProperty("color", hex(gradient.next()));
                    }
                    out.add(part);
                    i = end;
                }
                continue;
            }
            var node = (Node) child;
            var name = node.args()[0];
            var inner = style.deepCopy();
            var innerGradient = gradient;
            if (name.equals("gradient")) {
                // The outer gradient skips the nested one's characters: in
                // "ab<gradient…>cd</gradient>e", "e" takes the outer gradient's fifth colour of
                // five.
                innerGradient = new Gradient(node.args(), length(node.children()));
                if (gradient != null) {
                    gradient.position += innerGradient.length;
                }
            } else if (name.equals("bold") && node.args().length == 1) {
                inner.addProperty("bold", true);
            } else {
                throw new IllegalArgumentException("Unknown tag <" + String.join(":", node.args()) + ">");
            }
            render(node.children(), inner, innerGradient, out);
        }
    }

    /** Counts the characters that a tag encloses. */
    private static int length(List<Object> children) {
        var length = 0;
        for (var child : children) {
            // Counts code points, one for each step render takes.
            length += child instanceof String text ? text.codePointCount(0, text.length()) : length(((Node) child).children());
        }
        return length;
    }

    /** Reads {@code #rrggbb}. */
    private static int color(String value) {
        // Requires "#" and exactly six hex digits, so "#12ab3" fails.
        if (value.matches("#[0-9a-fA-F]{6}")) {
            return Integer.parseInt(value.substring(1), 16);
        }
        throw new IllegalArgumentException("Invalid colour " + value);
    }

    private static String hex(int rgb) {
        return String.format(Locale.ROOT, "#%06x", rgb);
    }
}
