/*
 * Creates the two dimension-core blocks, one per DimensionCoreBlock target, registers each with a
 * matching block item under the mmon-compat namespace, and adds the items to a creative tab.
 * register fills the static NETHER_CORE and END_CORE fields, which stay null until it runs, so
 * code reading them must run afterwards.
 */
package com.milavo.compat.dimension;

import com.milavo.compat.MMONCompat;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/** Registra os Núcleos Dimensionais. */
public final class ModDimensionCores {

    public static DimensionCoreBlock NETHER_CORE;
    public static DimensionCoreBlock END_CORE;

    private ModDimensionCores() {}

    public static void register() {
        NETHER_CORE = registerCore("nether_core", DimensionCoreBlock.Target.NETHER, class_3620.field_16012);
        END_CORE = registerCore("end_core", DimensionCoreBlock.Target.END, class_3620.field_16014);
        MMONCompat.LOGGER.info("[MMON] Núcleos Dimensionais registrados (dimensões v2: nether T4→T5-7, end T7→T8-10)");
    }

    private static DimensionCoreBlock registerCore(String name, DimensionCoreBlock.Target target, class_3620 cor) {
        // Both cores share these settings and differ only in map color: hardness 3, blast
        // resistance 1200, one sound group, and light level 11 whatever the state.
        DimensionCoreBlock block = new DimensionCoreBlock(
                class_4970.class_2251.method_9637().method_31710(cor).method_9629(3.0f, 1200.0f).method_9626(class_2498.field_23265)
                        .method_9631(s -> 11),
                target);
        class_2960 id = class_2960.method_60655("mmon-compat", name);
        class_2378.method_10230(class_7923.field_41175, id, block);
        // The item reuses the block's id, and the registered item returned here is the one the
        // creative-tab listener adds.
        class_1792 item = class_2378.method_10230(class_7923.field_41178, id, new class_1747(block, new class_1792.class_1793()));
        // aparece no inventário criativo
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197)
                .register(entries -> entries.method_45421(item));
        return block;
    }
}
