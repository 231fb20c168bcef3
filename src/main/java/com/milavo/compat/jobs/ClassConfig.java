/*
 * Reads `classes.json` from the Fabric config directory, turning optional top-level progression
 * settings and one `JobDefinition` per entry under "classes" into a config object. Keys that are
 * missing keep their defaults. A missing file yields those defaults with no classes. Any read or
 * parse error is logged and also yields a fresh default config, so a half-parsed result is never
 * returned. The getters expose the level cap, the XP needed per level and the class definitions.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Loads the class definitions (XP sources, class metadata) and progression config
 * (max level, XP formula) from config/mmon-compat/classes.json.
 */
public class ClassConfig {
	private static final Gson GSON = new Gson();
	
	/**
	 * This default, like the two below it, applies when the JSON has no matching key.
	 */
	private int maxLevel = 200;
	private double xpFormulaBase = 100.0;
	private double xpFormulaExponent = 1.4;
	/**
	 * A `LinkedHashMap` keeps the JSON order, so `getClassIds` and `getClasses` list classes in
	 * file order.
	 */
	private final Map<String, JobDefinition> classes = new LinkedHashMap<>();
	
	public static ClassConfig load() {
		ClassConfig config = new ClassConfig();
		Path configPath = FabricLoader.getInstance().getConfigDir()
				.resolve("mmon-compat/classes.json");
		
		// A missing file is not an error: it only logs a warning and returns defaults with an
		// empty class map.
		if (!Files.exists(configPath)) {
			MMONCompat.LOGGER.warn("[MMON Classes] classes.json not found at {}", configPath);
			return config;
		}
		
		try {
			String json = Files.readString(configPath);
			JsonObject root = GSON.fromJson(json, JsonObject.class);
			
			if (root.has("maxLevel")) {
				config.maxLevel = root.get("maxLevel").getAsInt();
			}
			if (root.has("xpFormulaBase")) {
				config.xpFormulaBase = root.get("xpFormulaBase").getAsDouble();
			}
			if (root.has("xpFormulaExponent")) {
				config.xpFormulaExponent = root.get("xpFormulaExponent").getAsDouble();
			}
			
			if (root.has("classes")) {
				JsonObject classesObj = root.getAsJsonObject("classes");
				for (Map.Entry<String, JsonElement> entry : classesObj.entrySet()) {
					String classId = entry.getKey();
					// A class value that is not an object throws here. The catch below then
					// discards the whole load, not just this class.
					JsonObject classObj = entry.getValue().getAsJsonObject();
					
					JobDefinition def = parseClass(classId, classObj);
					config.classes.put(classId, def);
				}
			}
			
			MMONCompat.LOGGER.info("[MMON Classes] Loaded {} class definitions (max level: {})",
					config.classes.size(), config.maxLevel);
		} catch (IOException | RuntimeException e) {
			// Errors such as a non-numeric "maxLevel" are `RuntimeException`s and land here too. A
			// new config is returned because `config` may already hold values from part of the
			// file.
			MMONCompat.LOGGER.error("[MMON Classes] Failed to load classes.json", e);
			return new ClassConfig();
		}
		
		return config;
	}
	
	private static JobDefinition parseClass(String id, JsonObject obj) {
		// When a key is missing, the display name falls back to the id, the description to empty,
		// the icon to paper and the color to white.
		String displayName = obj.has("displayName") ? obj.get("displayName").getAsString() : id;
		String description = obj.has("description") ? obj.get("description").getAsString() : "";
		String icon = obj.has("icon") ? obj.get("icon").getAsString() : "minecraft:paper";
		String color = obj.has("color") ? obj.get("color").getAsString() : "#FFFFFF";
		
		Map<String, Map<String, Integer>> xpSources = new LinkedHashMap<>();
		if (obj.has("xpSources")) {
			JsonObject sourcesObj = obj.getAsJsonObject("xpSources");
			for (Map.Entry<String, JsonElement> sourceEntry : sourcesObj.entrySet()) {
				String eventType = sourceEntry.getKey();
				Map<String, Integer> entries = new LinkedHashMap<>();
				
				JsonObject entriesObj = sourceEntry.getValue().getAsJsonObject();
				for (Map.Entry<String, JsonElement> entry : entriesObj.entrySet()) {
					entries.put(entry.getKey(), entry.getValue().getAsInt());
				}
				
				xpSources.put(eventType, entries);
			}
		}
		
		// Radar padrão (todo 50), sobrescrito pelo JSON (0..100 por eixo).
		// Dificuldade limitada a 0..5.
		int[] radar = {50, 50, 50, 50, 50, 50};
		if (obj.has("radar") && obj.get("radar").isJsonObject()) {
			JsonObject ro = obj.getAsJsonObject("radar");
			for (int i = 0; i < RADAR_KEYS.length; i++) {
				if (ro.has(RADAR_KEYS[i])) {
					radar[i] = Math.max(0, Math.min(100, ro.get(RADAR_KEYS[i]).getAsInt()));
				}
			}
		}
		boolean radarAdaptativo = obj.has("radar_adaptativo") && obj.get("radar_adaptativo").getAsBoolean();
		int diffPlay = 0, diffMaster = 0;
		if (obj.has("dificuldade") && obj.get("dificuldade").isJsonObject()) {
			JsonObject d = obj.getAsJsonObject("dificuldade");
			// Difficulty is clamped the same way: 7 becomes 5.
			if (d.has("play")) diffPlay = Math.max(0, Math.min(5, d.get("play").getAsInt()));
			if (d.has("master")) diffMaster = Math.max(0, Math.min(5, d.get("master").getAsInt()));
		}

		return new JobDefinition(id, displayName, description, icon, color, xpSources, radar,
				radarAdaptativo, diffPlay, diffMaster);
	}

	/** Ordem canônica dos eixos do radar (barras). */
	public static final String[] RADAR_KEYS =
			{"ataque", "spell", "defesa", "mobilidade", "controle", "suporte"};
	
	public int getMaxLevel() {
		return maxLevel;
	}
	
	public int getXpForLevel(int level) {
		// With the defaults, level 10 gives 100 × 10^1.4 ≈ 2511.9, which is cut down to 2511.
		// Level 0 gives 0.
		return (int) (xpFormulaBase * Math.pow(level, xpFormulaExponent));
	}
	
	public Map<String, JobDefinition> getClasses() {
		// Callers get a read-only view and cannot add or remove classes.
		return Collections.unmodifiableMap(classes);
	}
	
	public JobDefinition getClassDef(String id) {
		// Returns null for an id that was not loaded.
		return classes.get(id);
	}
	
	public List<String> getClassIds() {
		// Returns a new list, so changes made by the caller do not touch the config.
		return new ArrayList<>(classes.keySet());
	}
}
