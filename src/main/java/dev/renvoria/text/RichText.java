package dev.renvoria.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.renvoria.core.TimerColor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/** Tag markup ({@code <bold>}, {@code <gold>}, {@code <#ffaa00>}, {@code <gradient:#ffaa00:#ff55ff:0.5>}) to text-component JSON. */
public final class RichText {
    private static final Pattern TAG = Pattern.compile("<(/?)([^<>]+)>");

    /** A tag split at its colons, and what it encloses: strings and nested tags. */
    private record Node(String[] args, List<Object> children) {
    }

    /** Colours characters along evenly spaced colour stops, shifted by a phase. */
    private static final class Gradient {
        private final int[] colors;
        private final double phase;
        private final int length;
        private int position;

        private Gradient(String[] args, int length) {
            var count = args.length - 1;
            this.phase = count > 2 && args[count].matches("-?[0-9.]+") ? Double.parseDouble(args[count--]) : 0;
            if (count < 2) {
                throw new IllegalArgumentException("A gradient needs two colours");
            }
            colors = new int[count];
            for (var i = 0; i < count; i++) {
                colors[i] = color(args[i + 1]);
            }
            this.length = length;
        }

        /** The next character's colour; the phase moves the gradient back and forth along the text. */
        private int next() {
            var at = length > 1 ? position++ / (double) (length - 1) + phase : phase;
            var along = (1 - Math.abs((at % 2 + 2) % 2 - 1)) * (colors.length - 1);
            var stop = Math.min((int) along, colors.length - 2);
            var rgb = 0;
            for (var shift = 16; shift >= 0; shift -= 8) {
                var from = colors[stop] >> shift & 0xFF;
                var to = colors[stop + 1] >> shift & 0xFF;
                rgb |= (int) Math.round(from + (to - from) * (along - stop)) << shift;
            }
            return rgb;
        }
    }

    private RichText() {
    }

    /** Replaces {@code {phase}} with a phase from -1 to 1 that goes round every four seconds. */
    public static String animate(String text, long nanoTime) {
        var phase = Math.floorMod(nanoTime / 1_000_000, 4000L) / 2000.0 - 1;
        return text.replace("{phase}", String.format(Locale.ROOT, "%.3f", phase));
    }

    /** Converts markup to a text component; unknown, unclosed or mismatched tags and bad colours throw {@link IllegalArgumentException}. */
    public static String json(String markup) {
        var root = new Node(new String[0], new ArrayList<>());
        var open = new ArrayDeque<Node>(List.of(root));
        var matcher = TAG.matcher(markup);
        var at = 0;
        while (matcher.find()) {
            text(open.peek(), markup.substring(at, matcher.start()));
            at = matcher.end();
            if (matcher.group(1).isEmpty()) {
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
            if (node.args().length != (name.equals("color") ? 2 : 1) && !name.equals("gradient")) {
                throw new IllegalArgumentException("Unknown tag <" + String.join(":", node.args()) + ">");
            }
            switch (name) {
                case "bold", "italic", "underlined", "strikethrough" -> inner.addProperty(name, true);
                case "gradient" -> innerGradient = new Gradient(node.args(), length(node.children()));
                default -> {
                    inner.addProperty("color", hex(color(node.args()[node.args().length - 1])));
                    innerGradient = null;
                }
            }
            render(node.children(), inner, innerGradient, out);
        }
    }

    /** Counts the characters that a tag encloses. */
    private static int length(List<Object> children) {
        var length = 0;
        for (var child : children) {
            length += child instanceof String text ? text.codePointCount(0, text.length()) : length(((Node) child).children());
        }
        return length;
    }

    /** Reads {@code #rrggbb} or one of the 16 chat colour names. */
    private static int color(String value) {
        if (value.matches("#[0-9a-fA-F]{6}")) {
            return Integer.parseInt(value.substring(1), 16);
        }
        for (var named : TimerColor.values()) {
            if (named.ordinal() < 16 && named.name().equalsIgnoreCase(value)) {
                return named.argb(0, 0, 0) & 0xFFFFFF;
            }
        }
        throw new IllegalArgumentException("Unknown tag or colour " + value);
    }

    private static String hex(int rgb) {
        return String.format(Locale.ROOT, "#%06x", rgb);
    }
}
