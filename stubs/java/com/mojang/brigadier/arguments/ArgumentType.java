// A stand-in for Brigadier's ArgumentType: how much of a command line an argument takes, and its value.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /** Where the argument that starts at {@code start} ends, or -1 when none starts there. */
    int end(String input, int start);

    T parse(String text);
}
