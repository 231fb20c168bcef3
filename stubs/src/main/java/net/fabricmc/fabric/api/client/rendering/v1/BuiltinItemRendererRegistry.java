// Stand-in for Fabric API's BuiltinItemRendererRegistry: only what this mod calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;

/** Code-drawn item models. Rendering does nothing in the stand-in, so the renderer is dropped. */
public final class BuiltinItemRendererRegistry {
    public static final BuiltinItemRendererRegistry INSTANCE = new BuiltinItemRendererRegistry();

    private BuiltinItemRendererRegistry() {}

    public void register(class_1935 item, DynamicItemRenderer renderer) {
        // nothing is drawn
    }

    @FunctionalInterface
    public interface DynamicItemRenderer {
        void render(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay);
    }
}
