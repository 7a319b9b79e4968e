// A stand-in for Brigadier's Suggestions: completions, sorted and without repeats.
package com.mojang.brigadier.suggestion;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> suggestions) {
        Map<String, Suggestion> sorted = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        // Sorts and drops repeats here, unlike Brigadier's constructor, which keeps the list.
        for (Suggestion suggestion : suggestions) sorted.putIfAbsent(suggestion.getText(), suggestion);
        this.list = List.copyOf(sorted.values());
    }

    public List<Suggestion> getList() { return list; }
}
