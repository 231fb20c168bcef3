/*
 * Creates five custom blocks in static field initializers, each passed through register(), which
 * files the block and a matching block item under one mmon-compat id. The fields run in
 * declaration order on the class's first load, and the public register() only logs, so calling it
 * is what starts those registrations. The two bench blocks receive a mode string ("cooking" or
 * "alchemy") and a box shape in addition to their settings.
 */
package com.milavo.compat.battletable;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.foods.KitchenBenchBlock;
import com.milavo.compat.jobs.DonationTableBlock;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/**
 * Blocos custom da MMONCompat. Cada bloco é registrado junto com o seu item
 * sob o namespace mmon-compat.
 */
public final class ModBlocks {
    private ModBlocks() {}

    public static final class_2248 BATTLE_TABLE = register("battle_table", new BattleTableBlock(
            class_4970.class_2251.method_9630(class_2246.field_16329).method_9632(2.5f).method_9626(class_2498.field_11547)));

    /**
     * The lambda ignores the block state it receives, so it supplies the same value, 7, for every
     * state of this block.
     */
    public static final class_2248 ENCHANT_TABLE = register("enchant_table", new EnchantTableBlock(
            class_4970.class_2251.method_9637().method_31710(class_3620.field_16020).method_9632(1.2f).method_9631(s -> 7).method_22488()));

    // Bancadas de cozinha e alquimia.
    public static final class_2248 COOKING_CAULDRON = register("cooking_cauldron", new KitchenBenchBlock("cooking",
            class_2248.method_9541(0, 0, 0, 16, 16, 16),
            class_4970.class_2251.method_9637().method_31710(class_3620.field_16023).method_9632(1.0f).method_22488()));
    /**
     * The alchemy shape is 1 to 15 on X and Z and 0 to 14 on Y, narrower and lower than the
     * cauldron's full 0 to 16 box.
     */
    public static final class_2248 ALCHEMY_STAND = register("alchemy_stand", new KitchenBenchBlock("alchemy",
            class_2248.method_9541(1, 0, 1, 15, 14, 15),
            class_4970.class_2251.method_9637().method_31710(class_3620.field_16005).method_9632(0.8f).method_9631(s -> 1).method_22488()));
    // bancada de DOAÇÃO
    public static final class_2248 DONATION_TABLE = register("donation_table", new DonationTableBlock(
            class_4970.class_2251.method_9630(class_2246.field_16328).method_9632(2.5f).method_9626(class_2498.field_11547)));

    private static class_2248 register(String name, class_2248 block) {
        class_2960 id = class_2960.method_60655("mmon-compat", name);
        class_2248 registered = class_2378.method_10230(class_7923.field_41175, id, block);
        // The item wraps the already registered block object and reuses the same id, so for
        // example "battle_table" yields both a block and an item with the id
        // mmon-compat:battle_table.
        class_2378.method_10230(class_7923.field_41178, id, new class_1747(registered, new class_1792.class_1793()));
        return registered;
    }

    /** Força a carga da classe e, com ela, o registro dos blocos. */
    public static void register() {
        MMONCompat.LOGGER.info("[MMON] bloco(s) custom registrado(s)");
    }
}
