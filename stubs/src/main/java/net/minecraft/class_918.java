// Stand-in for Minecraft's ItemRenderer (class_918): only what this mod calls. Drawing does nothing.
package net.minecraft;

public class class_918 {

    public void method_23177(class_1309 entity, class_1799 item, class_811 renderMode, boolean leftHanded,
                             class_4587 matrices, class_4597 vertexConsumers, class_1937 world, int light, int overlay, int seed) {}

    /** getArmorGlintConsumer: the layer's buffer (the glint adds no buffer of its own here). */
    public static class_4588 method_27952(class_4597 provider, class_1921 layer, boolean glint) {
        return provider.getBuffer(layer);
    }
}
