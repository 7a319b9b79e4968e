// A stand-in for Brigadier's LiteralCommandNode: a node matched by one fixed word.
package com.mojang.brigadier.tree;

import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

/**
 * Unlike Brigadier's LiteralCommandNode, this node takes no requirement, redirect, redirect
 * modifier or fork flag.
 */
public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command) {
        super(command);
        this.literal = literal;
    }

    @Override public String getName() { return literal; }

    @Override
    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        return builder.suggest(literal).buildFuture();
    }
}
