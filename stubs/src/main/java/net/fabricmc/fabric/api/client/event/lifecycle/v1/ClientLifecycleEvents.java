// Stand-in for Fabric API's ClientLifecycleEvents: only what this mod calls.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_310;

/** Fired by the host once the client has started (after every entrypoint ran). */
public final class ClientLifecycleEvents {
    private ClientLifecycleEvents() {}

    public static final Event<ClientStarted> CLIENT_STARTED = EventFactory.createArrayBacked(ClientStarted.class,
            callbacks -> client -> {
                for (ClientStarted callback : callbacks) callback.onClientStarted(client);
            });

    @FunctionalInterface
    public interface ClientStarted {
        void onClientStarted(class_310 client);
    }
}
