package com.milavo.compat.jobs;

import com.milavo.compat.weapons.CasterItem;
import com.milavo.compat.weapons.MaterialTier;

import net.minecraft.class_1799;
import net.minecraft.class_3222;

/**
 * Only the caster in main counts toward these multipliers.
 */
public final class AbilityScaling {
    private AbilityScaling() {}

    /**
     * Multiplicador para durações de efeitos do caller:
     * - caster mais forte na mão principal: até +30% em Tier 10
     * - multiplicado pelo fator de duração de ClassStatsConfig
     */
    public static float durationMult(class_3222 player) {
        int tier = casterTier(player);
        // No caster or tier 0 gives 1.0, and tiers above 10 are capped. Tier 5 gives 1.15 and tier
        // 10 gives 1.30, before the config factor.
        float equipMult = tier <= 0 ? 1.0f : 1.0f + (Math.min(10, tier) / 10.0f) * 0.30f;
        return equipMult * ClassStatsConfig.durationMult(player);
    }

    public static float rangeMult(class_3222 player) {
        int tier = casterTier(player);
        // Same curve capped at +25%, so tier 10 gives 1.25.
        return tier <= 0 ? 1.0f : 1.0f + (Math.min(10, tier) / 10.0f) * 0.25f;
    }

    public static int duration(class_3222 player, int baseTicks) {
        return Math.round(baseTicks * durationMult(player));
    }

    private static int casterTier(class_3222 player) {
        class_1799 main = player.method_6047();
        // Only CasterItem stacks count, and a negative tierOf result becomes 0.
        if (!(main.method_7909() instanceof CasterItem)) return 0;
        return Math.max(0, MaterialTier.tierOf(main));
    }
}
