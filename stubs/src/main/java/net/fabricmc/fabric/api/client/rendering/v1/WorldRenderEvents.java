// Stand-in for Fabric API's WorldRenderEvents: only what this mod calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

/** Stages of drawing the world; fired by the host. */
public final class WorldRenderEvents {
    private WorldRenderEvents() {}

    /** After translucent terrain was drawn. */
    public static final Event<AfterTranslucent> AFTER_TRANSLUCENT = EventFactory.createArrayBacked(AfterTranslucent.class,
            callbacks -> context -> {
                for (AfterTranslucent callback : callbacks) callback.afterTranslucent(context);
            });

    @FunctionalInterface
    public interface AfterTranslucent {
        void afterTranslucent(WorldRenderContext context);
    }
}
