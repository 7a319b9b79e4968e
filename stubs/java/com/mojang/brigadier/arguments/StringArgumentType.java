// A stand-in for Brigadier's StringArgumentType: one word, or the rest of the command line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) { this.greedy = greedy; }

    /** One word of 0-9, A-Z, a-z, _, -, . and +. */
    public static StringArgumentType word() { return new StringArgumentType(false); }

    public static StringArgumentType greedyString() { return new StringArgumentType(true); }

    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    @Override
    public int end(String input, int start) {
        int end = greedy ? input.length() : start;
        while (end < input.length() && isWordChar(input.charAt(end))) end++;
        return end > start ? end : -1;
    }

    private static boolean isWordChar(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || "_-.+".indexOf(c) >= 0;
    }

    @Override public String parse(String text) { return text; }
}
