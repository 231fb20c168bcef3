/*
 * Gives each furniture variant in McwWoods.REGISTERED the render layer from
 * class_1921.method_23581; only blocks already in the list are covered, so McwWoods.register must
 * run first.
 */
package com.milavo.compat.decor.client;

import com.milavo.compat.decor.McwWoods;

import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.minecraft.class_1921;
import net.minecraft.class_2248;

/** Marca os móveis-variante pra renderizar com CUTOUT (alpha/transparência). */
public final class McwWoodsClient {
    private McwWoodsClient() {}

    public static void register() {
        for (class_2248 b : McwWoods.REGISTERED) {
            BlockRenderLayerMap.INSTANCE.putBlock(b, class_1921.method_23581());
        }
    }
}
