package com.milavo.compat.trinkets;

import com.milavo.compat.foods.MobScalingHandler;
import com.milavo.compat.weapons.UnstableItems;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_5819;

/**
 * Drops aleatórios de trinkets: o mob dropa, o jogador lê o tooltip no
 * inventário e equipa.
 */
public final class TrinketDrops {
    private TrinketDrops() {}

    /** Boss: chance de um acessório aleatório do roster de combate.
     *  Mob comum: chance de um acessório QUALQUER (pode ser de vida/utilidade)
     *  a partir do tier 5 (elite dobra a chance). */
    private static final double BOSS_CHANCE = 0.35;
    private static final double MOB_T5_CHANCE = 0.01;
    private static final int MOB_MIN_TIER = 5;

    public static void roll(class_1309 mob, class_3222 player,
                            class_5819 rng) {
        if (mob == null || player == null) return;

        // A boss is detected by the "mmon_boss" tag and returns early, so it never reaches the
        // tier roll below. The trinket and Catalisador rolls are separate draws at 0.35 and 0.20,
        // so both drop on about 7% of kills.
        if (mob.method_5752().contains("mmon_boss")) {
            if (rng.method_43058() < BOSS_CHANCE) {
                drop(mob, ModTrinkets.combatIds(), rng);
            }
            // Boss também pode dropar o Catalisador (20% de chance por kill).
            if (rng.method_43058() < 0.20
                    && UnstableItems.CATALISADOR != null) {
                mob.method_5775(new class_1799(
                        UnstableItems.CATALISADOR));
            }
            return;
        }

        int tier = MobScalingHandler.tierFromTags(mob);
        if (tier < MOB_MIN_TIER) return;

        // An elite doubles 0.01 to 0.02, about one drop every 50 kills at tier 5 or above.
        double chance = MOB_T5_CHANCE * (MobScalingHandler.isElite(mob) ? 2.0 : 1.0);
        if (rng.method_43058() < chance) {
            drop(mob, ModTrinkets.allIds(), rng);
        }
    }

    private static void drop(class_1309 mob, List<String> pool,
                             class_5819 rng) {
        if (pool.isEmpty()) return;
        // If the id was never registered, itemOf gives null and nothing drops.
        class_1792 item = ModTrinkets.itemOf(pool.get(rng.method_43048(pool.size())));
        if (item != null) mob.method_5775(new class_1799(item));
    }
}
