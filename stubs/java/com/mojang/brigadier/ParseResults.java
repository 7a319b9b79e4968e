// A stand-in for Brigadier's ParseResults: the nodes that a command line matched and their argument values.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;

public final class ParseResults<S> {
    final S source;
    final String input;
    final List<CommandNode<S>> nodes;
    /** Where the text of each node ends. */
    final List<Integer> ends;
    private final Map<String, Object> arguments;

    /**
     * Keeps no parse errors, unlike Brigadier's ParseResults, which holds an exception for each
     * failed node.
     */
    ParseResults(S source, String input, List<CommandNode<S>> nodes, List<Integer> ends, Map<String, Object> arguments) {
        this.source = source;
        this.input = input;
        this.nodes = nodes;
        this.ends = ends;
        this.arguments = arguments;
    }

    ParseResults<S> with(CommandNode<S> node, int end, Object value) {
        List<CommandNode<S>> nodes = new ArrayList<>(this.nodes);
        List<Integer> ends = new ArrayList<>(this.ends);
        Map<String, Object> arguments = new HashMap<>(this.arguments);
        nodes.add(node);
        ends.add(end);
        if (node instanceof ArgumentCommandNode) arguments.put(node.getName(), value);
        return new ParseResults<>(source, input, nodes, ends, arguments);
    }

    /** Where the matched text ends. */
    int end() { return ends.isEmpty() ? 0 : ends.getLast(); }

    /**
     * Gives a finished context; Brigadier's getContext returns a CommandContextBuilder.
     */
    public CommandContext<S> getContext() { return new CommandContext<>(source, arguments); }
}
