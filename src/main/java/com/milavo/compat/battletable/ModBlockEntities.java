/*
 * Builds the enchant table's block entity type when this class first loads, pairing
 * EnchantTableBlockEntity's constructor with ModBlocks.ENCHANT_TABLE under the id
 * mmon-compat:enchant_table. register() only logs, so calling it is what triggers that static
 * initialization.
 */
package com.milavo.compat.battletable;

import com.milavo.compat.MMONCompat;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Block entities custom da MMONCompat (enchant table).
 */
public final class ModBlockEntities {
    private ModBlockEntities() {}

    /**
     * Reading ModBlocks.ENCHANT_TABLE loads ModBlocks first if needed, so the block already exists
     * when this type is built.
     */
    public static final class_2591<EnchantTableBlockEntity> ENCHANT_TABLE =
            class_2378.method_10230(
                    class_7923.field_41181,
                    class_2960.method_60655("mmon-compat", "enchant_table"),
                    FabricBlockEntityTypeBuilder.create(EnchantTableBlockEntity::new, ModBlocks.ENCHANT_TABLE).build());

    public static void register() {
        MMONCompat.LOGGER.info("[MMON] block entity(s) custom registrado(s)");
    }
}
