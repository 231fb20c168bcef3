/*
 * Crate block that keeps its tier and row count and creates a crate block entity for its position.
 * Using the block on the server opens that block entity's screen for the player.
 */
package com.milavo.compat.storage;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/** Caixa de Carga genérica: bloco com número de linhas e tier. */
public class TieredCrateBlock extends class_2248
        implements class_2343 {

    public final int rows;
    public final int tier;

    public TieredCrateBlock(class_4970.class_2251 settings, int tier, int rows) {
        super(settings);
        this.tier = tier;
        this.rows = rows;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos,
                              class_1657 player,
                              class_3965 hit) {
        // It opens only on the server, for a server player, and only when the block entity at pos
        // is a crate; otherwise nothing happens, and the same result is still returned.
        if (!world.field_9236 && player instanceof class_3222 sp
                && world.method_8321(pos) instanceof TieredCrateBlockEntity crate) {
            sp.method_17355(crate);
        }
        return class_1269.field_5812;
    }

    /**
     * Every crate block gets a crate block entity; its slot count is read from the state's block.
     */
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new TieredCrateBlockEntity(pos, state);
    }
}
