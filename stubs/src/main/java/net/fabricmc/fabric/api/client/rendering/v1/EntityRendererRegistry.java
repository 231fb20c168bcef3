// Stand-in for Fabric API's EntityRendererRegistry: only what this mod calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_5617;

/** Renderers for entity types. Rendering does nothing in the stand-in, so the factory is dropped. */
public final class EntityRendererRegistry {
    private EntityRendererRegistry() {}

    public static <E extends class_1297> void register(class_1299<? extends E> entityType, class_5617<E> entityRendererFactory) {
        // nothing is drawn
    }
}
