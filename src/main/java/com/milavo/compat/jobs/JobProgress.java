package com.milavo.compat.jobs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;

/**
 * Stores all job data for a single player.
 */
public class JobProgress {
    /**
     * Insertion order is kept, so toNbt writes jobs in the order they were first created.
     * getJobIds returns the live key set, so removing an ID through it deletes that job's data.
     */
    private final Map<String, JobData> jobs = new LinkedHashMap<>();

    // Active job IDs by slot index. Empty slots are null.
    // More slots unlock at higher player levels.
    private final List<String> activeJobs = new ArrayList<>();

    private QuestData activeQuest = null;

    public static class JobData {
        public int level = 0;
        public int xp = 0;
        public long totalXp = 0; // total XP across all levels
        /** Talent ID → rank (0 = not allocated). */
        public Map<String, Integer> talentRanks = new LinkedHashMap<>();
    }

    public JobData getOrCreate(String jobId) {
        // Any lookup through here stores an empty JobData, and that entry is saved even if it is
        // never changed. addXp and allocateTalent both create entries this way.
        return jobs.computeIfAbsent(jobId, k -> new JobData());
    }

    public int getLevel(String jobId) {
        var data = jobs.get(jobId);
        return data != null ? data.level : 0;
    }

    public int getXp(String jobId) {
        var data = jobs.get(jobId);
        return data != null ? data.xp : 0;
    }

    public Set<String> getJobIds() {
        return jobs.keySet();
    }

    // ── Active Job Slots ──

    /**
     * How many job slots are unlocked at the given player level.
     * Capped at the configured job roster size.
     */
    public int getJobSlotCount(int playerLevel) {
        // With player level 800 the base is 6; with 2 bonus slots that becomes 8, which is then
        // capped at the roster size.
        int base;
        if (playerLevel >= 1400) base = 8;
        else if (playerLevel >= 1049) base = 7;
        else if (playerLevel >= 750) base = 6;
        else if (playerLevel >= 500) base = 5;
        else if (playerLevel >= 300) base = 4;
        else base = 3;
        // Bonus slots (0 by default)
        return Math.min(maxJobSlots(), base + bonusJobSlots);
    }

    /** The job roster size — maximum number of simultaneously-active jobs. Falls back to 19 without a config. */
    public static int maxJobSlots() {
        var cfg = com.milavo.compat.MMONCompat.getJobConfig();
        // The config is read on every call, so the cap follows whatever config is current. Jobs
        // already sitting in slots above a lowered cap stay in activeJobs.
        return (cfg != null && cfg.getJobs() != null && !cfg.getJobs().isEmpty())
                ? cfg.getJobs().size() : 19;
    }

    /** Ordered list of active job IDs. Empty slots are null. Returns unmodifiable view. */
    public List<String> getActiveJobs() {
        return Collections.unmodifiableList(activeJobs);
    }

    /**
     * Set the active job at a given slot index.
     * Fails if the slot is not unlocked at the given player level.
     * Ensures no other slot holds this job ID.
     */
    public boolean setActiveJob(int slot, String jobId, int playerLevel) {
        int maxSlots = getJobSlotCount(playerLevel);
        // Only the target slot is checked against the current cap. Jobs already in higher slots
        // are not evicted.
        if (slot < 0 || slot >= maxSlots) return false;
        // Remove this job from any other slot first (can't dual-slot same job)
        int prev = activeJobs.indexOf(jobId);
        if (prev >= 0) activeJobs.set(prev, null);
        // Extend list if needed
        while (activeJobs.size() <= slot) activeJobs.add(null);
        // The old slot is cleared to null, so other jobs keep their index. Setting A into
        // slot 2 turns [A,B,C] into [null,B,A], replacing the job that held slot 2.
        activeJobs.set(slot, jobId);
        // Trim trailing nulls
        while (!activeJobs.isEmpty() && activeJobs.get(activeJobs.size() - 1) == null) {
            // Inner nulls are kept as gaps so other jobs keep their index. Only the tail is
            // trimmed, so size() is one past the highest filled slot.
            activeJobs.remove(activeJobs.size() - 1);
        }
        return true;
    }

