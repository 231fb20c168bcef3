/*
 * Registers one plain item per TABELA row, using the row's first column as the registry path under
 * mmon-compat. The items are collected in REGISTERED in table order, and all of them are added to
 * a single creative tab.
 */
package com.milavo.compat.foods;

import com.milavo.compat.MMONCompat;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Drops por espécie de criatura, em tiers: um item simples por linha da tabela.
 */
public final class ModSpeciesDrops {
    private ModSpeciesDrops() {}

    /**
     * Empty until register fills it; the creative tab listener reads from it.
     */
    public static final List<class_1792> REGISTERED = new ArrayList<>();

    // {id, tier, nome}
    public static final String[][] TABELA = {
            {"broto_panda_t3", "3", "Broto de Bambu T3"}, {"broto_panda_t5", "5", "Broto de Bambu T5"},
            {"broto_panda_t8", "8", "Broto de Bambu T8"},
            {"pele_sapo_t2", "2", "Pele de Sapo T2"}, {"pele_sapo_t4", "4", "Pele de Sapo T4"},
            {"pele_sapo_t7", "7", "Pele de Sapo T7"},
            {"couro_burro_t2", "2", "Couro de Burro T2"}, {"couro_burro_t5", "5", "Couro de Burro T5"},
            {"couro_burro_t8", "8", "Couro de Burro T8"},
            {"couro_mula_t4", "4", "Couro de Mula T4"}, {"couro_mula_t7", "7", "Couro de Mula T7"},
            {"couro_mula_t10", "10", "Couro de Mula T10"},
            {"la_lhama_t3", "3", "Lã de Lhama T3"}, {"la_lhama_t6", "6", "Lã de Lhama T6"},
            {"la_lhama_t9", "9", "Lã de Lhama T9"},
            {"escama_tartaruga_t2", "2", "Escama de Tartaruga T2"},
            {"escama_tartaruga_t6", "6", "Escama de Tartaruga T6"},
            {"escama_tartaruga_t9", "9", "Escama de Tartaruga T9"},
            {"favo_abelha_t1", "1", "Favo de Mel T1"}, {"favo_abelha_t5", "5", "Favo de Mel T5"},
            {"favo_abelha_t8", "8", "Favo de Mel T8"},
            {"pele_camelo_t4", "4", "Pele de Camelo T4"}, {"pele_camelo_t7", "7", "Pele de Camelo T7"},
            {"pele_camelo_t10", "10", "Pele de Camelo T10"},
            {"bigode_gato_t1", "1", "Bigode de Gato T1"}, {"bigode_gato_t6", "6", "Bigode de Gato T6"},
            {"bigode_gato_t9", "9", "Bigode de Gato T9"},
            {"pena_papagaio_t2", "2", "Pena de Papagaio T2"}, {"pena_papagaio_t5", "5", "Pena de Papagaio T5"},
            {"pena_papagaio_t8", "8", "Pena de Papagaio T8"},
    };

    public static void register() {
        for (String[] row : TABELA) {
            // Each item is built with default settings; no food or other properties are set.
            class_1792 item = new class_1792(new class_1792.class_1793());
            class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("mmon-compat", row[0]), item);
            REGISTERED.add(item);
        }
        // The listener iterates REGISTERED when the tab is built, so it sees every item added
        // above.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41062)
                .register(e -> REGISTERED.forEach(e::method_45421));
        // With the current table this logs 30.
        MMONCompat.LOGGER.info("[MMON Hunter] {} drops de espécie registrados", REGISTERED.size());
    }
}
