// Stand-in for Minecraft's MinecraftServer: only what this mod calls.
package net.minecraft.server;

import net.minecraft.*;

public class MinecraftServer extends class_1255 implements class_2165 {
    /** What the host (its dedicated-server subclass) sets up: the worlds by key, and the server-wide managers. */
    protected final java.util.Map<class_5321<class_1937>, class_3218> worlds = new java.util.LinkedHashMap<>();
    protected final class_3324 playerManager = new class_3324();
    protected final class_2170 commandManager = new class_2170();
    protected final class_3312 userCache = new class_3312();
    protected final class_1863 recipeManager = new class_1863();
    protected final class_2989 advancementLoader = new class_2989();
    protected class_5455.class_6890 registryManager;
    protected final class_9383.class_9385 reloadableRegistries = new class_9383.class_9385();
    protected int ticks;
    /** Operators' permission levels by player id (the host makes its player an operator). */
    protected final java.util.Map<java.util.UUID, java.lang.Integer> operators = new java.util.HashMap<>();

    /** The server's data is read as it is made (after the mods' init): the recipes on the class path. */
    protected MinecraftServer() { recipeManager.load(); }

    public class_3218 method_30002() { return worlds.get(class_1937.field_25179); }
    public class_5455.class_6890 method_30611() { return registryManager; }
    public class_2170 method_3734() { return commandManager; }
    public java.lang.Iterable<class_3218> method_3738() { return worlds.values(); }
    /** The console's source: full permissions, no entity; what it is told is printed. */
    public class_2168 method_3739() { return new class_2168(this, 4, this, null); }
    public class_3324 method_3760() { return playerManager; }
    public class_1863 method_3772() { return recipeManager; }
    public int method_3780() { return ticks; }
    public class_3312 method_3793() { return userCache; }
    /** getPermissionLevel: an operator's level, 0 for everybody else. */
    public int method_3761(com.mojang.authlib.GameProfile profile) { return operators.getOrDefault(profile.getId(), 0); }
    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }
    public class_2989 method_3851() { return advancementLoader; }
    public java.lang.String[] method_3858() {
        return playerManager.method_14571().stream().map(p -> p.method_5477().getString()).toArray(java.lang.String[]::new);
    }
    public class_9383.class_9385 method_58576() { return reloadableRegistries; }

    @Override
    public void method_43496(class_2561 message) { System.out.println("[Server] " + message.getString()); }
}
