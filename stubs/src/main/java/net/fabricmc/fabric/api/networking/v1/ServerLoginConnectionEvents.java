// Stand-in for Fabric API's ServerLoginConnectionEvents: only what this mod calls.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3248;
import net.minecraft.server.MinecraftServer;

/** Login phase of a connecting player. */
public final class ServerLoginConnectionEvents {
    private ServerLoginConnectionEvents() {}

    /** The server may send login queries now (see PayloadBridge.startLogin for the host side). */
    public static final Event<QueryStart> QUERY_START = EventFactory.createArrayBacked(QueryStart.class,
            callbacks -> (handler, server, sender, synchronizer) -> {
                for (QueryStart callback : callbacks) callback.onLoginStart(handler, server, sender, synchronizer);
            });

    @FunctionalInterface
    public interface QueryStart {
        void onLoginStart(class_3248 handler, MinecraftServer server, LoginPacketSender sender,
                ServerLoginNetworking.LoginSynchronizer synchronizer);
    }
}
