/*
 * Loads quest objectives from mmon-compat/quests.json in the config directory into a map from job,
 * then tier name, to objective lists, and picks one to build a QuestData. A missing file or an
 * IOException leaves the map empty, so lookups return empty lists. tierAlvo turns equipped gear
 * into a strength of 0 to 10. generateQuest uses that value to prefer objectives whose numeric
 * tier is nearest, and takes the time limit from the QuestTier matching the tier name.
 */
package com.milavo.compat.jobs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milavo.compat.MMONCompat;
import com.milavo.compat.weapons.MaterialTier;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/**
 * Loads quest objectives from quests.json config file.
 * Maps (job, tier) -> List<QuestObjective> for random selection.
 */
public class QuestConfig {
    private static final Gson GSON = new Gson();

    /**
     * The outer key is the job id and the inner key is the tier id from the file, e.g. "easy".
     * LinkedHashMap keeps the file's order.
     */
    private final Map<String, Map<String, List<QuestObjective>>> objectives = new LinkedHashMap<>();

    public static QuestConfig load() {
        QuestConfig config = new QuestConfig();
        Path configPath = FabricLoader.getInstance().getConfigDir().resolve("mmon-compat/quests.json");
        if (!Files.exists(configPath)) {
            MMONCompat.LOGGER.warn("[MMON Quests] quests.json not found at {}", configPath);
            return config;
        }
        try {
            String json = Files.readString(configPath);
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            // A file without a "quests" object gives an empty config and no count is logged. Only
            // IOException is caught below, so any other exception thrown while parsing leaves
            // load.
            if (root != null && root.has("quests")) {
                JsonObject questsObj = root.getAsJsonObject("quests");
                int totalObjectives = 0;
                for (Map.Entry<String, JsonElement> jobEntry : questsObj.entrySet()) {
                    String jobId = jobEntry.getKey();
                    JsonObject tiersObj = jobEntry.getValue().getAsJsonObject();
                    Map<String, List<QuestObjective>> tierMap = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> tierEntry : tiersObj.entrySet()) {
                        String tierId = tierEntry.getKey();
                        JsonArray objectivesArr = tierEntry.getValue().getAsJsonArray();
                        List<QuestObjective> list = new ArrayList<>();
                        for (JsonElement elem : objectivesArr) {
                            JsonObject obj = elem.getAsJsonObject();
                            // type, target, amount and desc are read without a has() check, unlike
                            // the three optional fields that follow.
                            String type = obj.get("type").getAsString();
                            String target = obj.get("target").getAsString();
                            int amount = obj.get("amount").getAsInt();
                            String desc = obj.get("desc").getAsString();
                            // Optional fields fall back to: pokemonType null (no type condition),
                            // minLevel 0 (no level condition), tier -1 (not tied to a gear tier).
                            String pokemonType = obj.has("pokemonType") ? obj.get("pokemonType").getAsString() : null;
                            int minLevel = obj.has("minLevel") ? obj.get("minLevel").getAsInt() : 0;
                            int tier = obj.has("tier") ? obj.get("tier").getAsInt() : -1;
                            list.add(new QuestObjective(type, target, amount, desc, pokemonType, minLevel, tier));
                        }
                        tierMap.put(tierId, list);
                        totalObjectives += list.size();
                    }
                    config.objectives.put(jobId, tierMap);
                }
                MMONCompat.LOGGER.info("[MMON Quests] Loaded {} objectives across {} jobs", totalObjectives, config.objectives.size());
            }
        } catch (IOException e) {
            MMONCompat.LOGGER.error("[MMON Quests] Failed to load quests.json", e);
        }
        return config;
    }

    /**
     * An unknown job or tier gives an immutable empty list, never null.
     */
    public List<QuestObjective> getObjectives(String jobId, String tierId) {
        Map<String, List<QuestObjective>> tierMap = objectives.get(jobId);
        if (tierMap == null) return List.of();
        return tierMap.getOrDefault(tierId, List.of());
    }

    public boolean hasObjectives(String jobId, String tierId) {
        return !getObjectives(jobId, tierId).isEmpty();
    }

    /** Nível do item mais forte equipado (armaduras + mãos), 0-10; sem gear → referência do level do job. */
    public static int tierAlvo(class_3222 player, int jobLevel) {
        // Starting at -1 means the job-level fallback is used unless some armour or hand stack
        // yields a tier of 0 or more.
        int melhor = -1;
        for (class_1799 stack : player.method_5661()) // armaduras
            melhor = Math.max(melhor, MaterialTier.tierOf(stack));
        melhor = Math.max(melhor, MaterialTier.tierOf(player.method_6047())); // mão principal
        melhor = Math.max(melhor, MaterialTier.tierOf(player.method_6079())); // mão secundária
        if (melhor >= 0) return Math.min(10, melhor);
        // Job level divided by 10 and clamped to 0..10: level 47 gives 4, level 150 gives 10.
        return Math.min(10, Math.max(0, jobLevel / 10)); // fallback
    }

    /**
     * Gera quest para o tier do gear equipado: sorteia entre os objetivos com tier igual;
     * se não houver (faixa sem conteúdo), sorteia no tier mais próximo. Entradas sem
     * tier (-1) entram sempre no sorteio da primeira rodada (distância 0).
     */
    public QuestData generateQuest(String jobId, String tierId, int alvo, Random random) {
        List<QuestObjective> pool = getObjectives(jobId, tierId);
        if (pool.isEmpty()) return null;
        // Out-of-range alvo is clamped first, e.g. 14 becomes 10.
        alvo = Math.min(10, Math.max(0, alvo));
        // tenta o tier exato; se vazio, expande para os tiers a distância 1, 2, ...
        List<QuestObjective> match = new ArrayList<>();
        // Distance grows until something matches. Untiered (-1) entries count only at d=0,
        // together with exact matches, so their presence stops the widening. Example: alvo 6 and
        // tiers {2, 9} match nothing at d=0..2, and at d=3 only tier 9 matches.
        for (int d = 0; d <= 10 && match.isEmpty(); d++) {
            for (QuestObjective o : pool) {
                if (o.tier() < 0 ? d == 0 : Math.abs(o.tier() - alvo) == d) match.add(o);
            }
        }
        // If no tiered entry lies within distance 10, the whole pool is used.
        if (match.isEmpty()) match = pool;
        QuestObjective obj = match.get(random.nextInt(match.size()));

        // Get time limit from tier
        QuestData.QuestTier tier = QuestData.QuestTier.fromId(tierId);
        // An unknown tier id gets 3600000 ms, one hour.
        long timeLimitMillis = tier != null ? tier.timeLimitMillis : 3600000L;

        return new QuestData(
            jobId,
            tierId,
            obj.type(),
            obj.target(),
            obj.description(),
            obj.amount(),
            timeLimitMillis,
            obj.pokemonType(),
            obj.minPokemonLevel()
        );
    }

    /**
     * tier is the gear tier 0 to 10, or -1 when not set; it is unrelated to the tier-name key of
     * the map.
     */
    public record QuestObjective(String type, String target, int amount, String description,
                                  String pokemonType, int minPokemonLevel, int tier) {}
}
