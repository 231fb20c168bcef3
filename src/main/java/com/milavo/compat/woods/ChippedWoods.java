/*
 * Registers each name in VARIANTES as a plain decorative block under the "mmon-compat" namespace.
 * Each block copies the settings of a single vanilla block, and each gets a block item with the
 * same id. This has to run while the block and item registries still accept new entries.
 */
package com.milavo.compat.woods;

import com.milavo.compat.MMONCompat;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/**
 * Registra as variações Chipped das tábuas de jacarandá como blocos
 * decorativos simples, cada um com o seu item.
 */
public final class ChippedWoods {
    private ChippedWoods() {}

    /**
     * There are 38 names here. Each becomes both a block id and an item id, so each name must be
     * unique and valid as a resource path.
     */
    public static final String[] VARIANTES = {
        "jacaranda_planks_mosaic", "jacaranda_planks_shavings",
        "basket_woven_jacaranda_planks", "boxed_jacaranda_planks",
        "brick_bond_jacaranda_planks", "bricky_jacaranda_planks",
        "cross_laced_jacaranda_planks", "crossed_jacaranda_planks",
        "detailed_jacaranda_planks", "diagonal_jacaranda_planks",
        "diamond_jacaranda_planks", "double_herringbone_jacaranda_planks",
        "fine_jacaranda_planks", "fine_vertical_jacaranda_planks",
        "herringbone_jacaranda_planks", "hewn_jacaranda_planks",
        "laced_jacaranda_planks", "nailed_jacaranda_planks",
        "polished_jacaranda_planks", "railed_jacaranda_planks",
        "shifted_jacaranda_planks", "slanted_jacaranda_planks",
        "smooth_jacaranda_planks", "stacked_jacaranda_planks",
        "thin_jacaranda_planks", "tiled_jacaranda_planks",
        "versailles_jacaranda_planks", "vertical_jacaranda_planks",
        "vertically_railed_jacaranda_planks", "wickered_jacaranda_planks",
        "jacaranda_planks_panel", "cornered_jacaranda_planks",
        "crated_jacaranda_planks", "enclosed_jacaranda_planks",
        "framed_jacaranda_planks", "natural_jacaranda_planks",
        "pegged_jacaranda_planks", "whirlwind_jacaranda_planks",
    };

    public static void register() {
        int n = 0;
        for (String nome : VARIANTES) {
            class_2960 id = class_2960.method_60655("mmon-compat", nome);
            // All variants share the same copied settings, such as hardness and sound. They differ
            // only by id.
            class_2248 block = new class_2248(class_4970.class_2251.method_9630(class_2246.field_42751));
            class_2378.method_10230(class_7923.field_41175, id, block);
            // The item goes in after its block, under the same id, so the item is bound to that
            // block.
            class_2378.method_10230(class_7923.field_41178, id, new class_1747(block, new class_1792.class_1793()));
            n++;
        }
        // n always ends up equal to the length of VARIANTES.
        MMONCompat.LOGGER.info("[MMON] {} variações Chipped de madeira própria registradas", n);
    }
}
