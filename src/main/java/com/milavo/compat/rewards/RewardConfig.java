/*
 * Loads milestone rewards from mmon-compat/rewards.json under the given config directory into a
 * static map from aptitude to entries sorted by required level, writing a default file first when
 * none exists. RewardClaimHandler reads that map through findById and getAllRewards. writeToBuf
 * and readFromBuf carry the same structure over the network in a fixed field order. A failed load
 * leaves the previously loaded map in place.
 */
package com.milavo.compat.rewards;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milavo.compat.MMONCompat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2540;

public final class RewardConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // Map of aptitude → list of rewards for that aptitude
    private static Map<String, List<RewardEntry>> rewardsByAptitude = new HashMap<>();

    private RewardConfig() {}

    /**
     * The result is built in a fresh map and assigned to rewardsByAptitude only after every
     * aptitude has parsed. Any error, such as unreadable JSON or a milestone without id,
     * requiredLevel, name, description or rewards, is logged and the old table stays active;
     * before the first successful load that is the empty map.
     */
    public static void load(Path configDir) {
        Path dir = configDir.resolve("mmon-compat");
        Path file = dir.resolve("rewards.json");

        try {
            if (!Files.exists(dir)) {
                Files.createDirectories(dir);
            }

            if (!Files.exists(file)) {
                createDefault(file);
            }

            String json = Files.readString(file);
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            // A root without a "rewards" object leaves rewardsObj null, and the loop below then
            // throws into the catch.
            JsonObject rewardsObj = root.getAsJsonObject("rewards");

            Map<String, List<RewardEntry>> loaded = new HashMap<>();

            for (Map.Entry<String, JsonElement> aptEntry : rewardsObj.entrySet()) {
                String aptitude = aptEntry.getKey();
                JsonArray milestones = aptEntry.getValue().getAsJsonArray();
                List<RewardEntry> entries = new ArrayList<>();

                for (JsonElement milestoneEl : milestones) {
                    JsonObject m = milestoneEl.getAsJsonObject();
                    String id = m.get("id").getAsString();
                    int requiredLevel = m.get("requiredLevel").getAsInt();
                    String name = m.get("name").getAsString();
                    String description = m.get("description").getAsString();

                    List<RewardEntry.RewardGrant> grants = new ArrayList<>();
                    JsonArray rewardsArr = m.getAsJsonArray("rewards");
                    for (JsonElement grantEl : rewardsArr) {
                        JsonObject g = grantEl.getAsJsonObject();
                        RewardType type = RewardType.fromString(g.get("type").getAsString());
                        // Optional grant fields default to a null item, count 1, a null nbt and a
                        // null command. currencyAmount takes priority over amount, and with
                        // neither the value is 0, which the count-based grants in
                        // RewardClaimHandler raise to 1.
                        String item = g.has("item") ? g.get("item").getAsString() : null;
                        int count = g.has("count") ? g.get("count").getAsInt() : 1;
                        String nbt = g.has("nbt") ? g.get("nbt").getAsString() : null;
                        long currency = g.has("currencyAmount") ? g.get("currencyAmount").getAsLong()
                                : (g.has("amount") ? g.get("amount").getAsLong() : 0);
                        String command = g.has("command") ? g.get("command").getAsString() : null;

                        grants.add(new RewardEntry.RewardGrant(type, item, count, nbt, currency, command));
                    }

                    entries.add(new RewardEntry(id, aptitude, requiredLevel, name, description, grants));
                }

                // Sort by required level
                entries.sort(java.util.Comparator.comparingInt(RewardEntry::getRequiredLevel));
                // Entries are sorted by required level before they are stored, and because
                // List.sort is stable, milestones at the same level keep their file order.
                loaded.put(aptitude, entries);
            }

            rewardsByAptitude = loaded;
            MMONCompat.LOGGER.info("[MMON Compat] Loaded {} reward configs for {} aptitudes",
                    loaded.values().stream().mapToInt(List::size).sum(), loaded.size());

        } catch (Exception e) {
            MMONCompat.LOGGER.error("[MMON Compat] Failed to load rewards config", e);
        }
    }

    /**
     * An aptitude with no configured rewards yields an empty immutable list rather than null.
     */
    public static List<RewardEntry> getRewards(String aptitude) {
        return rewardsByAptitude.getOrDefault(aptitude, Collections.emptyList());
    }

    /**
     * Returns a read-only view of the map current at call time. A later load swaps in a new map,
     * so a view taken earlier keeps showing the old one.
     */
    public static Map<String, List<RewardEntry>> getAllRewards() {
        return Collections.unmodifiableMap(rewardsByAptitude);
    }

    /**
     * Linear scan over every aptitude that returns the first entry with the id in HashMap
     * iteration order. An id repeated under two aptitudes can resolve to either entry, and an
     * unknown id returns null.
     */
    public static RewardEntry findById(String rewardId) {
        for (List<RewardEntry> entries : rewardsByAptitude.values()) {
            for (RewardEntry entry : entries) {
                if (entry.getId().equals(rewardId)) return entry;
            }
        }
        return null;
    }

    /**
     * Wire layout: the number of aptitudes, then for each aptitude its name string, an entry count
     * and each entry as encoded by RewardEntry.writeToBuf. readFromBuf reads the counts with
     * readInt in this same order, so any change must be made to both methods.
     */
    public static void writeToBuf(class_2540 buf) {
        buf.method_53002(rewardsByAptitude.size());
        for (Map.Entry<String, List<RewardEntry>> entry : rewardsByAptitude.entrySet()) {
            buf.method_10814(entry.getKey());
            buf.method_53002(entry.getValue().size());
            for (RewardEntry reward : entry.getValue()) {
                reward.writeToBuf(buf);
            }
        }
    }

    /**
     * Returns a new map and leaves rewardsByAptitude untouched. Entries keep the order they were
     * written in, which is the sorted order from load.
     */
    public static Map<String, List<RewardEntry>> readFromBuf(class_2540 buf) {
        int aptCount = buf.readInt();
        Map<String, List<RewardEntry>> result = new HashMap<>();
        for (int i = 0; i < aptCount; i++) {
            String aptitude = buf.method_19772();
            int rewardCount = buf.readInt();
            List<RewardEntry> entries = new ArrayList<>();
            for (int j = 0; j < rewardCount; j++) {
                entries.add(RewardEntry.readFromBuf(buf));
            }
            result.put(aptitude, entries);
        }
        return result;
    }

    /**
     * Written only when rewards.json is missing. The default grants use the "amount" key, which
     * load accepts in place of "currencyAmount", and the command grant relies on the {player}
     * substitution done by grantCommand.
     */
    private static void createDefault(Path file) throws IOException {
        String defaultConfig = """
        {
          "rewards": {
            "strength": [
              {
                "id": "strength_5",
                "requiredLevel": 5,
                "name": "Warrior's Bounty",
                "description": "Reach Strength level 5",
                "rewards": [
                  { "type": "item", "item": "minecraft:iron_sword", "count": 1 },
                  { "type": "currency", "amount": 500 }
                ]
              },
              {
                "id": "strength_10",
                "requiredLevel": 10,
                "name": "Might of the Titan",
                "description": "Reach Strength level 10",
                "rewards": [
                  { "type": "item", "item": "minecraft:diamond_sword", "count": 1 },
                  { "type": "currency", "amount": 2000 }
                ]
              }
            ],
            "constitution": [
              {
                "id": "constitution_5",
                "requiredLevel": 5,
                "name": "Endurance Reward",
                "description": "Reach Constitution level 5",
                "rewards": [
                  { "type": "item", "item": "minecraft:golden_apple", "count": 3 }
                ]
              }
            ],
            "dexterity": [
              {
                "id": "dexterity_5",
                "requiredLevel": 5,
                "name": "Swift Boots",
                "description": "Reach Dexterity level 5",
                "rewards": [
                  { "type": "item", "item": "minecraft:leather_boots", "count": 1 },
                  { "type": "currency", "amount": 300 }
                ]
              }
            ],
            "defense": [
              {
                "id": "defense_5",
                "requiredLevel": 5,
                "name": "Shield Bearer",
                "description": "Reach Defense level 5",
                "rewards": [
                  { "type": "item", "item": "minecraft:shield", "count": 1 }
                ]
              }
            ],
            "intelligence": [
              {
                "id": "intelligence_5",
                "requiredLevel": 5,
                "name": "Scholar's Gift",
                "description": "Reach Intelligence level 5",
                "rewards": [
                  { "type": "item", "item": "minecraft:book", "count": 5 },
                  { "type": "command", "command": "give {player} minecraft:experience_bottle 16" }
                ]
              }
            ],
            "building": [
              {
                "id": "building_5",
                "requiredLevel": 5,
                "name": "Builder's Kit",
                "description": "Reach Building level 5",
                "rewards": [
                  { "type": "item", "item": "minecraft:diamond_pickaxe", "count": 1 },
                  { "type": "currency", "amount": 500 }
                ]
              }
            ],
            "magic": [
              {
                "id": "magic_5",
                "requiredLevel": 5,
                "name": "Arcane Essence",
                "description": "Reach Magic level 5",
                "rewards": [
                  { "type": "item", "item": "minecraft:ender_pearl", "count": 8 }
                ]
              }
            ],
            "luck": [
              {
                "id": "luck_5",
                "requiredLevel": 5,
                "name": "Lucky Charm",
                "description": "Reach Luck level 5",
                "rewards": [
                  { "type": "item", "item": "minecraft:emerald", "count": 5 },
                  { "type": "currency", "amount": 1000 }
                ]
              }
            ]
          }
        }
        """;
        Files.writeString(file, defaultConfig);
    }
}
