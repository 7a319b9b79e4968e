/*
 * Turns user-entered text into milliseconds from a bare count of seconds, a colon form (MM:SS or
 * HH:MM:SS), or units in day-hour-minute-second order. Any rejection, including arithmetic
 * overflow, ends as one IllegalArgumentException with a usage hint.
 */
package dev.renvoria.core;

import java.util.Locale;
import java.util.regex.Pattern;

/** Flexible duration parser. */
public final class Durations {
    /**
     * Each unit is optional but must come in d, h, m, s order, so 2h30m matches and 30m2h does
     * not; the empty string also matches, which is why parse checks isEmpty separately.
     */
    private static final Pattern UNITS = Pattern.compile("(?:(\\d+)d)?(?:(\\d+)h)?(?:(\\d+)m)?(?:(\\d+)s)?");
    private Durations() {
    }

    /** Parses seconds, HH:MM:SS or combinations of units into milliseconds, at most 365 days. */
    public static long parse(String input) {
        try {
            var text = input.strip().toLowerCase(Locale.ROOT);
            long seconds;
            if (text.matches("\\d+")) {
                seconds = Long.parseLong(text);
            } else if (text.contains(":")) {
                // The -1 limit keeps trailing empty parts, so 1:30: fails the digit check instead
                // of being read as 1:30.
                var parts = text.split(":", -1);
                if (parts.length < 2 || parts.length > 3) {
                    throw new IllegalArgumentException();
                }
                seconds = 0;
                for (var i = 0; i < parts.length; i++) {
                    if (!parts[i].matches("\\d+")) {
                        throw new IllegalArgumentException();
                    }
                    var part = Long.parseLong(parts[i]);
                    // Only the leading part may exceed 59; 1:30:05 accumulates ((1*60)+30)*60+5 =
                    // 5405 seconds.
                    if (i > 0 && part >= 60) {
                        throw new IllegalArgumentException();
                    }
                    seconds = Math.addExact(Math.multiplyExact(seconds, 60), part);
                }
            } else {
                var match = UNITS.matcher(text);
                if (text.isEmpty() || !match.matches()) {
                    throw new IllegalArgumentException();
                }
                seconds = 0;
                int[] units = {86400, 3600, 60, 1};
                // Groups 1 to 4 pair with units[0..3]; 1h30m gives 3600 + 30*60 = 5400 seconds.
                for (var i = 1; i <= 4; i++) {
                    if (match.group(i) != null) {
                        seconds = Math.addExact(seconds,
                                Math.multiplyExact(Long.parseLong(match.group(i)), units[i - 1]));
                    }
                }
            }
            // Zero is rejected here, after conversion; digit strings too long for a long fail in
            // Long.parseLong with NumberFormatException, which the catch also covers.
            seconds = Math.multiplyExact(seconds, 1000L);
            if (seconds <= 0 || seconds > TimerEngine.MAX_MILLIS) {
                throw new IllegalArgumentException();
            }
            return seconds;
        } catch (ArithmeticException | IllegalArgumentException exception) {
            throw new IllegalArgumentException("Use 2d, 2h, 90m, 30s or HH:MM:SS (maximum 365 days)");
        }
    }
}
