// Stand-in for Minecraft's ServerCommandSource (class_2168): only what this mod calls.
package net.minecraft;

public class class_2168 implements class_2172 {
    private final class_2165 output;
    private final int level;
    private final net.minecraft.server.MinecraftServer server;
    private final class_1297 entity;
    private final boolean silent;

    /** Minecraft also takes position, rotation, world, name and display name, which nothing here reads. */
    public class_2168(class_2165 output, int level, net.minecraft.server.MinecraftServer server, class_1297 entity) {
        this(output, level, server, entity, false);
    }

    private class_2168(class_2165 output, int level, net.minecraft.server.MinecraftServer server, class_1297 entity, boolean silent) {
        this.output = output;
        this.level = level;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    public class_3222 method_44023() { return entity instanceof class_3222 p ? p : null; }
    public void method_45068(class_2561 message) { if (!silent) output.method_43496(message); }
    public class_3222 method_9207() throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        if (entity instanceof class_3222 p) return p;
        throw new com.mojang.brigadier.exceptions.SimpleCommandExceptionType(
                new com.mojang.brigadier.LiteralMessage("A player is required to run this command here")).create();
    }
    public net.minecraft.server.MinecraftServer method_9211() { return server; }
    public void method_9213(class_2561 message) { if (!silent) output.method_43496(message); }
    public class_2168 method_9217() {
        return silent ? this : new class_2168(output, level, server, entity, true);
    }
    /**
     * broadcastToOps is ignored: the feedback reaches only this source's output, never other
     * operators as in Minecraft.
     */
    public void method_9226(java.util.function.Supplier<class_2561> feedback, boolean broadcastToOps) {
        if (!silent) output.method_43496(feedback.get());
    }
    @Override
    public boolean method_9259(int required) { return level >= required; }
}