    /**
     * Activate a job in the first available slot.
     * Fails if the job is already active or all unlocked slots are taken.
     */
    public boolean activateJob(String jobId, int playerLevel) {
        if (isJobActive(jobId)) return false;
        int maxSlots = getJobSlotCount(playerLevel);
        // Null gaps are not counted: [A,null,C] counts as 2.
        long activeCount = activeJobs.stream().filter(j -> j != null).count();
        if (activeCount >= maxSlots) return false;
        // Find first empty slot
        for (int i = 0; i < maxSlots; i++) {
            // An index past the end of the list counts as an empty slot. Earlier gaps are reused
            // before the list grows.
            if (i >= activeJobs.size() || activeJobs.get(i) == null) {
                return setActiveJob(i, jobId, playerLevel);
            }
        }
        return false;
    }

    /**
     * Deactivate a job (free slot but keep level/XP).
     * Returns true if the job was active and has been deactivated.
     */
    public boolean deactivateJob(String jobId) {
        if (!isJobActive(jobId)) return false;
        int index = activeJobs.indexOf(jobId);
        if (index >= 0) {
            // The slot is set to null instead of removed so jobs in later slots keep their index.
            activeJobs.set(index, null);
            // Trim trailing nulls
            while (!activeJobs.isEmpty() && activeJobs.get(activeJobs.size() - 1) == null) {
                activeJobs.remove(activeJobs.size() - 1);
            }
        }
        return true;
    }

    public boolean isJobActive(String jobId) {
        return activeJobs.contains(jobId);
    }

    /**
     * Sum of all job levels for this player.
     */
    public int getTotalJobLevels() {
        int total = 0;
        // Every job with data counts, active or not. JobProgressState adds this sum into the
        // player level.
        for (var data : jobs.values()) total += data.level;
        return total;
    }

    /**
     * Add XP to a job and check for level-up. Returns levels gained.
     *
     * @param jobId - job identifier
     * @param amount - XP to add
     * @param config - main job configuration
     * @return number of levels gained (0 = no level-up)
     */
    public int addXp(String jobId, int amount, JobConfig config) {
        var data = getOrCreate(jobId);
        int levelsGained = 0;

        data.xp += amount;
        data.totalXp += amount;

        // Check for level-ups
        while (data.level < config.getMaxLevel()) {
            // Each level's cost is taken from the remaining xp, so one large amount can grant
            // several levels. If level 3 costs 100 and level 4 costs 80, 190 xp at level 2 ends at
            // level 4 with 10 xp left.
            int required = config.getXpForLevel(data.level + 1);
            if (data.xp >= required) {
                data.xp -= required;
                data.level++;
                levelsGained++;
            } else {
                break;
            }
        }

        // Cap at max
        if (data.level >= config.getMaxLevel()) {
            // Leftover xp at max level is discarded, but totalXp keeps the full amount.
            data.xp = 0;
        }

        return levelsGained;
    }

    // ── NBT Serialization ──

