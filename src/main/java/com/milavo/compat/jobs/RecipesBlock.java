/*
 * Builds one block with fixed settings, then registers it and a matching item under the shared id
 * mmon-compat:bloco_receitas, adds the item to one item group's entries and logs this; register()
 * has to run before BLOCO_RECEITAS is read, since it stays null until then.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Bloco de Receitas — registra o bloco e o item correspondente; a tela de
 * receitas por categoria é client-side.
 */
public class RecipesBlock extends class_2248 {

    public static class_2248 BLOCO_RECEITAS;

    public RecipesBlock(class_4970.class_2251 settings) { super(settings); }

    public static void register() {
        // Built first because the item created below wraps this same instance.
        BLOCO_RECEITAS = new RecipesBlock(
            class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_15996)
                .method_9632(2.0f)
                .method_9626(class_2498.field_11547));

        // One id serves both the block and its item, so both share one name.
        class_2960 id = class_2960.method_60655("mmon-compat", "bloco_receitas");
        class_2378.method_10230(class_7923.field_41175, id, BLOCO_RECEITAS);
        class_1792 item = class_2378.method_10230(class_7923.field_41178, id,
            new class_1747(BLOCO_RECEITAS, new class_1792.class_1793()));

        // The listener captures the item returned by registration, so the group lists that exact
        // instance.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197)
            .register(entries -> entries.method_45421(item));

        MMONCompat.LOGGER.info("[MMON] Bloco de Receitas registrado (tela client-side por categoria)");
    }
}
