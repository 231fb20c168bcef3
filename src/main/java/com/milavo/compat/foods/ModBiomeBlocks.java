/*
 * Creates four mod blocks at startup. Each starts from a copy of an existing block's settings, is
 * registered with a matching item under the same "mmon-compat" id, and is kept in a public static
 * field. The items live only in locals of register(), so the one item-group listener at the end
 * captures them directly. Until register() runs, the four static fields are null, so code that
 * reads them must run after it.
 */
package com.milavo.compat.foods;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2490;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_8923;

/** Blocos de bioma do mod, cada um registrado com o seu BlockItem e posto na aba de itens. */
public final class ModBiomeBlocks {
    private ModBiomeBlocks() {}

    /**
     * Assigned only inside register(); holds the same instance that was put into the block
     * registry.
     */
    public static class_2248 NUVEM_DE_VENTO;
    public static class_2248 LAVA_CONGELADA;
    public static class_2248 GELO_TRANSPARENTE;
    public static class_2248 CORACAO_DO_LAGO;

    public static void register() {
        // ── NUVEM DE VENTO ────────────────────────────────────────────────────────────────────────────
        NUVEM_DE_VENTO = new class_2490(class_4970.class_2251.method_9630(class_2246.field_10030));
        // The block is registered before its item, and both use the same identifier, so the block
        // id and the item id match.
        class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("mmon-compat", "nuvem_de_vento"), NUVEM_DE_VENTO);
        class_1747 nuvemItem = new class_1747(NUVEM_DE_VENTO, new class_1792.class_1793());
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("mmon-compat", "nuvem_de_vento"), nuvemItem);

        // ── LAVA CONGELADA ───────────────────────────────────────────────────────────────────────────
        LAVA_CONGELADA = new LavaCongeladaBlock(
                class_4970.class_2251.method_9630(class_2246.field_10225)
                        .method_9631(state -> 6)
                        .method_9628(0.92f));
        // The settings copy the base block, then override two values: a light function that
        // returns 6 for every state, and a method_9628 value of 0.92f.
        class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("mmon-compat", "lava_congelada"), LAVA_CONGELADA);
        class_1747 lavaItem = new class_1747(LAVA_CONGELADA, new class_1792.class_1793());
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("mmon-compat", "lava_congelada"), lavaItem);

        // ── GELO TRANSPARENTE ─────────────────────────────────────────────────────────────────────────
        GELO_TRANSPARENTE = new class_8923(
                class_4970.class_2251.method_9630(class_2246.field_10033).method_9628(0.98f).method_9632(0.5f));
        // Unlike the lava block, this one keeps the base light and sets method_9628 to 0.98f and
        // method_9632 to 0.5f.
        class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("mmon-compat", "gelo_transparente"), GELO_TRANSPARENTE);
        class_1747 geloItem = new class_1747(GELO_TRANSPARENTE, new class_1792.class_1793());
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("mmon-compat", "gelo_transparente"), geloItem);

        // ── CORACAO DO LAGO ─────────────────────────────────────────────────────────────────────────
        CORACAO_DO_LAGO = new class_2248(
                class_4970.class_2251.method_9630(class_2246.field_10384)
                        .method_9631(state -> 12));
        // This is a plain class_2248 with no custom behaviour, so only the copied settings and the
        // constant light value of 12 set it apart.
        class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("mmon-compat", "coracao_do_lago"), CORACAO_DO_LAGO);
        class_1747 coracaoItem = new class_1747(CORACAO_DO_LAGO, new class_1792.class_1793());
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("mmon-compat", "coracao_do_lago"), coracaoItem);

        // The one listener adds the four items in a fixed order: cloud, frozen lava, ice, heart.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40743).register(e -> {
            e.method_45421(nuvemItem); e.method_45421(lavaItem); e.method_45421(geloItem); e.method_45421(coracaoItem);
        });
    }
}
