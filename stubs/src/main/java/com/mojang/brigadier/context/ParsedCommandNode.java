// Stand-in for Brigadier's ParsedCommandNode: a node that matched, with the span of input it took.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public final class ParsedCommandNode<S> {
    private final CommandNode<S> node;
    private final StringRange range;

    public ParsedCommandNode(CommandNode<S> node, StringRange range) {
        this.node = node;
        this.range = range;
    }

    public CommandNode<S> getNode() { return node; }

    public StringRange getRange() { return range; }

    @Override
    public String toString() { return node.getName() + "@" + range.getStart() + ".." + range.getEnd(); }
}
