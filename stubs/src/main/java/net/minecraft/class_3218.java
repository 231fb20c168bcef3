// Stand-in for Minecraft's ServerWorld (class_3218): only what this mod calls.
package net.minecraft;

public class class_3218 extends class_1937 implements class_5281 {
    public static final class_2338 field_25144 = new class_2338(100, 50, 0);
    private final net.minecraft.server.MinecraftServer server;
    private final class_26 persistentStateManager;
    private final class_3215 chunkManager = new class_3215(this);
    protected class_5138 structureAccessor = new class_5138(this);

    /**
     * @param biome   the biome at every position (the stand-in generates no terrain)
     * @param dataDir the folder of this world's saved states
     */
    public class_3218(net.minecraft.server.MinecraftServer server, class_5321<class_1937> registryKey, class_6880<class_1959> biome, java.nio.file.Path dataDir) {
        super(registryKey, false);
        this.server = server;
        this.registryManager = server.method_30611();
        this.persistentStateManager = new class_26(dataDir, registryManager);
        this.defaultBiome = biome;
        if (registryKey == class_1937.field_25180 || registryKey == class_1937.field_25181) {
            // The Nether (with its rock ceiling) and the End: 256 blocks from y 0, as in Minecraft.
            this.dimension = registryKey == class_1937.field_25180 ? new class_2874(true, 15) : new class_2874(false, 0);
            this.bottomY = 0;
            this.height = 256;
        }
    }

    /** setSpawnPos: where players appear (the host sets it as the server starts). */
    public void method_8554(class_2338 pos, float angle) { this.spawnPos = pos; }

    /** tick: the host calls this once per server tick; time passes, entities tick (they age, their effects run), removed entities leave the world. */
    public void method_18765(java.util.function.BooleanSupplier shouldKeepTicking) {
        time++;
        timeOfDay++;
        entityList().removeIf(class_1297::method_31481);
        for (class_1297 e : new java.util.ArrayList<>(entityList())) if (!e.method_31481()) e.method_5773();
        tickBlockEntities();
    }

    /** Particles are not drawn by the stand-in; true when the player is in this world (Minecraft: within range). */
    public boolean method_14166(class_3222 viewer, class_2394 particle, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return viewer.method_37908() == this;
    }
    public class_1297 method_14190(java.util.UUID uuid) {
        for (class_1297 e : entityList()) if (uuid.equals(e.method_5667()) && !e.method_31481()) return e;
        return null;
    }
    /** Particles are not drawn by the stand-in; returns how many players they would have been sent to. */
    public int method_14199(class_2394 particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return method_18456().size();
    }
    public class_26 method_17983() { return persistentStateManager; }
    @Override
    public java.util.List<class_3222> method_18456() { return method_18766(p -> true); }
    public java.util.List<class_3222> method_18766(java.util.function.Predicate<? super class_3222> predicate) {
        java.util.List<class_3222> players = new java.util.ArrayList<>();
        for (class_1297 e : entityList()) if (e instanceof class_3222 p && !p.method_31481() && predicate.test(p)) players.add(p);
        return players;
    }
    public class_5138 method_27056() { return structureAccessor; }
    public class_3215 method_14178() { return chunkManager; }
    @Override
    public class_3215 method_8398() { return chunkManager; }
    @Override
    public void method_30771(class_1297 entity) { method_8649(entity); }
    /** spawnEntity: the entity joins the world, then ServerEntityEvents.ENTITY_LOAD fires, as when Minecraft loads it into a server world. */
    @Override
    public boolean method_8649(class_1297 entity) {
        if (!super.method_8649(entity)) return false;
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }
    @Override
    public class_3218 method_8410() { return this; }
    @Override
    public net.minecraft.server.MinecraftServer method_8503() { return server; }
    @Override
    public class_1863 method_8433() { return server.method_3772(); }
}
