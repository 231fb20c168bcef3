// Start program for the stand-in host: the dedicated server (its worlds, registries and command tree) and its start and tick.
package host;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import dev.ftb.mods.ftbchunks.data.ClaimedChunkManagerImpl;
import dev.ftb.mods.ftbteams.data.TeamManagerImpl;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2370;
import net.minecraft.class_2378;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/** A dedicated server with the three vanilla worlds. */
final class HostServer extends MinecraftServer {
    /** The overworld's spawn, where the player appears (the stand-in generates no terrain). */
    static final class_2338 SPAWN = new class_2338(0, 64, 0);

    /** The saved world in the run folder: each world's states in its data folder, as Minecraft lays them out, and FTB's teams and claims. */
    private final Path save = FabricLoader.getInstance().getGameDir().resolve("world");

    HostServer() {
        Registries registries = new Registries();
        registryManager = registries;
        worlds.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179, registries.biome("plains", 0.8f), save.resolve("data")));
        worlds.put(class_1937.field_25180, new class_3218(this, class_1937.field_25180, registries.biome("nether_wastes", 2.0f), save.resolve("DIM-1/data")));
        worlds.put(class_1937.field_25181, new class_3218(this, class_1937.field_25181, registries.biome("the_end", 0.5f), save.resolve("DIM1/data")));
        method_30002().method_8554(SPAWN, 0f);
        Network.server = this;
    }

    /** What a dedicated server does as it starts; the worlds exist between STARTING and STARTED. */
    void start() {
        // Fabric fires this when the server's command tree is built; the mod reads neither the
        // registry access nor the environment.
        CommandRegistrationCallback.EVENT.invoker().register(commandManager.method_9235(), null, null);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        TeamManagerImpl.load(this, save.resolve("ftbteams.dat"));
        ClaimedChunkManagerImpl.load(save.resolve("ftbchunks.dat"));
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
        System.out.println("[host] server started: " + worlds.size() + " worlds, "
                + commandManager.method_9235().getRoot().getChildren().size() + " commands");
    }

    /** What a dedicated server does as it stops, once its players have left: the worlds' states and FTB's teams and claims are saved. */
    void stop() {
        for (class_3218 world : worlds.values()) world.method_17983().save();
        TeamManagerImpl.get().save(save.resolve("ftbteams.dat"));
        ClaimedChunkManagerImpl.get().save(save.resolve("ftbchunks.dat"));
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
        System.out.println("[host] server stopped, saved in " + save);
    }

    /** Makes the player an operator (level 4), as the server's owner. */
    void op(java.util.UUID player) {
        operators.put(player, 4);
    }

    /** One server tick: every world ticks, then END_SERVER_TICK. */
    void tick() {
        ticks++;
        net.minecraft.class_156.tick();
        for (class_3218 world : worlds.values()) world.method_18765(() -> true);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /**
     * The registry manager: the static registries (Registries.*) by their key, and an empty
     * registry for every other key asked for (the host loads no data packs), but for the one
     * biome of each world and the structures the `structure` line places.
     */
    private static final class Registries implements class_5455.class_6890 {
        private final Map<class_5321<?>, class_2378<?>> byKey = new HashMap<>();

        Registries() {
            for (Field f : class_7923.class.getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || !class_2378.class.isAssignableFrom(f.getType())) continue;
                try {
                    class_2378<?> registry = (class_2378<?>) f.get(null);
                    byKey.put(registry.method_30517(), registry);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        /** Registers a vanilla biome (its temperature as in Minecraft) and returns its entry. */
        class_6880<class_1959> biome(String path, float temperature) {
            return class_2378.method_47985(method_30530(class_7924.field_41236), class_2960.method_60656(path), new class_1959(temperature));
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
            return (class_2378<E>) byKey.computeIfAbsent(key, k -> new class_2370((class_5321) k));
        }
    }
}
