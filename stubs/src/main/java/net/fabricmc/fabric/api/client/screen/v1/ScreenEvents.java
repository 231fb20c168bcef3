// Stand-in for Fabric API's ScreenEvents: only what this mod calls.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Screen events, fired by the host. AFTER_INIT runs after a screen was (re)initialised; as in Fabric,
 * the screen's own events (afterRender) are reset at each init, so listeners added in AFTER_INIT are
 * added once per init.
 */
public final class ScreenEvents {
    private ScreenEvents() {}

    private static final Map<class_437, Event<AfterRender>> AFTER_RENDER = new WeakHashMap<>();

    public static final Event<AfterInit> AFTER_INIT = EventFactory.createArrayBacked(AfterInit.class,
            callbacks -> (client, screen, scaledWidth, scaledHeight) -> {
                synchronized (AFTER_RENDER) {
                    AFTER_RENDER.remove(screen);
                }
                for (AfterInit callback : callbacks) callback.afterInit(client, screen, scaledWidth, scaledHeight);
            });

    /** The after-render event of one screen (the host invokes it each time it draws that screen). */
    public static Event<AfterRender> afterRender(class_437 screen) {
        synchronized (AFTER_RENDER) {
            return AFTER_RENDER.computeIfAbsent(screen, s -> EventFactory.createArrayBacked(AfterRender.class,
                    callbacks -> (scr, drawContext, mouseX, mouseY, tickDelta) -> {
                        for (AfterRender callback : callbacks) callback.afterRender(scr, drawContext, mouseX, mouseY, tickDelta);
                    }));
        }
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterRender {
        void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
    }
}
