/*
 * Keeps one player's bought points per stat id and turns them into attribute modifiers. Points are
 * added one at a time under a cap. applyAttributes replaces each stat's modifier with one sized
 * from the current count. The same map is saved to and loaded from NBT, and written to a network
 * buffer followed by the total and the next price.
 */
package com.milavo.compat.stats;

import com.milavo.compat.MmonAttributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;

public class StatsProgress {

    /**
     * Insertion-ordered, so NBT and buffer writes list stats in the order they first got points or
     * were read; an absent stat counts as 0.
     */
    private final Map<String, Integer> statPoints = new LinkedHashMap<>();

    public int getPoints(String statId) {
        return statPoints.getOrDefault(statId, 0);
    }

    public int getTotalPoints() {
        return statPoints.values().stream().mapToInt(Integer::intValue).sum();
    }

    /**
     * Priced from the sum over all stats; with 10 total points, the next point costs 290.
     */
    public int getCostForNext() {
        return StatsConfig.calculateCost(getTotalPoints());
    }

    public boolean addPoint(String statId, String classId) {
        StatsConfig.StatDef def = StatsConfig.getStat(statId);
        if (def == null) return false;

        int max = StatsConfig.getMaxForStat(statId, classId) + 5; // +5 da Maestria de Status — sobe o cap, não o valor
        // A stat at or above the widened cap, or an unknown id, is refused with false; otherwise
        // exactly one point is added.
        if (getPoints(statId) >= max) return false;

        statPoints.put(statId, getPoints(statId) + 1);
        return true;
    }

    public Map<String, Integer> getAllPoints() {
        // Returns an unmodifiable copy, so callers cannot change the stored points through it.
        return Map.copyOf(statPoints);
    }

    // ── Apply to player ─────────────────────────────────────────────────────────

    public void applyAttributes(class_3222 player) {
        // max_hp — Generic.MAX_HEALTH
        applyAttribute(player, "max_hp", class_5134.field_23716);
        // speed
        applyAttribute(player, "speed", class_5134.field_23719);
        // armor
        applyAttribute(player, "armor", class_5134.field_23724);
        // attack — Generic.ATTACK_DAMAGE
        applyAttribute(player, "attack", class_5134.field_23721);
        // swim — Generic.WATER_MOVEMENT_EFFICIENCY (each point adds 4%)
        applyAttribute(player, "swim", class_5134.field_51578);
        // folego — Generic.OXYGEN_BONUS (each point adds 1s underwater breathing)
        applyAttribute(player, "folego", class_5134.field_51583);
        // max_mana — custom attribute
        applyAttribute(player, "max_mana", MmonAttributes.MAX_MANA);
    }

    private void applyAttribute(class_3222 player, String statId,
                                class_6880<class_1320> attribute) {
        StatsConfig.StatDef def = StatsConfig.getStat(statId);
        if (def == null) return;

        // Each stat has a fixed modifier id, "mmon:stat.<id>", so removing by that id drops only
        // the modifier this method added before.
        class_2960 modId = class_2960.method_60655("mmon", "stat." + statId);
        class_1324 attrInstance = player.method_5996(attribute);
        if (attrInstance == null) return;
        class_1322 existing = attrInstance.method_6199(modId);
        // Removing first stops repeated calls from stacking modifiers; with 0 points, the stat is
        // left with no modifier.
        if (existing != null) {
            attrInstance.method_6200(modId);
        }

        int points = getPoints(statId);
        if (points > 0) {
            // Stat multiplicativo: soma (% bonus) e aplica sobre o total.
            // Stat aditivo (max_mana, etc): soma flat ao atributo.
            double value = points * def.valuePerPoint();
            class_1322.class_1323 op =
                StatsConfig.isMultiplicativo(statId)
                    ? class_1322.class_1323.field_6331
                    : class_1322.class_1323.field_6328;
            attrInstance.method_26837(
                new class_1322(modId, value, op));
        }
    }

    /**
     * regen and mana_regen get no modifier in applyAttributes; regen is exposed here as a raw
     * point count instead.
     */
    public int getRegenPoints() {
        return getPoints("regen");
    }

    // ── Persistence ─────────────────────────────────────────────────────────────

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        for (Map.Entry<String, Integer> e : statPoints.entrySet()) {
            nbt.method_10569(e.getKey(), e.getValue());
        }
        return nbt;
    }

    public static StatsProgress fromNbt(class_2487 nbt) {
        StatsProgress p = new StatsProgress();
        for (String key : nbt.method_10541()) {
            // Every key is read back, including ids not in the stat list, and values are taken as
            // stored with no cap check.
            p.statPoints.put(key, nbt.method_10550(key));
        }
        return p;
    }

    public void writeToBuf(class_2540 buf) {
        buf.method_53002(statPoints.size());
        for (var e : statPoints.entrySet()) {
            buf.method_10814(e.getKey());
            buf.method_53002(e.getValue());
        }
        // The total and next cost follow the entries, and readFromBuf does not read these two
        // ints, so its caller must read them afterwards.
        buf.method_53002(getTotalPoints());
        buf.method_53002(getCostForNext());
    }

    public static StatsProgress readFromBuf(class_2540 buf) {
        StatsProgress p = new StatsProgress();
        int count = buf.readInt();
        for (int i = 0; i < count; i++) {
            String stat = buf.method_19772();
            int pts = buf.readInt();
            p.statPoints.put(stat, pts);
        }
        return p;
    }
}
