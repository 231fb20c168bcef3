package com.milavo.compat.jobs;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1923;
import net.minecraft.class_3222;

public class MusicianHelper {
    /**
     * Returns total bonus from all other musicians in the same chunk.
     * Musicians with Luck II or higher give 2x bonus.
     */
    public static double getMusicianBonus(class_3222 player, String talentId) {
        if (player.method_5682() == null) return 0;

        class_1923 playerChunk = player.method_31476();
        double totalBonus = 0;

        // Only players in the same world and chunk count. The player's own talent never counts.
        for (class_3222 other : player.method_51469().method_18456()) {
            if (other == player) continue;

            class_1923 otherChunk = other.method_31476();
            if (!otherChunk.equals(playerChunk)) continue;

            double value = TalentEffectsHelper.getValue(other, "musician", talentId);
            // Luck alone adds nothing without the talent.
            if (value <= 0) continue; // no Musician talent -> no bonus

            // Check Luck: does this musician have Luck II or higher?
            class_1293 luckEffect = other.method_6112(class_1294.field_5926);
            // Amplifier 0 is level I, so 1 or more means Luck II or higher.
            if (luckEffect != null && luckEffect.method_5578() >= 1) {
                value *= 2; // musician with Luck -> 2x
            }

            totalBonus += value;
        }

        return totalBonus;
    }

    /**
     * Roll musician chance for a talent.
     * Returns true if the roll succeeds.
     */
    public static boolean rollMusicianChance(class_3222 player, String talentId) {
        double bonus = getMusicianBonus(player, talentId);
        if (bonus <= 0) return false;
        // The bonus is read as a percent. Example: 25 gives a 25% chance, and 100 or more always
        // succeeds.
        return Math.random() * 100 < bonus;
    }

    /**
     * Returns a multiplier based on musician bonus for a given talent.
     * E.g.: 5% musician bonus -> returns 0.05 (use as multiplier factor)
     */
    public static double getMusicianMultiplier(class_3222 player, String talentId) {
        // Example: a bonus of 5 gives 0.05.
        return getMusicianBonus(player, talentId) * 0.01; // percentage -> factor
    }
}