    public class_2487 toNbt() {
        class_2487 root = new class_2487();
        class_2487 jobsNbt = new class_2487();
        for (var entry : jobs.entrySet()) {
            class_2487 jobNbt = new class_2487();
            jobNbt.method_10569("level", entry.getValue().level);
            jobNbt.method_10569("xp", entry.getValue().xp);
            jobNbt.method_10544("totalXp", entry.getValue().totalXp);
            // An empty talent map writes no "talents" key, and fromNbt checks for that key before
            // reading it.
            if (!entry.getValue().talentRanks.isEmpty()) {
                class_2487 talentsNbt = new class_2487();
                for (var t : entry.getValue().talentRanks.entrySet()) {
                    talentsNbt.method_10569(t.getKey(), t.getValue());
                }
                jobNbt.method_10566("talents", talentsNbt);
            }
            jobsNbt.method_10566(entry.getKey(), jobNbt);
        }
        root.method_10566("jobData", jobsNbt);

        // Active job slots list
        class_2499 activeNbt = new class_2499();
        for (String jobId : activeJobs) {
            // Gaps are not saved, so slots collapse on reload. [A,null,C] reloads as [A,C], which
            // moves C from slot 2 to slot 1.
            if (jobId != null) activeNbt.add(class_2519.method_23256(jobId));
                // Note: empty slots (null) are skipped
        }
        root.method_10566("activeJobs", activeNbt);

        if (activeQuest != null) {
            root.method_10566("activeQuest", activeQuest.toNbt());
        }

        // Zero counters and empty collections are not written at all.
        if (extraHomes > 0) root.method_10569("extraHomes", extraHomes);
        if (bonusJobSlots > 0) root.method_10569("bonusJobSlots", bonusJobSlots);
        if (!visitedBiomes.isEmpty()) {
            class_2499 vb = new class_2499();
            for (String b : visitedBiomes) vb.add(class_2519.method_23256(b));
            root.method_10566("visitedBiomes", vb);
        }
        if (!bossEssences.isEmpty()) {
            class_2487 be = new class_2487();
            for (var e : bossEssences.entrySet()) be.method_10569(e.getKey(), e.getValue());
            root.method_10566("bossEssences", be);
        }
        if (bossKills > 0) root.method_10569("bossKills", bossKills);

        return root;
    }

    public static JobProgress fromNbt(class_2487 nbt) {
        var progress = new JobProgress();

        // Check for the "jobData" wrapper first.
        // Legacy NBT stored each job separately at the root level.
        class_2487 jobsNbt;
        // In the legacy layout, job entries share the root with the other fields.
        if (nbt.method_10545("jobData")) {
            jobsNbt = nbt.method_10562("jobData");
        } else {
            jobsNbt = nbt;
        }

        for (String key : jobsNbt.method_10541()) {
            // In the legacy layout the root also holds the activeJobs list, which is not a job
            // entry.
            if (key.equals("activeJobs")) continue; // skip meta field
            class_2487 jobNbt = jobsNbt.method_10562(key);
            var data = progress.getOrCreate(key);
            data.level = jobNbt.method_10550("level");
            data.xp = jobNbt.method_10550("xp");
            data.totalXp = jobNbt.method_10537("totalXp");
            if (jobNbt.method_10545("talents")) {
                class_2487 talentsNbt = jobNbt.method_10562("talents");
                for (String talentKey : talentsNbt.method_10541()) {
                    data.talentRanks.put(talentKey, talentsNbt.method_10550(talentKey));
                }
            }
        }

        // Active job slots
        if (nbt.method_10545("activeJobs")) {
            // Entries fill slots from 0 in list order.
            class_2499 activeNbt = nbt.method_10554("activeJobs", 8); // 8 = TAG_STRING
            for (int i = 0; i < activeNbt.size(); i++) {
                progress.activeJobs.add(activeNbt.method_10608(i));
            }
        }

        // Active Quest
        if (nbt.method_10545("activeQuest")) {
            progress.activeQuest = QuestData.fromNbt(nbt.method_10562("activeQuest"));
        }

        progress.extraHomes = nbt.method_10550("extraHomes");
        progress.bonusJobSlots = nbt.method_10550("bonusJobSlots");
        if (nbt.method_10545("visitedBiomes")) {
            class_2499 vb = nbt.method_10554("visitedBiomes", 8);
            for (int i = 0; i < vb.size(); i++) progress.visitedBiomes.add(vb.method_10608(i));
        }
        if (nbt.method_10545("bossKills")) progress.bossKills = nbt.method_10550("bossKills");
        if (nbt.method_10545("bossEssences")) {
            class_2487 be = nbt.method_10562("bossEssences");
            for (String key : be.method_10541()) progress.bossEssences.put(key, be.method_10550(key));
        }
        return progress;
    }

