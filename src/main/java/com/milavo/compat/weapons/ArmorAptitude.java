package com.milavo.compat.weapons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3486;
import net.minecraft.class_7923;
import net.minecraft.class_8103;

/**
 * Per-slot body combat effects for the armor aptitudes, scaled by the tier of the
 * matching piece actually worn. A piece only counts when its material aptitude
 * is the letter of the effect.
 */
public final class ArmorAptitude {
    private ArmorAptitude() {}

    // Tier of the mmon-compat piece in this slot whose path ends in "_<suffix>"
    // and whose material aptitude is the given letter; -1 otherwise.
    private static int worn(class_3222 p, class_1304 slot, String suffix, char letter) {
        class_1799 s = p.method_6118(slot);
        if (s.method_7960()) return -1;
        class_2960 id = class_7923.field_41178.method_10221(s.method_7909());
        if (!"mmon-compat".equals(id.method_12836())
                || !id.method_12832().endsWith("_" + suffix)) return -1;
        // A piece in the right slot but with another aptitude contributes nothing, even at a high
        // tier.
        if (MaterialAptitude.letterOfStack(s) != letter) return -1;
        return MaterialTier.tierOf(s);
    }

    // tier clamped to 0..10 as a 0..1 fraction; 0 when no matching piece is worn
    private static float frac(int tier) {
        // Tier 7 gives 0.7 and tier 14 clamps to 1.0. A worn tier-0 piece also gives 0, so its
        // effect has no strength.
        return tier < 0 ? 0 : Math.max(0, Math.min(10, tier)) / 10f;
    }

    /**
     * Keyed by player UUID. An entry lives only while the helmet-B condition holds in fastTick.
     */
    private static final Map<UUID, Integer> PREV_AIR = new HashMap<>();

    /**
     * Incoming damage multiplier from worn aptitude pieces: helmet D against
     * projectiles, leggings C against explosions, boots B against falls,
     * leggings D against non-projectile hits from an attacker, and a chestplate C
     * chance to cut the hit.
     */
    public static float damageMultiplier(class_3222 p, class_1282 src) {
        float mult = 1f;
        boolean projectile = src.method_5526() instanceof class_1676;
        boolean explosion = src.method_48789(class_8103.field_42249);
        boolean fall = src.method_48792().comp_1242().equals("fall");
        if (projectile) {
            int t = worn(p, class_1304.field_6169, "helmet", 'D');
            // Tier 10 halves projectile damage (1 - 1.0 * 0.5 = 0.5), and tier 4 gives 0.8. The
            // factors below multiply together, so a proc can stack on top of this.
            if (t >= 0) mult *= 1f - frac(t) * 0.50f;
        }
        // leggings C: less explosion damage
        if (explosion) {
            int t = worn(p, class_1304.field_6172, "leggings", 'C');
            if (t >= 0) mult *= 1f - frac(t) * 0.50f;
        }
        if (fall) {
            int t = worn(p, class_1304.field_6166, "boots", 'B');
            // Tier 10 boots cut fall damage to 0.4x.
            if (t >= 0) mult *= 1f - frac(t) * 0.60f;
        }
        // leggings D: less damage from hits dealt by an attacker (not projectiles)
        if (src.method_5529() != null && !projectile) {
            int t = worn(p, class_1304.field_6172, "leggings", 'D');
            if (t >= 0) mult *= 1f - frac(t) * 0.15f;
        }
        int tc = worn(p, class_1304.field_6174, "chestplate", 'C');
        // This rolls on every hit of any kind, with a chance of tier/10. A helmet-D projectile hit
        // at tier 10 plus a proc gives 0.5 * 0.4 = 0.2.
        if (tc >= 0 && p.method_59922().method_43057() < frac(tc)) mult *= 0.4f;
        return mult;
    }

    public static void fastTick(class_3222 p) {
        // Helmet B: while submerged, grants the effect and may refund air lost since the last tick
        int th = worn(p, class_1304.field_6169, "helmet", 'B');
        if (th >= 0 && (p.method_5869() || p.method_5777(class_3486.field_15517))) {
            p.method_6092(new class_1293(class_1294.field_5925, 400, 0, true, false, false));
            int air = p.method_5669();
            Integer prev = PREV_AIR.get(p.method_5667());
            // Refunds only when air dropped since the previous call and is below the maximum. The
            // chance is 90% of frac, so 0.9 at tier 10.
            if (prev != null && air < prev && air < p.method_5748()
                    && p.method_59922().method_43057() < frac(th) * 0.9f) {
                air = Math.min(p.method_5748(), prev);
            }
            p.method_5855(air);
            // Stores the value after any refund, so the next comparison uses the refunded air.
            PREV_AIR.put(p.method_5667(), air);
        } else {
            // Clearing the entry stops a stale reading from triggering a refund at the start of
            // the next dive.
            PREV_AIR.remove(p.method_5667());
        }
        // Chestplate B: passive regeneration while hurt
        int tc = worn(p, class_1304.field_6174, "chestplate", 'B');
        if (tc >= 0 && p.method_5805() && p.method_6032() < p.method_6063()) {
            // Amount per call: tier 10 gives 1.5 / 20 = 0.075.
            float amt = frac(tc) * 1.5f / 20f;
            p.method_6025(amt);
        }
    }

    /** Helmet A: chance to remove the first non-beneficial effect. */
    public static void tick(class_3222 p) {
        int tv = worn(p, class_1304.field_6169, "helmet", 'A');
        // The chance per call is 15% at tier 10 and 7.5% at tier 5.
        if (tv >= 0 && p.method_59922().method_43057() < 0.15f * frac(tv)) {
            // snapshot so the removal doesn't touch the collection being iterated
            for (class_1293 inst : new ArrayList<>(p.method_6026())) {
                // Only the first matching effect is removed per successful roll.
                if (!inst.method_5579().comp_349().method_5573()) { p.method_6016(inst.method_5579()); break; }
            }
        }
    }

}
