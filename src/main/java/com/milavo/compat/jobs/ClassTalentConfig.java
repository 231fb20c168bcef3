/*
 * Reads class_talents.json from the config directory into a list of talent definitions per class,
 * plus a points-every-N-levels setting, and answers lookups on that data. load returns a usable
 * config in every handled case: a missing file, a null JSON root or an IOException leaves the
 * default of 5 and no talents. Classes keep the order of the JSON object because a LinkedHashMap
 * is used. getPointsForLevel passes the work to TalentPoints and does not read pointsEveryNLevels.
 */
package com.milavo.compat.jobs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milavo.compat.MMONCompat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public class ClassTalentConfig {
    private static final Gson GSON = new Gson();

    /**
     * Stays 5 when the JSON has no such key; in this class it only reaches the load log message
     * and its getter.
     */
    private int pointsEveryNLevels = 5;
    private final Map<String, List<TalentConfig.TalentDef>> classTalents = new LinkedHashMap<>();

    public static ClassTalentConfig load() {
        ClassTalentConfig config = new ClassTalentConfig();
        Path configPath = FabricLoader.getInstance().getConfigDir().resolve("mmon-compat/class_talents.json");

        if (!Files.exists(configPath)) {
            MMONCompat.LOGGER.warn("[MMON ClassTalents] class_talents.json not found");
            return config;
        }

        // Only IOException is caught, so Gson parse errors, a class value that is not an array, or
        // a talent missing a field leave load with an exception.
        try {
            String json = Files.readString(configPath);
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            if (root == null) {
                MMONCompat.LOGGER.warn("[MMON ClassTalents] class_talents.json is empty");
                return config;
            }

            if (root.has("pointsEveryNLevels")) {
                config.pointsEveryNLevels = root.get("pointsEveryNLevels").getAsInt();
            }

            if (root.has("classes")) {
                JsonObject classesObj = root.getAsJsonObject("classes");
                for (Map.Entry<String, JsonElement> entry : classesObj.entrySet()) {
                    String classId = entry.getKey();
                    JsonArray talentsArr = entry.getValue().getAsJsonArray();
                    List<TalentConfig.TalentDef> talents = new ArrayList<>();

                    for (JsonElement el : talentsArr) {
                        JsonObject t = el.getAsJsonObject();
                        // Every talent needs all six fields, read in this order: id, name,
                        // description, maxRanks, requiredLevel, valuePerRank.
                        talents.add(new TalentConfig.TalentDef(
                            t.get("id").getAsString(),
                            t.get("name").getAsString(),
                            t.get("description").getAsString(),
                            t.get("maxRanks").getAsInt(),
                            t.get("requiredLevel").getAsInt(),
                            t.get("valuePerRank").getAsDouble()
                        ));
                    }
                    config.classTalents.put(classId, talents);
                }
            }

            // With two classes holding 3 and 4 talents, this sums to 7 and the log reports 7
            // talents across 2 classes.
            int totalTalents = config.classTalents.values().stream()
                .mapToInt(List::size)
                .sum();
            MMONCompat.LOGGER.info("[MMON ClassTalents] Loaded {} talents across {} classes (1 point every {} levels)",
                totalTalents, config.classTalents.size(), config.pointsEveryNLevels);

        } catch (IOException e) {
            MMONCompat.LOGGER.error("[MMON ClassTalents] Failed to load class_talents.json", e);
        }

        return config;
    }

    // ── Getters ────────────────────────────────────────────────────────────────

    public int getPointsEveryNLevels() {
        return pointsEveryNLevels;
    }

    /** Pontos de talento totais para o nível de classe, conforme {@link TalentPoints}. */
    public int getPointsForLevel(int classLevel) {
        return TalentPoints.pointsForLevel(classLevel);
    }

    public List<TalentConfig.TalentDef> getTalents(String classId) {
        // A class id that is unknown gives an empty list rather than null, so callers can loop
        // over the result directly.
        return classTalents.getOrDefault(classId, Collections.emptyList());
    }

    public TalentConfig.TalentDef getTalent(String classId, String talentId) {
        // Linear scan in which the first talent with a matching id wins; null comes back when the
        // class is unknown or no id matches.
        for (TalentConfig.TalentDef def : getTalents(classId)) {
            if (def.id().equals(talentId)) {
                return def;
            }
        }
        return null;
    }

    public Map<String, List<TalentConfig.TalentDef>> getAllTalents() {
        // The outer map is a read-only view, but the lists inside it are the ArrayLists that load
        // built.
        return Collections.unmodifiableMap(classTalents);
    }
}
