package com.milavo.compat.foods;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

/**
 * Lava congelada: crosta de lava endurecida como gelo (escorrega e brilha fraco, ver
 * {@link ModBiomeBlocks}). Por dentro ainda é quente: queima, como o magma, quem pisa sem
 * estar agachado.
 */
public class LavaCongeladaBlock extends class_2248 {

    public LavaCongeladaBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    public void method_9591(class_1937 world, class_2338 pos, class_2680 state, class_1297 entity) {
        // Sneaking walks over it safely, as on magma; only living things are burned.
        if (!world.method_8608() && !entity.method_5715() && entity instanceof class_1309) {
            entity.method_5643(world.method_48963().method_48813(), 1.0f);
        }
        super.method_9591(world, pos, state, entity);
    }
}
