// A stand-in for Minecraft's Component: a chat text tree (literal text, a style and appended siblings).
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    /** A new component with the same text, style and siblings. */
    MutableComponent copy();

    static MutableComponent literal(String text) { return new MutableComponent(text); }

    static MutableComponent empty() { return literal(""); }
}
