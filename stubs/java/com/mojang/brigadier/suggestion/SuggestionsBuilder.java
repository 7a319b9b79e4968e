// A stand-in for Brigadier's SuggestionsBuilder: collects completions of the word that starts at a position.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) { this.remaining = input.substring(start); }

    /** Keeps {@code text} when it starts with, and differs from, the text typed so far. */
    public SuggestionsBuilder suggest(String text) {
        if (!text.equals(remaining) && text.toLowerCase(Locale.ROOT).startsWith(remaining.toLowerCase(Locale.ROOT))) result.add(new Suggestion(text));
        return this;
    }

    public Suggestions build() { return new Suggestions(result); }

    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