    // ── Extra Homes & Bonus Job Slots ──
    private int extraHomes = 0;
    public int getExtraHomes() { return extraHomes; }
    /**
     * Negative n is clamped to 0, so these counters never decrease.
     */
    public void addExtraHome(int n) { extraHomes += Math.max(0, n); }
    private int bonusJobSlots = 0;
    public int getBonusJobSlots() { return bonusJobSlots; }
    public void addBonusJobSlot(int n) { bonusJobSlots += Math.max(0, n); }

    // ── Boss Essence ──
    // Map of bossId → count of essence drops.
    private final java.util.Map<String, Integer> bossEssences = new java.util.LinkedHashMap<>();
    public int getBossEssence(String bossId) { return bossEssences.getOrDefault(bossId, 0); }
    /**
     * A boss seen for the first time starts at 1, and each later call adds 1.
     */
    public void addBossEssence(String bossId) { bossEssences.merge(bossId, 1, Integer::sum); }
    private int bossKills = 0;
    public int getBossKills() { return bossKills; }
    public void addBossKill() { bossKills++; }

    // ── Visited Biomes ──
    // Set of biome IDs the player has visited.
    private final java.util.LinkedHashSet<String> visitedBiomes = new java.util.LinkedHashSet<>();
    /**
     * This returns the live set, so changes made by callers become part of the saved data.
     */
    public java.util.Set<String> getVisitedBiomes() { return visitedBiomes; }
    public boolean visitBiome(String biomeId) { return visitedBiomes.add(biomeId); }

    // ── Quests ──
    public QuestData getActiveQuest() { return activeQuest; }
    public boolean hasActiveQuest() { return activeQuest != null; }
    /**
     * Only one quest can be active. An existing quest blocks acceptance rather than being
     * replaced.
     */
    public boolean acceptQuest(QuestData quest) { if (activeQuest != null) return false; activeQuest = quest; return true; }
    public void abandonQuest() { activeQuest = null; }
    /**
     * Returns null when no quest is active.
     */
    public QuestData completeQuest() { QuestData completed = activeQuest; activeQuest = null; return completed; }

    // ── Talent Trees ──
    // Per-job, per-talent rank tracking. Stored in JobData.talentRanks.

    /** Get the rank of a specific talent within a job. 0 if unallocated. */
    public int getTalentRank(String jobId, String talentId) {
        var data = jobs.get(jobId);
        if (data == null) return 0;
        return data.talentRanks.getOrDefault(talentId, 0);
    }

    /** Get total talent points spent within a job. */
    public int getSpentPoints(String jobId) {
        var data = jobs.get(jobId);
        if (data == null) return 0;
        return data.talentRanks.values().stream().mapToInt(Integer::intValue).sum();
    }

    /**
     * Attempt to allocate one point into a talent.
     *
     * @param jobId - job the talent belongs to
     * @param talentId - talent to invest in
     * @param config - talent configuration (provides max ranks, levels, etc.)
     * @return true if allocated, false if: no points left, talent at max rank,
     *         talent level requirement not met, or talent doesn't exist
     */
    public boolean allocateTalent(String jobId, String talentId, TalentConfig config) {
        var data = getOrCreate(jobId);
        int level = data.level;
        int totalPoints = config.getPointsForLevel(level);
        int spentPoints = data.talentRanks.values().stream().mapToInt(Integer::intValue).sum();
        // Points are checked before the talent lookup, so with no points left even an unknown
        // talent returns false.
        if (spentPoints >= totalPoints) return false; // no points available

        var def = config.getTalent(jobId, talentId);
        if (def == null) return false;
        // Check job level requirement
        if (level < def.requiredLevel()) return false;
        // Check max ranks
        int currentRank = data.talentRanks.getOrDefault(talentId, 0);
        if (currentRank >= def.maxRanks()) return false;

        // Each successful call adds exactly one rank.
        data.talentRanks.put(talentId, currentRank + 1);
        return true;
    }

    /** Get all talent ranks for a job. Returns an unmodifiable copy. */
    public java.util.Map<String, Integer> getTalentRanks(String jobId) {
        var data = jobs.get(jobId);
        if (data == null) return java.util.Map.of();
        return java.util.Map.copyOf(data.talentRanks);
    }
}
