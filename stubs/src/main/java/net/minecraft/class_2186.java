// Stand-in for Minecraft's EntityArgumentType (class_2186): only what this mod calls.
package net.minecraft;

public class class_2186 implements com.mojang.brigadier.arguments.ArgumentType<String> {
    /** Minecraft parses a full entity selector; here a player name, @s (the source) or @p (the source player). */
    private class_2186() {}

    public static class_2186 method_9305() { return new class_2186(); }

    @Override
    public String parse(com.mojang.brigadier.StringReader reader) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        // Any run of characters up to the next space is accepted; Minecraft parses and checks the
        // selector syntax while reading.
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        if (reader.getCursor() == start) {
            throw new com.mojang.brigadier.exceptions.SimpleCommandExceptionType(
                    new com.mojang.brigadier.LiteralMessage("Expected a player")).createWithContext(reader);
        }
        return reader.getString().substring(start, reader.getCursor());
    }

    @Override
    public <S> java.util.concurrent.CompletableFuture<com.mojang.brigadier.suggestion.Suggestions> listSuggestions(
            com.mojang.brigadier.context.CommandContext<S> context, com.mojang.brigadier.suggestion.SuggestionsBuilder builder) {
        if (context.getSource() instanceof class_2168 source && source.method_9211() != null) {
            return class_2172.method_9253(source.method_9211().method_3858(), builder);
        }
        return builder.buildFuture();
    }

    public static class_3222 method_9315(com.mojang.brigadier.context.CommandContext<class_2168> context, java.lang.String name)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        class_2168 source = context.getSource();
        if (selector.equals("@s") || selector.equals("@p")) return source.method_9207();
        class_3222 player = source.method_9211().method_3760().method_14566(selector);
        if (player == null) {
            throw new com.mojang.brigadier.exceptions.SimpleCommandExceptionType(
                    new com.mojang.brigadier.LiteralMessage("No player was found")).create();
        }
        return player;
    }
}
