// Stand-in for Minecraft's CommandManager (class_2170): only what this mod calls.
package net.minecraft;

public class class_2170 {
    private final com.mojang.brigadier.CommandDispatcher<class_2168> dispatcher = new com.mojang.brigadier.CommandDispatcher<>();


    /** The command tree; the host fills it through CommandRegistrationCallback. */
    public com.mojang.brigadier.CommandDispatcher<class_2168> method_9235() { return dispatcher; }

    /** Runs a command line (a leading '/' is dropped); failures are told to the source. */
    public void method_44252(class_2168 source, java.lang.String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command: " + e));
        }
    }

    public static <T> com.mojang.brigadier.builder.RequiredArgumentBuilder<class_2168, T> method_9244(java.lang.String name, com.mojang.brigadier.arguments.ArgumentType<T> type) {
        return com.mojang.brigadier.builder.RequiredArgumentBuilder.argument(name, type);
    }
    public static com.mojang.brigadier.builder.LiteralArgumentBuilder<class_2168> method_9247(java.lang.String name) {
        return com.mojang.brigadier.builder.LiteralArgumentBuilder.literal(name);
    }
}
