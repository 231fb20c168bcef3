package com.milavo.compat.weapons;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Resolução metal→TIER (0–10).
 * A chave do material vem do PATH do id do item com o SUFIXO da categoria
 * removido (ex.: {@code tin_creeper_spawner} → {@code tin}).
 */
public final class MaterialTier {

    private MaterialTier() {}

    private static final String[] CATEGORY_SUFFIXES = {
            "creeper_spawner", "tnt_planter", "rock_thrower", "beef_thrower", "type_aura",
            "fishing_rod", "sword", "axe", "pickaxe", "shovel", "hoe", "shears",
            "katana", "cleaver", "scythe", "cimitar", "scimitar", "glaive", "spear", "lance", "dagger", "knife", "mace", "hammer", "quarterstaff", "staff", "wand", "book", "medalion", "symbol", "drum", "lyre", "horn",
            "gloves",
            "bow", "crossbow", "shield", "instrument",
            "helmet", "chestplate", "leggings", "boots"
    };

    private static final Map<String, Integer> TIER = new HashMap<>();
    static {
        // put overwrites, so if a key is listed twice, the later tier wins. Tiers are independent
        // of the aptitude ladder order.
        put(0, "wooden", "stone");
        put(1, "copper", "tin", "manganese");
        put(2, "bronze", "iron", "banglum");
        put(3, "steel", "midas_gold", "prometheum", "silver");
        put(4, "gold", "golden", "aquarium", "orichalcum", "osmium");
        put(5, "quadrillum", "palladium", "platinum", "diamond");
        put(6, "durasteel", "kyber", "tidesinger", "stormyx");
        put(7, "carmot", "mythril", "runite", "adamantite");
        put(8, "hallowed", "netherite", "starrite");
        put(9, "star_platinum", "unobtainium");
        put(10, "celestium", "metallurgium");
        put(1, "estanho", "latao");
        put(2, "cobalto");
        put(3, "aco_runico", "prata_lunar");
        put(4, "ouro_vivo", "ferro_boreal");
        put(5, "electrum", "aco_carmesim");
        put(6, "mitrilio", "oricalco");
        put(7, "adamantina", "ferro_estelar");
        put(8, "sangue_de_tita", "aurorium");
        put(9, "umbrelio", "celestita");
        put(10, "eternium", "dracontita");
        // Itens de categoria sem material (vanilla)
        put(3, "mace", "shield", "bow", "crossbow", "trident");
        put(2, "shears");
    }

    private static void put(int tier, String... keys) {
        for (String k : keys) TIER.put(k, tier);
    }

    /** True se o path tem sufixo de categoria conhecido (gate barato). */
    public static boolean hasCategory(String path) {
        if (path == null) return false;
        for (String suf : CATEGORY_SUFFIXES) {
            if (path.endsWith("_" + suf) || path.equals(suf)) return true;
        }
        return false;
    }

    /**
     * Chave do material no item (path sem o sufixo de categoria), ou
     * {@code null} para stack nulo ou vazio.
     */
    public static String materialKey(class_1799 stack) {
        if (stack == null || stack.method_7960()) return null;
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        if (id == null) return null;
        String path = id.method_12832();
        for (String suf : CATEGORY_SUFFIXES) {
            // The "_" guard keeps "iron_pickaxe" from matching "axe". The first suffix in array
            // order that matches wins. For example, "tin_creeper_spawner" has length 19 − 15 − 1 =
            // 3, giving "tin".
            if (path.endsWith("_" + suf)) return path.substring(0, path.length() - suf.length() - 1);
            // A bare category id such as "mace" comes back whole and gets its tier from the
            // entries at the end of the static block.
            if (path.equals(suf)) return path; // item de categoria sem material
        }
        // Unknown paths come back whole, so tierOf gives -1 for them.
        return path; // fallback cru (pode ser material desconhecido)
    }

    /** Tier do item (0–10), ou {@code -1} se desconhecido. */
    public static int tierOf(class_1799 stack) {
        String key = materialKey(stack);
        if (key == null) return -1;
        int t = TIER.getOrDefault(key, -1);
        // Item instável sobe 1 tier (até 10).
        if (t >= 0 && Boolean.TRUE.equals(stack.method_57824(ModComponents.UNSTABLE))) t = Math.min(10, t + 1);
        return t;
    }

    /** Tier pela chave do material, ou {@code -1} se desconhecida. */
    public static int tierForKey(String key) {
        // This has no unstable bump, unlike tierOf.
        return key == null ? -1 : TIER.getOrDefault(key, -1);
    }
}
