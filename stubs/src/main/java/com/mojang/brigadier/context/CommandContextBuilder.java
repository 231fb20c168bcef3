// Stand-in for Brigadier's CommandContextBuilder: gathers nodes and arguments while a command line is parsed.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final CommandNode<S> rootNode;
    private final Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private S source;
    private Command<S> command;
    private StringRange range;

    public CommandContextBuilder(S source, CommandNode<S> rootNode, int start) {
        this.source = source;
        this.rootNode = rootNode;
        this.range = StringRange.at(start);
    }

    public S getSource() { return source; }

    public CommandContextBuilder<S> withArgument(String name, ParsedArgument<S, ?> argument) {
        arguments.put(name, argument);
        return this;
    }

    public CommandContextBuilder<S> withCommand(Command<S> command) {
        this.command = command;
        return this;
    }

    public CommandContextBuilder<S> withNode(CommandNode<S> node, StringRange range) {
        nodes.add(new ParsedCommandNode<>(node, range));
        this.range = StringRange.encompassing(this.range, range);
        return this;
    }

    public StringRange getRange() { return range; }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source, rootNode, range.getStart());
        copy.command = command;
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        copy.range = range;
        return copy;
    }

    /**
     * Unlike Brigadier, the built context keeps no parsed nodes, range or child context, only
     * source, input, arguments and command.
     */
    public CommandContext<S> build(String input) {
        return new CommandContext<>(source, input, new LinkedHashMap<>(arguments), command);
    }

    /**
     * The node whose children may complete the text at cursor: the node parsed just before the
     * token the cursor is in (or after the last parsed node, when the cursor is past it).
     */
    public SuggestionContext<S> findSuggestionContext(int cursor) {
        if (cursor < range.getStart()) throw new IllegalStateException("Can't find node before cursor");
        // Unlike Brigadier, no child context is consulted when the cursor lies past the range.
        if (cursor > range.getEnd()) {
            if (nodes.isEmpty()) return new SuggestionContext<>(rootNode, range.getStart());
            ParsedCommandNode<S> last = nodes.get(nodes.size() - 1);
            return new SuggestionContext<>(last.getNode(), last.getRange().getEnd() + 1);
        }
        CommandNode<S> before = rootNode;
        for (ParsedCommandNode<S> parsed : nodes) {
            StringRange r = parsed.getRange();
            if (r.getStart() <= cursor && cursor <= r.getEnd()) return new SuggestionContext<>(before, r.getStart());
            before = parsed.getNode();
        }
        return new SuggestionContext<>(before, range.getStart());
    }
}
