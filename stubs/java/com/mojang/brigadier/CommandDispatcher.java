// A stand-in for Brigadier's CommandDispatcher: matches command lines (no leading slash) against a node tree, runs and completes them.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    /** Adds the command (merged into a command of the same name). */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        ParseResults<S> parse = parse(input, source);
        Command<S> command = parse.nodes.isEmpty() ? null : parse.nodes.getLast().getCommand();
        if (parse.end() == input.length() && command != null) return command.run(parse.getContext());
        int cursor = parse.nodes.isEmpty() ? 0 : Math.min(parse.end() + 1, input.length());
        String message = parse.end() < input.length() && !parse.nodes.isEmpty() ? "Incorrect argument for command" : "Unknown or incomplete command";
        String context = (cursor > 10 ? "..." : "") + input.substring(Math.max(0, cursor - 10), cursor);
        throw new CommandSyntaxException(message + " at position " + cursor + ": " + context + "<--[HERE]");
    }

    /** Matches as much of the input as it can: words separated by one space; a matching literal wins over arguments. */
    public ParseResults<S> parse(String input, S source) {
        return parse(root, new ParseResults<>(source, input, List.of(), List.of(), Map.of()), 0);
    }

    private ParseResults<S> parse(CommandNode<S> node, ParseResults<S> path, int start) {
        String input = path.input;
        int space = input.indexOf(' ', start);
        CommandNode<S> literal = node.getChild(input.substring(start, space < 0 ? input.length() : space));
        ParseResults<S> best = path;
        // Unlike Brigadier, which skips children the source cannot use and follows redirects, this
        // stub checks no requirement and follows no redirect.
        for (CommandNode<S> child : literal instanceof LiteralCommandNode ? List.of(literal) : node.getChildren()) {
            ArgumentType<?> type = child instanceof ArgumentCommandNode<S, ?> argument ? argument.getType() : null;
            if (type == null && child != literal) continue;
            int end = type == null ? start + child.getName().length() : type.end(input, start);
            if (end < 0 || end < input.length() && input.charAt(end) != ' ') continue;
            ParseResults<S> next = path.with(child, end, type == null ? null : type.parse(input.substring(start, end)));
            if (end < input.length()) next = parse(child, next, end + 1);
            if (next.end() > best.end()) best = next;
        }
        return best;
    }

    /** Completes the last word: its parent node's children that start with it. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> path) {
        String text = path.input;
        int cursor = text.length();
        CommandNode<S> parent = root;
        int start = 0;
        for (int i = 0; i < path.nodes.size() && path.ends.get(i) < cursor; i++) {
            parent = path.nodes.get(i);
            start = path.ends.get(i) + 1;
        }
        CommandContext<S> context = path.getContext();
        List<Suggestion> list = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            try {
                // Each provider is awaited with join, and a RuntimeException is swallowed too;
                // Brigadier combines the futures without blocking and catches only
                // CommandSyntaxException.
                list.addAll(child.listSuggestions(context, new SuggestionsBuilder(text, start)).join().getList());
            } catch (CommandSyntaxException | RuntimeException ignored) {
                // A failing provider suggests nothing
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(list));
    }
}
