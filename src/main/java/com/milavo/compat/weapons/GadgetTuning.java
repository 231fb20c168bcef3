package com.milavo.compat.weapons;

import net.minecraft.class_1799;

/**
 * Gadget balance shared by the gadget handlers.
 *
 * <p>Cooldowns scale DOWN linearly with the gadget's material {@code tier} (0-10), reaching half
 * the base cooldown at tier 10, and further with the QUALITY component.
 */
public final class GadgetTuning {

    /** Fraction shaved off the cooldown at max quality. */
    public static final double QUALITY_CD_MAX = 0.25; // -25% at quality 100

    private GadgetTuning() {}

    /**
     * Cooldown (ticks) for a gadget on a material-tier baseline:
     * <b>tier 0 → base, tier 10 → ½ base, linear in between.</b>
     */
    public static int cooldown(int baseTicks, int tier) {
        // Clamps tier to 0–10. A base of 200 at tier 5 gives 150.
        double t = Math.max(0, Math.min(10, tier)) / 10.0;
        return (int) Math.round(baseTicks * (1.0 - 0.5 * t));
    }

    /** Cooldown additionally scaled by gadget QUALITY (a percentage): the better the quality,
     *  the shorter the cooldown. */
    public static int cooldown(int baseTicks, int tier, float quality) {
        // Clamps quality to 0–100. A base of 200 at tier 10 and quality 100 gives 100 × 0.75 = 75,
        // rounded at each step.
        double q = Math.max(0f, Math.min(100f, quality)) / 100.0;
        double tierCd = cooldown(baseTicks, tier);            // tier-scaled base
        return (int) Math.round(tierCd * (1.0 - QUALITY_CD_MAX * q));
    }

    /** Reads the QUALITY component (0..100), 0 if absent. */
    public static float quality(class_1799 stack) {
        if (stack == null) return 0f;
        Float q = stack.method_57824(ModComponents.QUALITY);
        // Checking for null avoids unboxing an absent component.
        return q == null ? 0f : q;
    }
}
