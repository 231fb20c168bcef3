// Stand-in for Fabric API's BlockRenderLayerMap: only what this mod calls.
package net.fabricmc.fabric.api.blockrenderlayer.v1;

import net.minecraft.class_1921;
import net.minecraft.class_2248;

/** Which render layer a block draws in. Rendering does nothing in the stand-in, so the layer is dropped. */
public final class BlockRenderLayerMap {
    public static final BlockRenderLayerMap INSTANCE = new BlockRenderLayerMap();

    private BlockRenderLayerMap() {}

    public void putBlock(class_2248 block, class_1921 renderLayer) {
        // nothing is drawn
    }
}
