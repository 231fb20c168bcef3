// Stand-in for Fabric API's ServerTickEvents: only what this mod calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;

/** Fired by the host at the end of every server tick. */
public final class ServerTickEvents {
    private ServerTickEvents() {}

    public static final Event<EndTick> END_SERVER_TICK = EventFactory.createArrayBacked(EndTick.class,
            callbacks -> server -> {
                for (EndTick callback : callbacks) callback.onEndTick(server);
            });

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }
}
