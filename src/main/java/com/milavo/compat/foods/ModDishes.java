/*
 * Registers dish, drink and table-base items under the mmon-compat namespace and adds them to one
 * creative item group. register builds ten tiers for each food and drink family, then reads
 * base_foods.json, where each key lists its tiers. Every item passes through registerItem, which
 * registers it and appends it to ITEMS. The item-group listener later reads ITEMS.
 */
package com.milavo.compat.foods;

import com.milavo.compat.MMONCompat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;

/**
 * Comidas, bebidas e bases de mesa: 12 famílias de comida e 12 de bebida em
 * T1..T10, mais as bases lidas de assets/mmon-compat/base_foods.json.
 */
public final class ModDishes {

    private ModDishes() {}

    /** Famílias de comida (12). */
    private static final List<String> COMIDAS = List.of(
            "c1_sopa", "c2_salada", "c3_pao", "c4_festim",
            "c5_batata", "c6_verdes", "c7_sanduiche", "c8_doce",
            "c9_banquete", "c10_fungo", "c11_omelete", "c12_torta");

    /** Famílias de bebida (12). */
    private static final List<String> BEBIDAS = List.of(
            "a1_vigor", "a2_robustez", "a3_forca", "a4_precisao",
            "a5_foco", "a6_folego", "a7_voracidade", "a8_eco_arcano",
            "a9_coragem", "a10_celeridade", "a11_panaceia", "a12_prospector");

    /**
     * Both getters return the List.of lists themselves, which cannot be modified, so callers can
     * read the family ids but never change them.
     */
    public static List<String> comidas() { return COMIDAS; }
    public static List<String> bebidas() { return BEBIDAS; }

    /** Item de bebida: animação e som de beber. */
    private static final class DrinkItem extends net.minecraft.class_1792 {
        DrinkItem(class_1792.class_1793 settings) { super(settings); }

        @Override
        public net.minecraft.class_1839 method_7853(net.minecraft.class_1799 stack) {
            return net.minecraft.class_1839.field_8946;   // animação de beber
        }

        @Override
        public net.minecraft.class_3414 method_21831() {
            return net.minecraft.class_3417.field_20613;   // som de beber
        }

        @Override
        public net.minecraft.class_3414 method_21830() {
            return net.minecraft.class_3417.field_20613;   // som de beber
        }

    }

    private static final List<net.minecraft.class_1792> ITEMS = new ArrayList<>();
    private static final int[] TIERS_PAO = {1, 4, 7};

    /** Registra comidas, bebidas e bases de mesa. */
    public static void register() {
        // Comidas: fome 4 + tier/3, saturação 0.6.
        for (String fid : COMIDAS) {
            // Hunger uses integer division: tiers 1–2 give 4, tiers 3–5 give 5, tiers 6–8 give 6
            // and tiers 9–10 give 7.
            for (int tier = 1; tier <= 10; tier++) {
                net.minecraft.class_4174 food = new net.minecraft.class_4174.class_4175()
                        .method_19238(4 + tier / 3).method_19237(0.6f)
                        .method_19242();
                registerItem(fid + "_t" + tier, new net.minecraft.class_1792(
                        new net.minecraft.class_1792.class_1793().method_19265(food)));
            }
        }
        // Every drink tier gets the same hunger of 2 and saturation of 0.3, so the tier changes
        // only the id.
        for (String fid : BEBIDAS) {
            for (int tier = 1; tier <= 10; tier++) {
                net.minecraft.class_4174 food = new net.minecraft.class_4174.class_4175()
                        .method_19238(2).method_19237(0.3f).method_19240()
                        .method_60500(net.minecraft.class_1802.field_8469)   // deixa a garrafa ao beber
                        .method_19242();
                registerItem(fid + "_t" + tier, new DrinkItem(new net.minecraft.class_1792.class_1793()
                        .method_19265(food)));
            }
        }
        int bases = 0;
        // If the file is missing, getResourceAsStream returns null and the reader constructor
        // throws. Any exception lands in the catch. Dishes and drinks stay registered, and so do
        // bases registered before the failure.
        try (java.io.InputStream in = ModDishes.class.getResourceAsStream("/assets/mmon-compat/base_foods.json")) {
            com.google.gson.JsonObject reg = com.google.gson.JsonParser.parseReader(
                    new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : reg.entrySet()) {
                // Each value must be an array of integer tiers. For example, "x": [1, 4] registers
                // x_t1 and x_t4.
                for (com.google.gson.JsonElement tEl : e.getValue().getAsJsonArray()) {
                    int t = tEl.getAsInt();
                    // bases da mesa: fome 5 + tier/3, saturação 0.6.
                    registerItem(e.getKey() + "_t" + t, new net.minecraft.class_1792(new net.minecraft.class_1792.class_1793().method_19265(new net.minecraft.class_4174.class_4175().method_19238(5 + t / 3).method_19237(0.6f).method_19242())));
                    bases++;
                }
            }
        } catch (Exception ex) {
            com.milavo.compat.MMONCompat.LOGGER.error("[MMON Dishes] base_foods.json ausente/inválido — bases da mesa NÃO registradas", ex);
        }
        MMONCompat.LOGGER.info("[MMON Dishes] {} bases da mesa registradas (base_foods.json)", bases);

        // Entries are added in ITEMS order: foods, then drinks, then bases.
        net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents.modifyEntriesEvent(net.minecraft.class_7706.field_41061)
                .register(entries -> ITEMS.forEach(
                        entries::method_45421));

        // ITEMS.size() here is 240 dish and drink items plus each base registered.
        MMONCompat.LOGGER.info("[MMON Dishes] {} pratos/bebidas registrados (23 famílias × T1-10 + bases)", ITEMS.size());
    }

    private static void registerItem(String id, net.minecraft.class_1792 item) {
        net.minecraft.class_2378.method_10230(net.minecraft.class_7923.field_41178, net.minecraft.class_2960.method_60655("mmon-compat", id), item);
        ITEMS.add(item);
    }

}
