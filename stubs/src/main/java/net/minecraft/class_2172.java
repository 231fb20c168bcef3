// Stand-in for Minecraft's CommandSource (class_2172): only what this mod calls.
package net.minecraft;

public interface class_2172 {
    /** Suggests each candidate that starts with what was typed (case-insensitive). */
    static java.util.concurrent.CompletableFuture<com.mojang.brigadier.suggestion.Suggestions> method_9253(java.lang.String[] candidates, com.mojang.brigadier.suggestion.SuggestionsBuilder builder) {
        return method_9265(java.util.Arrays.asList(candidates), builder);
    }
    boolean method_9259(int level);
    static java.util.concurrent.CompletableFuture<com.mojang.brigadier.suggestion.Suggestions> method_9265(java.lang.Iterable<java.lang.String> candidates, com.mojang.brigadier.suggestion.SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String c : candidates) {
            if (c.toLowerCase(java.util.Locale.ROOT).startsWith(typed)) builder.suggest(c);
        }
        return builder.buildFuture();
    }
}
