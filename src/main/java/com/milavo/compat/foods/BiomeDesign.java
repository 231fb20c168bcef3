package com.milavo.compat.foods;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milavo.compat.MMONCompat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * biome_design.json — a escolha explícita de peixe e pomar por bioma, fora do sorteio por hash.
 *
 * Formato:
 *   "_comment": "...",
 *   "minecraft:dark_forest": { "peixes": ["..."], "pomar": ["..."] },
 *
 * Chaves começadas por "_" são ignoradas. Bioma ausente = segue o sorteio por hash.
 */
public final class BiomeDesign {

    private BiomeDesign() {}

    private static final Gson GSON = new Gson();
    private static final Map<String, List<String>> PEIXES = new HashMap<>();
    private static final Map<String, List<String>> POMAR = new HashMap<>();

    /** (Re)lê o arquivo, limpando o que havia antes. */
    public static void load() {
        // Cleared first so a reload drops biomes removed from the file; a missing file leaves both
        // maps empty.
        PEIXES.clear();
        POMAR.clear();
        Path path = FabricLoader.getInstance()
                .getConfigDir().resolve("mmon-compat/biome_design.json");
        if (!Files.exists(path)) {
            MMONCompat.LOGGER.info("[MMON Design] biome_design.json não encontrado — peixe/pomar seguem o sorteio por hash");
            return;
        }
        try {
            // Gson returns null for an empty file; the resulting exception is caught below like
            // any read failure.
            JsonObject root = GSON.fromJson(Files.readString(path), JsonObject.class);
            for (var e : root.entrySet()) {
                if (e.getKey().startsWith("_") || !e.getValue().isJsonObject()) continue;
                // Lowercased here and on lookup, so letter case in the file does not matter.
                String bioma = e.getKey().toLowerCase(Locale.ROOT);
                JsonObject o = e.getValue().getAsJsonObject();
                // A key holding a non-array throws and ends the load; biomes read before it are
                // kept.
                if (o.has("peixes")) PEIXES.put(bioma, lista(o.getAsJsonArray("peixes")));
                if (o.has("pomar")) POMAR.put(bioma, lista(o.getAsJsonArray("pomar")));
            }
            MMONCompat.LOGGER.info("[MMON Design] biome_design.json: {} biomas com peixe escolhido, {} com pomar",
                    PEIXES.size(), POMAR.size());
        } catch (Exception ex) {
            MMONCompat.LOGGER.error("[MMON Design] falha lendo biome_design.json", ex);
        }
    }

    private static List<String> lista(JsonArray arr) {
        List<String> out = new ArrayList<>(arr.size());
        // getAsString accepts numbers and booleans as text but throws on objects, arrays and
        // nulls, which aborts the whole load.
        for (JsonElement el : arr) out.add(el.getAsString());
        return out;
    }

    /** Os peixes escolhidos pra este bioma (vazio se não houver). */
    public static List<String> peixes(String biomeId) {
        // The stored list itself is returned, not a copy; an absent biome gets an immutable empty
        // list.
        return PEIXES.getOrDefault(biomeId == null ? "" : biomeId.toLowerCase(Locale.ROOT), List.of());
    }

    /** O pomar escolhido pra este bioma (vazio se não houver). */
    public static List<String> pomar(String biomeId) {
        return POMAR.getOrDefault(biomeId == null ? "" : biomeId.toLowerCase(Locale.ROOT), List.of());
    }
}
