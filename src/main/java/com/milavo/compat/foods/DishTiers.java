package com.milavo.compat.foods;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milavo.compat.MMONCompat;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Loader do dish_tiers.json (recurso do jar, objeto {@code itemTiers}), lido uma
 * vez via getResourceAsStream. tierOf(itemId) → tier do prato, ou 0 pra item fora
 * do mapa. Sem o arquivo (ou com erro de leitura), todos os pratos contam tier 0.
 */
public final class DishTiers {
    private DishTiers() {}

    /**
     * Loaded lazily on first use. The synchronized getter parses the file only once across
     * threads.
     */
    private static Map<String, Integer> tiers;

    private static synchronized Map<String, Integer> tiers() {
        if (tiers != null) return tiers;
        Map<String, Integer> map = new HashMap<>();
        try (InputStream in = DishTiers.class.getResourceAsStream("/assets/mmon-compat/dish_tiers.json")) {
            if (in == null) {
                MMONCompat.LOGGER.warn("[MMON Foods] dish_tiers.json ausente do jar — pratos contam tier 0");
            } else {
                JsonObject root = new Gson().fromJson(
                        new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("itemTiers").entrySet()) {
                    // A non-integer value, or a missing itemTiers object, throws and stops the
                    // loop. Entries already read are kept.
                    map.put(e.getKey(), e.getValue().getAsInt());
                }
                MMONCompat.LOGGER.info("[MMON Foods] dish_tiers.json: {} itens com tier", map.size());
            }
        } catch (Exception e) {
            MMONCompat.LOGGER.error("[MMON Foods] Falha lendo dish_tiers.json", e);
        }
        // The map is stored even after a failure or a missing file, so loading is never retried.
        tiers = map;
        return tiers;
    }

    /** Tier do item, ou 0 se não está no mapa. */
    public static int tierOf(String itemId) {
        // A null or empty id returns 0 without touching the file.
        if (itemId == null || itemId.isEmpty()) return 0;
        Integer t = tiers().get(itemId);
        return t == null ? 0 : t;
    }
}
