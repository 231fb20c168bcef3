// Stand-in for Brigadier's SuggestionsBuilder: collects completions for the text from start to the end of input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final String remaining;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
        this.remaining = input.substring(start);
    }

    /** The text being completed: the input from start on. */
    public String getRemaining() { return remaining; }

    public String getRemainingLowerCase() { return remaining.toLowerCase(Locale.ROOT); }

    /** Adds text as a completion of the remaining input; the text already typed in full is not offered. */
    public SuggestionsBuilder suggest(String text) {
        return suggest(text, null);
    }

    public SuggestionsBuilder suggest(String text, Message tooltip) {
        if (!text.equals(remaining)) result.add(new Suggestion(StringRange.between(start, input.length()), text, tooltip));
        return this;
    }

    public Suggestions build() {
        return Suggestions.create(input, result);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
