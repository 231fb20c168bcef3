// Stand-in for Brigadier's SuggestionContext: the node whose children complete the text at the cursor, and where that text starts.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public final class SuggestionContext<S> {
    public final CommandNode<S> parent;
    public final int startPos;

    public SuggestionContext(CommandNode<S> parent, int startPos) {
        this.parent = parent;
        this.startPos = startPos;
    }
}
