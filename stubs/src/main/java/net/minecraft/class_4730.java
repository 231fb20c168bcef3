// Stand-in for Minecraft's SpriteIdentifier (class_4730): only what this mod calls.
package net.minecraft;

import java.util.function.Function;

public class class_4730 {
    private final class_2960 atlas;
    private final class_2960 texture;

    public class_4730(class_2960 atlas, class_2960 texture) {
        this.atlas = atlas;
        this.texture = texture;
    }

    /** getVertexConsumer: the buffer of the layer made for this sprite's atlas. */
    public class_4588 method_24145(class_4597 vertexConsumers, Function<class_2960, class_1921> layerFactory) {
        return vertexConsumers.getBuffer(layerFactory.apply(this.atlas));
    }
}
