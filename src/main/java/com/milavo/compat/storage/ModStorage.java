/*
 * Registers one crate block and item per TIERS entry, then a single block entity type shared by
 * all crate blocks, then adds the items to a creative tab. Crate blocks have to exist before the
 * block entity type, because the type is built from the CRATES list. The type is stored in
 * CRATE_BE, which the block entity's constructor reads, so register must run before any crate
 * block entity is created.
 */
package com.milavo.compat.storage;

import com.milavo.compat.MMONCompat;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Compat — Caixas de Carga: registra o bloco e o item de cada tier,
 * o block entity comum a todas e as adiciona à aba funcional.
 */
public final class ModStorage {
    private ModStorage() {}

    /** Tiers: {tier, linhas}. */
    public static final int[][] TIERS = {
            {2, 1}, {4, 2}, {6, 3}, {8, 5}, {10, 6}
    };

    /**
     * Filled by register in TIERS order; each call appends again.
     */
    public static final List<TieredCrateBlock> CRATES = new ArrayList<>();
    public static class_2591<TieredCrateBlockEntity> CRATE_BE;

    public static void register() {
        List<class_1792> items = new ArrayList<>();
        for (int[] t : TIERS) {
            TieredCrateBlock block = new TieredCrateBlock(
                    class_4970.class_2251.method_9637().method_31710(class_3620.field_15996)
                            .method_9632(2.0f).method_9626(class_2498.field_11547),
                    t[0], t[1]);
            // The id comes from the tier, not the row count: {8, 5} becomes crate_t8, with 5 rows.
            class_2960 id = class_2960.method_60655("mmon-compat", "crate_t" + t[0]);
            class_2378.method_10230(class_7923.field_41175, id, block);
            // The item shares the block's id, and each stack holds one crate, so every stack
            // carries its own contents.
            class_1792 item = class_2378.method_10230(class_7923.field_41178, id,
                    new TieredCrateItem(block, new class_1792.class_1793().method_7889(1)));
            CRATES.add(block);
            items.add(item);
        }
        // One type serves every crate block; the row count comes from the block state when each
        // entity is constructed.
        CRATE_BE = class_2378.method_10230(class_7923.field_41181,
                class_2960.method_60655("mmon-compat", "crate"),
                FabricBlockEntityTypeBuilder.create(
                        TieredCrateBlockEntity::new,
                        CRATES.toArray(new class_2248[0])).build());

        // The list of items is captured by the listener and added each time the tab's entries are
        // built.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197)
                .register(e -> items.forEach(e::method_45421));

        MMONCompat.LOGGER.info("[MMON] Caixas de Carga registradas ({} tiers)", TIERS.length);
    }
}
