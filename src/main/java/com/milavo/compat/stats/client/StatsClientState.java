/*
 * Keeps the client's last received stat data in static fields, so one copy serves the whole
 * client. applySync replaces points, totals, next cost and both class ids in one call. The three
 * setters for stat mastery, weapon mastery and cross mastery are separate, and applySync leaves
 * those fields alone. getMaxForStat combines both class limits with the marked mastery stat.
 */
package com.milavo.compat.stats.client;

import com.milavo.compat.stats.StatsConfig;
import com.milavo.compat.stats.StatsProgress;

import java.util.Map;

/** Estado de stats sincronizado do servidor. */
public class StatsClientState {

    /**
     * applySync swaps this reference, so getPoints and getAllPoints read whichever object was
     * passed last; the empty default answers before any sync.
     */
    private static StatsProgress stats = new StatsProgress();
    private static int totalPoints = 0;
    private static int nextCost = StatsConfig.BASE_COST;
    /**
     * An empty id means no class, and getMaxForStat passes null to StatsConfig in that case.
     */
    private static String classId = "";
    private static String secondClassId = "";

    public static void applySync(StatsProgress s, int total, int cost, String cls, String secondaryId) {
        stats = s;
        totalPoints = total;
        nextCost = cost;
        classId = cls;
        secondClassId = secondaryId;
    }

    public static int getPoints(String statId) { return stats.getPoints(statId); }
    public static int getTotalPoints() { return totalPoints; }
    public static int getNextCost() { return nextCost; }
    /**
     * Example: if the trunk allows 10 and the origin 15, and statId is the mastery stat, the
     * result is 15 + 5 = 20.
     */
    public static int getMaxForStat(String statId) {
        // Usa o MELHOR limite entre tronco e origem.
        int tronco = StatsConfig.getMaxForStat(statId, classId.isEmpty() ? null : classId);
        int origem = StatsConfig.getMaxForStat(statId, secondClassId.isEmpty() ? null : secondClassId);
        // Maestria: o stat marcado tem +5 no limite.
        return Math.max(tronco, origem) + (statId.equals(masteryStat) ? 5 : 0);
    }
    private static boolean masteryAvailable = false;
    /**
     * setMastery turns null into "", so equals here and isEmpty in masteryPending never see null.
     */
    private static String masteryStat = "";

    public static void setMastery(boolean avail, String marked) {
        masteryAvailable = avail; masteryStat = marked == null ? "" : marked;
    }
    /**
     * True only while mastery is available and no stat has been recorded yet.
     */
    public static boolean masteryPending() { return masteryAvailable && masteryStat.isEmpty(); }
    public static String masteryStat() { return masteryStat; }

    // ── Maestria de Arma: disponivel + categoria escolhida ("" = ainda nao escolhida). ──
    private static boolean weaponMasteryAvailable = false;
    private static String weaponMasteryCat = "";

    public static void setWeaponMastery(boolean avail, String cat) {
        weaponMasteryAvailable = avail; weaponMasteryCat = cat == null ? "" : cat;
    }
    /**
     * Same rule as masteryPending, applied to the weapon category.
     */
    public static boolean weaponMasteryPending() { return weaponMasteryAvailable && weaponMasteryCat.isEmpty(); }
    public static boolean weaponMasteryAvailable() { return weaponMasteryAvailable; }

    // ── Maestria CRUZADA: disponivel + valor escolhido ("" = ainda nao escolhido). ──
    private static boolean weaponCrossAvailable = false;
    private static String weaponCrossVal = "";

    public static void setWeaponCross(boolean avail, String v) {
        weaponCrossAvailable = avail; weaponCrossVal = v == null ? "" : v;
    }
    public static boolean weaponCrossAvailable() { return weaponCrossAvailable; }
    public static boolean weaponCrossPending() { return weaponCrossAvailable && weaponCrossVal.isEmpty(); }
    public static String weaponCrossVal() { return weaponCrossVal; }
    public static String weaponMasteryCat() { return weaponMasteryCat; }

    public static Map<String, Integer> getAllPoints() {
        return stats.getAllPoints();
    }
}
