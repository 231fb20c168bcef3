/*
 * Reads per-job talent definitions and a points interval from mmon-compat/talents.json in the
 * Fabric config directory, then answers lookups over them. load builds a new instance on each
 * call. A missing file or a read failure is logged and leaves the defaults: an interval of 5 and
 * no jobs. Callers then fetch a job's list with getTalents, or one definition by id with
 * getTalent.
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

public class TalentConfig {
    private static final Gson GSON = new Gson();
    
    /**
     * Default used when the JSON has no pointsEveryNLevels key. getPointsForLevel delegates to
     * TalentPoints and does not read this field.
     */
    private int pointsEveryNLevels = 5;
    /**
     * LinkedHashMap keeps jobs in the order the file lists them, and getAllTalents exposes that
     * order as a read-only view.
     */
    private final Map<String, List<TalentDef>> jobTalents = new LinkedHashMap<>();
    
    public record TalentDef(
        String id,
        String name,
        String description,
        int maxRanks,
        int requiredLevel,
        double valuePerRank
    ) {}
    
    public static TalentConfig load() {
        TalentConfig config = new TalentConfig();
        Path configPath = FabricLoader.getInstance().getConfigDir().resolve("mmon-compat/talents.json");
        
        if (!Files.exists(configPath)) {
            MMONCompat.LOGGER.warn("[MMON Talents] talents.json not found");
            return config;
        }
        
        try {
            String json = Files.readString(configPath);
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            // Gson returns null for an empty file, so it is treated as an empty object and the
            // defaults stay.
            if (root == null) root = new JsonObject();
            
            if (root.has("pointsEveryNLevels")) {
                config.pointsEveryNLevels = root.get("pointsEveryNLevels").getAsInt();
            }
            
            if (root.has("jobs")) {
                JsonObject jobsObj = root.getAsJsonObject("jobs");
                for (Map.Entry<String, JsonElement> entry : jobsObj.entrySet()) {
                    String jobId = entry.getKey();
                    JsonArray talentsArr = entry.getValue().getAsJsonArray();
                    List<TalentDef> talents = new ArrayList<>();
                    
                    // Each array element must be an object holding all six fields. A missing field
                    // or a wrong type throws a runtime exception, which the IOException catch
                    // below does not handle.
                    for (JsonElement el : talentsArr) {
                        JsonObject t = el.getAsJsonObject();
                        talents.add(new TalentDef(
                            t.get("id").getAsString(),
                            t.get("name").getAsString(),
                            t.get("description").getAsString(),
                            t.get("maxRanks").getAsInt(),
                            t.get("requiredLevel").getAsInt(),
                            t.get("valuePerRank").getAsDouble()
                        ));
                    }
                    
                    config.jobTalents.put(jobId, talents);
                }
            }
            
            // Sums the list sizes for the log line, e.g. jobs with 3 and 2 talents log 5 talents
            // across 2 jobs.
            int totalTalents = config.jobTalents.values().stream().mapToInt(List::size).sum();
            MMONCompat.LOGGER.info("[MMON Talents] Loaded {} talents across {} jobs (1 point every {} levels)", 
                totalTalents, config.jobTalents.size(), config.pointsEveryNLevels);
            
        } catch (IOException e) {
            MMONCompat.LOGGER.error("[MMON Talents] Failed to load talents.json", e);
        }
        
        return config;
    }
    
    public int getPointsEveryNLevels() {
        return pointsEveryNLevels;
    }
    
    /** Talent points for a given job level. */
    public int getPointsForLevel(int jobLevel) {
        return TalentPoints.jobPointsForLevel(jobLevel);
    }
    
    public List<TalentDef> getTalents(String jobId) {
        // An unknown job yields an empty immutable list, never null.
        return jobTalents.getOrDefault(jobId, Collections.emptyList());
    }
    
    public TalentDef getTalent(String jobId, String talentId) {
        // Linear scan where the first definition with a matching id wins. The method returns null
        // when the job or the id is absent.
        for (TalentDef def : getTalents(jobId)) {
            if (def.id().equals(talentId)) {
                return def;
            }
        }
        return null;
    }
    
    public Map<String, List<TalentDef>> getAllTalents() {
        return Collections.unmodifiableMap(jobTalents);
    }
}
