/*
 * For each SHEEP row, registers a block that copies a vanilla block's settings, plus a block item
 * with the same id, and adds all those items to one creative tab.
 */
package com.milavo.compat.foods;

import com.milavo.compat.MMONCompat;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Blocos de lã por ovelha-variante, um por tier.
 */
public final class ModWoolBlocks {
    private ModWoolBlocks() {}

    // {base do bloco, tier da ovelha-variante}
    public static final String[][] SHEEP = {
            {"ovelha", "1"}, {"ovelha2", "2"}, {"ovelha6", "3"},
            {"ovelha3", "4"}, {"ovelha4", "6"}, {"ovelha5", "9"},
    };

    public static void register() {
        // This local list is captured by the tab lambda below and holds one item per SHEEP row.
        List<class_1792> items = new ArrayList<>();
        for (String[] sheep : SHEEP) {
            String id = "wool_" + sheep[0] + "_t" + sheep[1];
            class_2248 block = new class_2248(class_4970.class_2251.method_9630(class_2246.field_10446));
            class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("mmon-compat", id), block);
            // The block item is registered in the item registry under the same id as its block.
            class_1792 blockItem = new class_1747(block, new class_1792.class_1793());
            class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("mmon-compat", id), blockItem);
            items.add(blockItem);
        }
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40195).register(e -> items.forEach(e::method_45421));
        MMONCompat.LOGGER.info("[MMON] {} blocos de lã por ovelha-variante", items.size());
    }
}
