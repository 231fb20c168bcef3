// Stand-in for Fabric API's ArmorRenderer: only what this mod calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;

/** Code-drawn armor. Rendering does nothing in the stand-in, so the renderer is dropped. */
@FunctionalInterface
public interface ArmorRenderer {
    static void register(ArmorRenderer renderer, class_1935... items) {
        // nothing is drawn
    }

    void render(class_4587 matrices, class_4597 vertexConsumers, class_1799 stack, class_1309 entity,
            class_1304 slot, int light, class_572<class_1309> contextModel);
}
