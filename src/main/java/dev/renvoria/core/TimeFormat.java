/*
 * Turns a millisecond duration into display text in one of six styles, picked by the enum
 * constant. Both format overloads clamp negative input to zero and round it to whole seconds,
 * upward for countdowns and downward otherwise. Each style then splits those seconds into days,
 * hours, minutes and seconds, and AUTO and TEMPLATE hand off to private helpers. Only PRECISE and
 * the {ms} token read the leftover milliseconds, and only TEMPLATE uses the template argument.
 */
package dev.renvoria.core;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** User-selectable time formats. */
public enum TimeFormat {
    CLOCK,
    COMPACT,
    PRECISE,
    /** Always shows the day count before HH:MM:SS. */
    DAYS,
    AUTO,
    TEMPLATE;

    /** Floors stopwatches and ceils countdowns so a running countdown never appears finished early. */
    public String format(long millis, boolean countdown) {
        return format(millis, countdown, "{d}d {h}h {m}m {s}s");
    }

    /**
     * Formats the time. Supported template tokens are
     * {@code {d}}, {@code {H}}, {@code {h}}, {@code {m}}, {@code {s}}, {@code {ms}},
     * {@code {hh}}, {@code {mm}} and {@code {ss}}. Conditional groups use {@code [?d:1d ]}.
     */
    public String format(long millis, boolean countdown, String template) {
        millis = Math.max(0, millis);
        // A countdown at 1001 ms gives (1001 + 999) / 1000 = 2 s, so 1 ms remaining still shows 1
        // s, while a stopwatch truncates 1999 ms to 1 s.
        long seconds = countdown ? (millis + 999) / 1_000 : millis / 1_000;

        // These are total hours, not wrapped at 24, so CLOCK shows 90000 s as 25:00:00.
        var hours = seconds / 3_600;
        var minutes = seconds / 60 % 60;
        var secs = seconds % 60;
        return switch (this) {
            // Works from the raw milliseconds, so the countdown rounding has no effect here.
            case PRECISE ->
                    String.format(Locale.ROOT, "%02d:%02d:%02d.%03d", millis / 3_600_000, millis / 60_000 % 60, millis / 1_000 % 60, millis % 1_000);
            case CLOCK ->
                    String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, secs);
            case COMPACT ->
                    hours > 0 ? String.format(Locale.ROOT, "%dh %02dm %02ds", hours, minutes, secs) : String.format(Locale.ROOT, "%dm %02ds", seconds / 60, secs);
            case DAYS ->
                    String.format(Locale.ROOT, "%dd %02d:%02d:%02d", seconds / 86_400, hours % 24, minutes, secs);
            case AUTO ->
                    auto(seconds);
            case TEMPLATE ->
                    template(template, seconds, millis);
        };
    }

    private static String auto(long seconds) {
        var parts = new ArrayList<String>();
        if (seconds / 86_400 > 0) {
            parts.add(seconds / 86_400 + "d");
        }
        if (seconds / 3_600 % 24 > 0) {
            parts.add(seconds / 3_600 % 24 + "h");
        }
        if (seconds / 60 % 60 > 0) {
            parts.add(seconds / 60 % 60 + "m");
        }
        // Zero units are dropped, but seconds are added when nothing else was, so 0 gives "0s" and
        // 3600 gives "1h".
        if (seconds % 60 > 0 || parts.isEmpty()) {
            parts.add(seconds % 60 + "s");
        }
        return String.join(" ", parts);
    }

    private static String template(String template, long seconds, long millis) {
        if (template == null || template.length() > 160) {
            template = "{H}:{mm}:{ss}";
        }
        // Conditional groups are resolved before tokens; the regex admits only dHhms, so the
        // default branch below means seconds, and group text cannot contain brackets.
        var matcher = Pattern.compile("\\[\\?([dHhms]):([^\\[\\]]*)]").matcher(template);
        var builder = new StringBuilder();
        while (matcher.find()) {
            var value = switch (matcher.group(1)) {
                case "d" -> seconds / 86_400;
                case "H" -> seconds / 3_600;
                case "h" -> seconds / 3_600 % 24;
                case "m" -> seconds / 60 % 60;
                default -> seconds % 60;
            };
            // A group's text is kept only when its unit is nonzero, and it is quoted so '$' and
            // '\' stay literal.
            matcher.appendReplacement(builder, value == 0 ? "" : Matcher.quoteReplacement(matcher.group(2)));
        }
        template = matcher.appendTail(builder).toString();
        // Tokens inside kept group text are replaced too, so "[?d:{d}d ]" yields "1d " for one day
        // and nothing for zero days.
        return template.replace("{d}", Long.toString(seconds / 86_400))
                .replace("{H}", Long.toString(seconds / 3_600))
                .replace("{h}", Long.toString(seconds / 3_600 % 24))
                .replace("{m}", Long.toString(seconds / 60 % 60))
                .replace("{s}", Long.toString(seconds % 60))
                .replace("{hh}", String.format(Locale.ROOT, "%02d", seconds / 3_600 % 24))
                .replace("{mm}", String.format(Locale.ROOT, "%02d", seconds / 60 % 60))
                .replace("{ss}", String.format(Locale.ROOT, "%02d", seconds % 60))
                .replace("{ms}", String.format(Locale.ROOT, "%03d", millis % 1_000));
    }
}
