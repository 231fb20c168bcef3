/*
 * Reads the harvest tier table from the JSON file in the config directory into one static instance
 * that other code reaches through get(), which returns null until load() has run. load() fills a
 * fresh object, starting from default XP values and empty tables, and only then installs it.
 * Lookups on that object give a block's tier, its harvest XP (base plus per-tier times tier) and
 * whether it is in the farmer or gatherer break list.
 */
package com.milavo.compat.jobs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milavo.compat.MMONCompat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Tabela de tiers de colheita lida de {@code mmon-compat/food_tiers.json}:
 * XP base e por tier, tier por bloco e listas de quebra de fazendeiro/coletor.
 */
public class FoodTierConfig {
    private static final Gson GSON = new Gson();
    private static FoodTierConfig instance;

    private int harvestXpBase = 10;
    private int harvestXpPerTier = 5;
    private final Map<String, Integer> blockTiers = new HashMap<>();
    private final Set<String> farmerBreak = new HashSet<>();
    private final Set<String> gathererBreak = new HashSet<>();

    public static FoodTierConfig get() {
        return instance;
    }

    public int tierOf(String blockId) {
        // Blocks missing from blockTiers count as tier 0, so they earn only the base XP.
        return blockTiers.getOrDefault(blockId, 0);
    }

    /** XP escalonado pelo tier do bloco colhido. */
    public int harvestXp(String blockId) {
        // With the defaults, a tier 3 block gives 10 + 5 * 3 = 25 XP, and an unlisted block gives
        // 10.
        return harvestXpBase + harvestXpPerTier * tierOf(blockId);
    }

    public boolean isFarmerBreak(String blockId) {
        return farmerBreak.contains(blockId);
    }

    public boolean isGathererBreak(String blockId) {
        return gathererBreak.contains(blockId);
    }

    public static void load() {
        FoodTierConfig cfg = new FoodTierConfig();
        Path path = FabricLoader.getInstance().getConfigDir()
                .resolve("mmon-compat/food_tiers.json");

        if (!Files.exists(path)) {
            MMONCompat.LOGGER.warn("[MMON Foods] food_tiers.json not found at {} — colheita paga tier 0", path);
            // A missing file still installs an instance, with default XP, no tiers and empty break
            // lists, so get() stops returning null.
            instance = cfg;
            return;
        }

        try {
            String json = Files.readString(path);
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            // Gson gives null for an empty file; an empty object keeps every default.
            if (root == null) root = new JsonObject();

            if (root.has("harvestXpBase")) cfg.harvestXpBase = root.get("harvestXpBase").getAsInt();
            if (root.has("harvestXpPerTier")) cfg.harvestXpPerTier = root.get("harvestXpPerTier").getAsInt();

            if (root.has("blockTiers")) {
                for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("blockTiers").entrySet()) {
                    cfg.blockTiers.put(entry.getKey(), entry.getValue().getAsInt());
                }
            }
            if (root.has("farmerBreak")) {
                root.getAsJsonArray("farmerBreak").forEach(e -> cfg.farmerBreak.add(e.getAsString()));
            }
            if (root.has("gathererBreak")) {
                root.getAsJsonArray("gathererBreak").forEach(e -> cfg.gathererBreak.add(e.getAsString()));
            }

            MMONCompat.LOGGER.info("[MMON Foods] Loaded {} block tiers (base {} + {}/tier)",
                    cfg.blockTiers.size(), cfg.harvestXpBase, cfg.harvestXpPerTier);
        } catch (IOException e) {
            MMONCompat.LOGGER.error("[MMON Foods] Failed to load food_tiers.json", e);
        }
        instance = cfg;
    }
}
