/*
 * Declares 40 ores, a metal and a crystal in each of two slots for every tier 1–10, and registers
 * their blocks and material items. Each ore gets a stone and a deepslate block, tiers 5–8 a nether
 * block and tiers 8–10 an end block, so tier 8 gets all four and the total is 108 blocks. Metals
 * add a raw item and an ingot, crystals one item named by the key, 60 items in all. Registered
 * block items and materials collect in two lists that creative-tab listeners add in registration
 * order. pick maps a biome id and kind to slot 0 or 1.
 */
package com.milavo.compat.mining;

import com.milavo.compat.MMONCompat;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2431;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_6016;
import net.minecraft.class_6019;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Minérios do mod: 2 metais e 2 cristais por tier (1-10), cada um com
 * variantes de pedra e deepslate, mais nether (tier 5-8) e end (tier 8+).
 *
 * Itens por tipo: metal = bruto + lingote, cristal = ele mesmo.
 */
public final class ModOres {
    private ModOres() {}

    public enum Kind { METAL, CRYSTAL }

    /**
     * tier 1-10.
     * slot = em qual das 2 vaguinhas do bioma ele cai (ver {@link #pick}).
     */
    public record Ore(String key, int tier, Kind kind, int slot) {}

    /**
     * Shorthands that take tier, slot, key and put them in record order with the kind fixed.
     */
    private static Ore m(int t, int s, String k) { return new Ore(k, t, Kind.METAL, s); }
    private static Ore c(int t, int s, String k) { return new Ore(k, t, Kind.CRYSTAL, s); }

    public static final List<Ore> ALL = List.of(
            // ── metais: 2 por tier
            m(1, 0, "estanho"),        m(1, 1, "latao"),
            m(2, 0, "bronze"),         m(2, 1, "cobalto"),
            m(3, 0, "aco_runico"),     m(3, 1, "prata_lunar"),
            m(4, 0, "ouro_vivo"),      m(4, 1, "ferro_boreal"),
            m(5, 0, "electrum"),       m(5, 1, "aco_carmesim"),
            m(6, 0, "mitrilio"),       m(6, 1, "oricalco"),
            m(7, 0, "adamantina"),     m(7, 1, "ferro_estelar"),
            m(8, 0, "sangue_de_tita"), m(8, 1, "aurorium"),
            m(9, 0, "umbrelio"),       m(9, 1, "celestita"),
            m(10, 0, "eternium"),      m(10, 1, "dracontita"),
            // ── cristais: 2 por tier
            c(1, 0, "calcita"),        c(1, 1, "silex"),
            c(2, 0, "jade"),           c(2, 1, "citrino"),
            c(3, 0, "granada"),        c(3, 1, "turmalina"),
            c(4, 0, "topazio_real"),   c(4, 1, "malaquita"),
            c(5, 0, "safira"),         c(5, 1, "opala_negra"),
            c(6, 0, "berilo_astral"),  c(6, 1, "ametista_ancia"),
            c(7, 0, "prisma"),         c(7, 1, "onix_vivo"),
            c(8, 0, "coracao_de_gelo"), c(8, 1, "lagrima_do_sol"),
            c(9, 0, "eco_cristalino"), c(9, 1, "estilhaco_abissal"),
            c(10, 0, "alma_da_montanha"), c(10, 1, "estrela_cadente"));

    /**
     * Filled only by register and read later by the tab listeners, so a second register call would
     * list every entry twice.
     */
    private static final List<class_1792> BLOCK_ITEMS = new ArrayList<>();
    private static final List<class_1792> MATERIAL_ITEMS = new ArrayList<>();

    public static void register() {
        for (Ore o : ALL) {
            // Block ids end in "_ore" with the prefixes MinerMinigame strips, so every block here
            // passes isOre and yields its key.
            registerBlock(o.key() + "_ore", o, class_2246.field_10212);
            registerBlock("deepslate_" + o.key() + "_ore", o, class_2246.field_29027);
            // nether só nos tiers 5-8, end a partir do 8
            if (o.tier() >= 5 && o.tier() <= 8)
                registerBlock("nether_" + o.key() + "_ore", o, class_2246.field_23077);
            if (o.tier() >= 8)
                registerBlock("end_" + o.key() + "_ore", o, class_2246.field_10471);
            if (o.kind() == Kind.METAL) {
                registerItem("raw_" + o.key());
                registerItem(o.key() + "_ingot");
            } else {
                registerItem(o.key());
            }
        }
        // The listeners hold the lists, not copies, so the tabs show whatever the lists contain
        // when they are built.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40743).register(entries ->
                BLOCK_ITEMS.forEach(entries::method_45421));
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41062).register(entries ->
                MATERIAL_ITEMS.forEach(entries::method_45421));
        MMONCompat.LOGGER.info("[MMON Ores] {} minérios registrados ({} blocos, {} itens)",
                ALL.size(), BLOCK_ITEMS.size(), MATERIAL_ITEMS.size());
    }

    private static void registerBlock(String id, Ore o, class_2248 matrix) {
        // Settings copy the base block; tiers 9 and 10 also get a per-state function that returns
        // 7 for every state.
        class_4970.class_2251 settings = class_4970.class_2251.method_9630(matrix);
        if (o.tier() >= 9) settings = settings.method_9631(state -> 7);
        // Crystal ores pass a 3–7 range to the block constructor and metal ores a fixed 0.
        class_2248 block = new class_2431(o.kind() == Kind.CRYSTAL
                ? class_6019.method_35017(3, 7) : class_6016.method_34998(0), settings);
        class_2960 bid = class_2960.method_60655("mmon-compat", id);
        class_2378.method_10230(class_7923.field_41175, bid, block);
        // Each block's item shares the block's id.
        class_1792 item = class_2378.method_10230(class_7923.field_41178, bid,
                new class_1747(block, new class_1792.class_1793()));
        BLOCK_ITEMS.add(item); // ordem de registro = de cima pra baixo no inventário
    }

    private static void registerItem(String id) {
        class_1792 item = new class_1792(new class_1792.class_1793());
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("mmon-compat", id), item);
        MATERIAL_ITEMS.add(item);
    }

    /** 0 ou 1: QUAL das 2 vaguinhas do bioma esse minério ocupa (determinístico). */
    public static int pick(String biomeId, Kind kind) {
        // Uses String.hashCode, so the same biome id and kind give the same slot on every run.
        int h = (biomeId + "|" + (kind == Kind.METAL ? "metal" : "crystal")).hashCode();
        h ^= h >>> 16;
        // floorMod keeps the result at 0 or 1 even when the mixed hash is negative, where % would
        // give −1.
        return Math.floorMod(h, 2);
    }
}
