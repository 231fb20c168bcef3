// Start program for the stand-in host: the dedicated server (its worlds, registries and command tree) and its start and tick.
package host;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import dev.ftb.mods.ftbteams.data.TeamManagerImpl;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2370;
import net.minecraft.class_2378;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/** A dedicated server with the three vanilla worlds. */
final class HostServer extends MinecraftServer {
    HostServer() {
        registryManager = new Registries();
        for (class_5321<class_1937> key : java.util.List.of(class_1937.field_25179, class_1937.field_25180, class_1937.field_25181)) {
            worlds.put(key, new class_3218(this, key));
        }
        Network.server = this;
    }

    /** What a dedicated server does as it starts; the worlds exist between STARTING and STARTED. */
    void start() {
        // Fabric fires this when the server's command tree is built (the environment is never read by the mod).
        CommandRegistrationCallback.EVENT.invoker().register(commandManager.method_9235(), null, null);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        TeamManagerImpl.load(this);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
        System.out.println("[host] server started: " + worlds.size() + " worlds, "
                + commandManager.method_9235().getRoot().getChildren().size() + " commands");
    }

    /** Makes the player an operator (level 4), as the server's owner. */
    void op(java.util.UUID player) {
        operators.put(player, 4);
    }

    /** One server tick: every world ticks, then END_SERVER_TICK. */
    void tick() {
        ticks++;
        for (class_3218 world : worlds.values()) world.method_18765(() -> true);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /**
     * The registry manager: the static registries (Registries.*) by their key, and an empty
     * registry for every other key asked for (biomes, structures...: the host loads no data packs).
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

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
            return (class_2378<E>) byKey.computeIfAbsent(key, k -> new class_2370((class_5321) k));
        }
    }
}
