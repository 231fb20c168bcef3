// Stand-in for Fabric API's LivingEntityFeatureRendererRegistrationCallback: only what this mod calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_3887;
import net.minecraft.class_5617;
import net.minecraft.class_583;
import net.minecraft.class_922;

/** Fired by the host once per living-entity renderer it builds, so listeners can add feature layers. */
@FunctionalInterface
public interface LivingEntityFeatureRendererRegistrationCallback {
    Event<LivingEntityFeatureRendererRegistrationCallback> EVENT = EventFactory.createArrayBacked(
            LivingEntityFeatureRendererRegistrationCallback.class,
            callbacks -> (entityType, entityRenderer, registrationHelper, context) -> {
                for (LivingEntityFeatureRendererRegistrationCallback callback : callbacks) {
                    callback.registerRenderers(entityType, entityRenderer, registrationHelper, context);
                }
            });

    void registerRenderers(class_1299<? extends class_1309> entityType, class_922<?, ?> entityRenderer,
            RegistrationHelper registrationHelper, class_5617.class_5618 context);

    /** Adds a feature layer to the renderer the event is about. */
    interface RegistrationHelper {
        <T extends class_1309> void register(class_3887<T, ? extends class_583<T>> featureRenderer);
    }
}
