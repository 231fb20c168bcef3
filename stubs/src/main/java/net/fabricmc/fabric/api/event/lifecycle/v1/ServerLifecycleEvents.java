// Stand-in for Fabric API's ServerLifecycleEvents: only what this mod calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;

/** Fired by the host while the server starts: STARTING before the worlds load, STARTED once they have, STOPPED once they are saved. */
public final class ServerLifecycleEvents {
    private ServerLifecycleEvents() {}

    public static final Event<ServerStarting> SERVER_STARTING = EventFactory.createArrayBacked(ServerStarting.class,
            callbacks -> server -> {
                for (ServerStarting callback : callbacks) callback.onServerStarting(server);
            });

    public static final Event<ServerStarted> SERVER_STARTED = EventFactory.createArrayBacked(ServerStarted.class,
            callbacks -> server -> {
                for (ServerStarted callback : callbacks) callback.onServerStarted(server);
            });

    public static final Event<ServerStopped> SERVER_STOPPED = EventFactory.createArrayBacked(ServerStopped.class,
            callbacks -> server -> {
                for (ServerStopped callback : callbacks) callback.onServerStopped(server);
            });

    @FunctionalInterface
    public interface ServerStarting {
        void onServerStarting(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopped {
        void onServerStopped(MinecraftServer server);
    }
}
