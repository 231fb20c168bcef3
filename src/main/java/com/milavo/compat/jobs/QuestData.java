/*
 * Mutable state of one player's active quest: objective, target, progress counter and wall-clock
 * timing. Progress rises through incrementProgress until it reaches requiredAmount, while
 * isExpired and getTimeRemainingMillis compare against the start time. toNbt and fromNbt persist
 * the quest, writing pokemonType only when set. QuestTier supplies each tier name's required job
 * level, duration and rewards.
 */
package com.milavo.compat.jobs;

import net.minecraft.class_2487;

/**
 * Represents a single active quest for a player.
 */
public class QuestData {
    // Job and tier (for time limit determination)
    public String jobId;
    public String tier; // "flash", "easy", "medium", "hard", "insane"

    // Objective
    public String objectiveType;
    public String target; // Mob ID, block ID, etc. (e.g., "minecraft:zombie", "minecraft:stone")
    public String description; // Display text
    public int requiredAmount; // How many times needed
    public int currentProgress; // Current count

    // Timing
    public long startTimeMillis; // System.currentTimeMillis() when quest was created
    public long timeLimitMillis; // Time limit in milliseconds (based on tier)

    // PVP/Battle conditions
    public String pokemonType; // null if no type condition
    public int minPokemonLevel; // minimum Pokemon level for condition

    /**
     * Leaves every field at its default for fromNbt to fill.
     */
    public QuestData() {
        // NBT deserialization constructor
    }

    public QuestData(String jobId, String tier, String objectiveType, String target,
                     String description, int requiredAmount, long timeLimitMillis,
                     String pokemonType, int minPokemonLevel) {
        this.jobId = jobId;
        this.tier = tier;
        this.objectiveType = objectiveType;
        this.target = target;
        this.description = description;
        this.requiredAmount = requiredAmount;
        this.currentProgress = 0;
        // The clock starts when the quest object is created, not when it is saved or sent.
        this.startTimeMillis = System.currentTimeMillis();
        this.timeLimitMillis = timeLimitMillis;
        this.pokemonType = pokemonType;
        this.minPokemonLevel = minPokemonLevel;
    }

    public boolean isExpired() {
        // Strictly greater: with start 1000 and limit 1800000, the quest is still active at
        // 1801000 and expired from 1801001.
        return System.currentTimeMillis() > startTimeMillis + timeLimitMillis;
    }

    public long getTimeRemainingMillis() {
        long remaining = (startTimeMillis + timeLimitMillis) - System.currentTimeMillis();
        // Clamped so an expired quest reports 0 rather than a negative time.
        return Math.max(0, remaining);
    }

    public void incrementProgress() {
        currentProgress++;
    }

    public boolean isCompleted() {
        // Uses >= so counts past the target still read as complete. A requiredAmount of 0 or less
        // is complete from the start.
        return currentProgress >= requiredAmount;
    }

    public boolean consumesItems() {
        // Only "COLLECT" counts; calling equals on the literal makes a null objectiveType return
        // false.
        return "COLLECT".equals(objectiveType);
    }

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("jobId", jobId);
        nbt.method_10582("tier", tier);
        nbt.method_10582("objectiveType", objectiveType);
        nbt.method_10582("target", target);
        nbt.method_10582("description", description);
        nbt.method_10569("requiredAmount", requiredAmount);
        nbt.method_10569("currentProgress", currentProgress);
        nbt.method_10544("startTimeMillis", startTimeMillis);
        nbt.method_10544("timeLimitMillis", timeLimitMillis);
        // The key is skipped when null, and fromNbt turns a missing key back into null.
        if (pokemonType != null) {
            nbt.method_10582("pokemonType", pokemonType);
        }
        nbt.method_10569("minPokemonLevel", minPokemonLevel);
        return nbt;
    }

    public static QuestData fromNbt(class_2487 nbt) {
        QuestData data = new QuestData();
        data.jobId = nbt.method_10558("jobId");
        data.tier = nbt.method_10558("tier");
        data.objectiveType = nbt.method_10558("objectiveType");
        data.target = nbt.method_10558("target");
        data.description = nbt.method_10558("description");
        data.requiredAmount = nbt.method_10550("requiredAmount");
        data.currentProgress = nbt.method_10550("currentProgress");
        data.startTimeMillis = nbt.method_10537("startTimeMillis");
        data.timeLimitMillis = nbt.method_10537("timeLimitMillis");
        // An absent key restores null, the "no type condition" value used by the constructor.
        data.pokemonType = nbt.method_10545("pokemonType") ? nbt.method_10558("pokemonType") : null;
        data.minPokemonLevel = nbt.method_10550("minPokemonLevel");
        return data;
    }

    // Quest tier enum for time limits and rewards
    public enum QuestTier {
        /**
         * Durations are 30, 60, 120, 180 and 360 minutes. INSANE alone grants gems, and its job XP
         * is lower than its cash, while the other tiers pay equal cash and XP.
         */
        FLASH("flash", 0, 30 * 60 * 1000L, 100, 0, 100),
        EASY("easy", 5, 60 * 60 * 1000L, 400, 0, 400),
        MEDIUM("medium", 20, 120 * 60 * 1000L, 1600, 0, 1600),
        HARD("hard", 60, 180 * 60 * 1000L, 6400, 0, 6400),
        INSANE("insane", 120, 360 * 60 * 1000L, 16000, 5, 12800);

        public final String id;
        public final int requiredJobLevel;
        public final long timeLimitMillis;
        public final int rewardCash;
        public final int rewardGems;
        public final int rewardJobXp;

        QuestTier(String id, int requiredJobLevel, long timeLimitMillis, int rewardCash, int rewardGems, int rewardJobXp) {
            this.id = id;
            this.requiredJobLevel = requiredJobLevel;
            this.timeLimitMillis = timeLimitMillis;
            this.rewardCash = rewardCash;
            this.rewardGems = rewardGems;
            this.rewardJobXp = rewardJobXp;
        }

        /**
         * Linear search by id. An unknown or null id returns null, so callers must supply a
         * default, as generateQuest does with one hour.
         */
        public static QuestTier fromId(String id) {
            for (QuestTier tier : values()) {
                if (tier.id.equals(id)) return tier;
            }
            return null;
        }
    }
}
