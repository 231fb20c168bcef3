/*
 * Holds client-side job, talent, slot and XP data in static fields that the apply methods replace
 * wholesale from server data and that getters hand to UI code. List and map getters return the
 * live collections, not copies. Lookups that miss return fresh default objects, except getJobDef
 * and getXpSources, which return null. XP gains update a job's progress in place and merge into
 * one notification per job, which cleanExpiredNotifications drops 3 seconds after its last gain.
 */
package com.milavo.compat.jobs.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JobsClientState {
    /**
     * Defaults until the first config sync arrives.
     */
    private static int maxLevel = 50;
    private static int pointsEveryNLevels = 5;
    private static final List<JobClientDef> jobDefs = new ArrayList<>();
    /**
     * LinkedHashMap keeps job ids in the order the sync supplied them.
     */
    private static final Map<String, JobClientProgress> progress = new LinkedHashMap<>();
    /**
     * Keyed by job id, then two further string levels, down to an integer.
     */
    private static final Map<String, Map<String, Map<String, Integer>>> xpSources = new LinkedHashMap<>();
    private static final Map<String, List<TalentClientDef>> talentDefs = new LinkedHashMap<>();
    private static final Map<String, TalentProgress> talentProgress = new LinkedHashMap<>();
    private static final List<XpNotification> notifications = new ArrayList<>();
    private static final List<String> activeJobs = new ArrayList<>();
    private static int maxSlots = 2;
    private static int playerLevel = 0;
    /**
     * Stays -1 until the active-jobs sync sets it.
     */
    private static int nextSlotLevel = -1;

    public static void applyConfigSync(int maxLevel, List<JobClientDef> defs) {
        JobsClientState.maxLevel = maxLevel;
        jobDefs.clear();
        // Clearing and refilling keeps the same list instance, so a list already obtained from
        // getJobDefs sees the new contents.
        jobDefs.addAll(defs);
    }

    public static void applyProgressSync(Map<String, JobClientProgress> data) {
        progress.clear();
        progress.putAll(data);
    }

    public static void applyXpGain(String jobId, int amount, int newTotal, int newLevel, int xpReq) {
        // A job never synced gets level 0, xp 0 and requirement 100, then all three are
        // overwritten by the gain.
        JobClientProgress p = progress.computeIfAbsent(jobId, k -> new JobClientProgress(0, 0, 100));
        p.xp = newTotal;
        p.level = newLevel;
        p.xpRequired = xpReq;

        long now = System.currentTimeMillis();
        // A gain for a job already showing is added to its notification and resets its timestamp,
        // so rapid gains stack into one entry; e.g. +5 then +3 shows +8.
        for (XpNotification n : notifications) {
            if (n.jobId.equals(jobId)) {
                n.amount += amount;
                n.timestamp = now;
                return;
            }
        }
        notifications.add(new XpNotification(jobId, amount, now));
    }

    public static void applyXpSourcesSync(Map<String, Map<String, Map<String, Integer>>> data) {
        xpSources.clear();
        xpSources.putAll(data);
    }

    public static void applyTalentsConfigSync(int pointsPerN, Map<String, List<TalentClientDef>> data) {
        pointsEveryNLevels = pointsPerN;
        talentDefs.clear();
        talentDefs.putAll(data);
    }

    public static void applyTalentsProgressSync(Map<String, TalentProgress> data) {
        talentProgress.clear();
        talentProgress.putAll(data);
    }

    public static void applyActiveJobsSync(int slots, int playerLv, java.util.List<String> active, int nextSlot) {
        maxSlots = slots;
        playerLevel = playerLv;
        activeJobs.clear();
        activeJobs.addAll(active);
        nextSlotLevel = nextSlot;
    }

    public static int getPointsEveryNLevels() { return pointsEveryNLevels; }

    public static List<TalentClientDef> getTalentDefs(String jobId) {
        return talentDefs.getOrDefault(jobId, List.of());
    }

    public static TalentProgress getTalentProgress(String jobId) {
        // A miss returns a new zero-point progress with an immutable empty rank map.
        return talentProgress.getOrDefault(jobId, new TalentProgress(0, 0, Map.of()));
    }
    public static int getMaxLevel() { return maxLevel; }
    public static List<JobClientDef> getJobDefs() { return jobDefs; }
    public static java.util.List<String> getActiveJobs() { return activeJobs; }
    public static java.util.List<String> getActiveJobIds() { return activeJobs; } // alias
    public static JobClientDef getJobDef(String id) {
        for (JobClientDef d : jobDefs) if (d.id.equals(id)) return d;
        return null;
    }
    public static int getMaxSlots() { return maxSlots; }
    public static int getPlayerLevel() { return playerLevel; }
    public static int getNextSlotLevel() { return nextSlotLevel; }
    public static boolean isJobActive(String jobId) { return activeJobs.contains(jobId); }
    public static int getActiveJobCount() { return activeJobs.size(); }
    /**
     * True while fewer jobs are active than maxSlots allows.
     */
    public static boolean hasFreeSlot() { return activeJobs.size() < maxSlots; }

    // Multiplicador global de XP de profissão
    private static double jobXpMultiplier = 1.0;
    public static void setJobXpMultiplier(double m) { jobXpMultiplier = m; }
    public static double getJobXpMultiplier() { return jobXpMultiplier; }
    /**
     * Returns null for a job with no synced entry.
     */
    public static Map<String, Map<String, Integer>> getXpSources(String jobId) { return xpSources.get(jobId); }

    public static JobClientProgress getProgress(String jobId) {
        // Unknown jobs get a new default object each call; changes to it are not stored.
        return progress.getOrDefault(jobId, new JobClientProgress(0, 0, 100));
    }

    public static List<XpNotification> getNotifications() { return notifications; }

    public static void cleanExpiredNotifications() {
        long now = System.currentTimeMillis();
        // Drops notifications whose last update is more than 3000 ms old.
        notifications.removeIf(n -> now - n.timestamp > 3000);
    }

    public static class JobClientDef {
        public final String id;
        public final String displayName;
        public final String description;
        public final String icon;
        public final String color;

        public JobClientDef(String id, String displayName, String description, String icon, String color) {
            this.id = id; this.displayName = displayName; this.description = description; this.icon = icon; this.color = color;
        }

        public int getColorInt() {
            // Accepts hex with or without a leading #, and forces full alpha; e.g. #3A7BD5 becomes
            // 0xFF3A7BD5. Text that is not hex makes Integer.parseInt throw NumberFormatException.
            String hex = color.startsWith("#") ? color.substring(1) : color;
            return 0xFF000000 | Integer.parseInt(hex, 16);
        }
    }

    public static class JobClientProgress {
        public int level;
        public int xp;
        public int xpRequired;

        public JobClientProgress(int level, int xp, int xpRequired) {
            this.level = level; this.xp = xp; this.xpRequired = xpRequired;
        }
    }

    public static class XpNotification {
        public final String jobId;
        public int amount;
        public long timestamp;

        public XpNotification(String jobId, int amount, long timestamp) {
            this.jobId = jobId; this.amount = amount; this.timestamp = timestamp;
        }
    }

    public static class TalentClientDef {
        public final String id;
        public final String name;
        public final String description;
        public final int maxRanks;
        public final int requiredLevel;
        public final double valuePerRank;

        public TalentClientDef(String id, String name, String description, int maxRanks, int requiredLevel, double valuePerRank) {
            this.id = id; this.name = name; this.description = description;
            this.maxRanks = maxRanks; this.requiredLevel = requiredLevel; this.valuePerRank = valuePerRank;
        }
    }

    public static class TalentProgress {
        public final int totalPoints;
        public final int spentPoints;
        public final Map<String, Integer> ranks; // talentId → allocated ranks

        public TalentProgress(int totalPoints, int spentPoints, Map<String, Integer> ranks) {
            this.totalPoints = totalPoints; this.spentPoints = spentPoints; this.ranks = ranks;
        }

        /**
         * Never negative even if spent exceeds total; e.g. 3 total and 5 spent gives 0.
         */
        public int getAvailablePoints() { return Math.max(0, totalPoints - spentPoints); }
        /**
         * A talent with no entry reads as rank 0.
         */
        public int getRank(String talentId) { return ranks.getOrDefault(talentId, 0); }
    }
}
