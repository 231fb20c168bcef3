/*
 * Loads job settings from mmon-compat/jobs.json in the Fabric config directory into a JobConfig.
 * If the file is missing or empty, the built-in defaults are used: max level 50, XP base 100,
 * exponent 1.5, no jobs. load reads the top-level numbers and the disabled list, then passes each
 * entry under "jobs" to parseJob. parseJob fills in missing display fields and copies the
 * per-event XP tables into a JobDefinition. Callers then ask for level XP thresholds, look up jobs
 * and check the disabled set.
 */
package com.milavo.compat.jobs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milavo.compat.MMONCompat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

public class JobConfig {

    private static final Gson GSON = new Gson();

    private int maxLevel = 50;
    private double xpFormulaBase = 100.0;
    private double xpFormulaExponent = 1.5;
    /**
     * A LinkedHashMap keeps the order of jobs.json, so getJobs and getJobIds list jobs in the
     * order the file declares them.
     */
    private final Map<String, JobDefinition> jobs = new LinkedHashMap<>();
    private final Set<String> disabledJobs = new HashSet<>();

    public static JobConfig load() {
        JobConfig config = new JobConfig();
        Path configPath = FabricLoader.getInstance().getConfigDir()
            .resolve("mmon-compat/jobs.json");

        if (!Files.exists(configPath)) {
            MMONCompat.LOGGER.warn("[MMON Jobs] jobs.json not found at {}", configPath);
            return config;
        }

        try {
            String json = Files.readString(configPath);
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            // Gson returns null rather than throwing when the file holds no JSON value, so this
            // covers an empty file.
            if (root == null) {
                MMONCompat.LOGGER.warn("[MMON Jobs] jobs.json at {} is empty", configPath);
                return config;
            }

            if (root.has("maxLevel")) {
                config.maxLevel = root.get("maxLevel").getAsInt();
            }
            if (root.has("xpFormulaBase")) {
                config.xpFormulaBase = root.get("xpFormulaBase").getAsDouble();
            }
            if (root.has("xpFormulaExponent")) {
                config.xpFormulaExponent = root.get("xpFormulaExponent").getAsDouble();
            }
            // Ids here are only collected into a set, so duplicates collapse. An id does not have
            // to match any entry under "jobs".
            if (root.has("disabledJobs")) {
                for (JsonElement el : root.getAsJsonArray("disabledJobs")) {
                    config.disabledJobs.add(el.getAsString());
                }
            }

            if (root.has("jobs")) {
                JsonObject jobsObj = root.getAsJsonObject("jobs");
                for (var entry : jobsObj.entrySet()) {
                    String jobId = entry.getKey();
                    // A job whose value is not a JSON object throws here. The catch below then
                    // stops the loop, so any later jobs are not loaded.
                    JsonObject jobObj = entry.getValue().getAsJsonObject();
                    JobDefinition def = parseJob(jobId, jobObj);
                    config.jobs.put(jobId, def);
                }
            }

            MMONCompat.LOGGER.info("[MMON Jobs] Loaded {} job definitions (max level: {}, {} desabilitados)",
                config.jobs.size(), config.maxLevel, config.disabledJobs.size());

        } catch (IOException | RuntimeException e) {
            MMONCompat.LOGGER.error("[MMON Jobs] Failed to load jobs.json", e);
        }

        return config;
    }

    /** @return true se o job foi desabilitado na config. */
    public boolean isDisabled(String jobId) {
        return disabledJobs.contains(jobId);
    }

    private static JobDefinition parseJob(String id, JsonObject obj) {
        String displayName = obj.has("displayName") ? obj.get("displayName").getAsString() : id;
        String description = obj.has("description") ? obj.get("description").getAsString() : "";
        String icon = obj.has("icon") ? obj.get("icon").getAsString() : "minecraft:paper";
        String color = obj.has("color") ? obj.get("color").getAsString() : "#FFFFFF";

        Map<String, Map<String, Integer>> xpSources = new LinkedHashMap<>();
        if (obj.has("xpSources")) {
            JsonObject sourcesObj = obj.getAsJsonObject("xpSources");
            for (var sourceEntry : sourcesObj.entrySet()) {
                String eventType = sourceEntry.getKey();
                Map<String, Integer> entries = new LinkedHashMap<>();
                JsonObject entriesObj = sourceEntry.getValue().getAsJsonObject();
                for (var e : entriesObj.entrySet()) {
                    // Each inner key is a target within the event type. A "_default" key serves
                    // JobDefinition.getXpFor as the fallback amount for targets not listed.
                    entries.put(e.getKey(), e.getValue().getAsInt());
                }
                xpSources.put(eventType, entries);
            }
        }

        // The six-argument constructor gives the job a radar of six 50s, non-adaptive, and
        // difficulties of 0.
        return new JobDefinition(id, displayName, description, icon, color, xpSources);
    }

    public int getMaxLevel() { return maxLevel; }

    public int getXpForLevel(int level) {
        // The result is truncated toward zero. With the defaults, level 4 gives 100 × 4^1.5 = 800,
        // level 2 gives 282.84 → 282, and level 0 gives 0.
        return (int)(xpFormulaBase * Math.pow(level, xpFormulaExponent));
    }

    public Map<String, JobDefinition> getJobs() { return Collections.unmodifiableMap(jobs); }

    public JobDefinition getJob(String id) { return jobs.get(id); }

    public List<String> getJobIds() { return new ArrayList<>(jobs.keySet()); }
}
