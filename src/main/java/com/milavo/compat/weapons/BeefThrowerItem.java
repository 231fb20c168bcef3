/*
 * On the server, using this gadget acts on the player's nearby summons for every aptitude except
 * D. It heals and pulls them; B heals more over a wider radius, and C also grants speed. D instead
 * makes surrounding mobs glow and turns them onto one summon. Each server-side use then starts the
 * cooldown and plays a sound, even when nothing was nearby.
 */
package com.milavo.compat.weapons;

import com.milavo.compat.invoker.InvokerSummons;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Gadget that heals and pulls your nearby summons (InvokerSummons); the D aptitude
 *  instead makes nearby enemies glow and target one of your summons. */
public class BeefThrowerItem extends class_1792 {
    private static final int BASE_CD = 200;
    private static final double RADIUS = 16.0;
    private final int tier;

    public BeefThrowerItem(class_1792.class_1793 settings, int tier) { super(settings); this.tier = tier; }

    /**
     * Clamps the tier to 0..10 and maps it to 20%..50% of max health: tier 5 gives 0.20 + 0.30 *
     * 0.5 = 0.35.
     */
    private static double healFraction(int tier) { double f = Math.max(0,Math.min(10,tier))/10.0; return 0.20 + 0.30*f; }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // While on cooldown, the use passes without any effect.
        if (user.method_7357().method_7904(this)) return class_1271.method_22431(stack);
        if (!world.field_9236 && user instanceof class_3222 sp) {
            char apt = MaterialAptitude.letterOfStack(stack);
            double frac = healFraction(tier) * (apt=='B' ? 1.4 : 1.0);
            double radius = (apt=='B') ? 24.0 : RADIUS;
            // Speed amplifier by tier, using integer division: tiers 0-3 give 0, tiers 4-7 give 1,
            // and tier 8 and above are capped at 2.
            int amp = Math.min(tier/4, 2);
            List<class_1308> meus = InvokerSummons.nearby(sp, radius);
            if (apt != 'D') {
                for (class_1308 pe : meus) {
                    if (pe.method_6032() < pe.method_6063()) {
                        // Heals at least one point per use. A 20-health summon at tier 5 with
                        // aptitude B heals 20 * 0.35 * 1.4 = 9.8.
                        pe.method_6025((float)Math.max(1.0, pe.method_6063() * frac));
                    }
                    if (apt=='C') pe.method_6092(new class_1293(class_1294.field_5904, 200, amp, false, true));
                    // only pull summons farther than one block away
                    class_243 to = sp.method_19538().method_1020(pe.method_19538());
                    if (to.method_1027() > 1.0) {
                        try { pe.method_5942().method_6337(sp.method_23317(), sp.method_23318(), sp.method_23321(), 1.5); } catch (Throwable ignored) {}
                        class_243 dir = to.method_1029().method_1021(0.9);
                        pe.method_18800(dir.field_1352, 0.4, dir.field_1350);
                        // Marks the velocity as changed so the new motion reaches clients, not
                        // only the server.
                        pe.field_6037 = true;
                    }
                }
            } else {
                // D: enemies around glow and target the first summon
                class_1308 bait = meus.isEmpty() ? null : meus.get(0);
                // The search area is a box reaching radius blocks out on each side, not a sphere.
                // Only living mobs that InvokerSummons.isOwnedBy does not tie to this player are
                // affected.
                for (class_1308 m : sp.method_51469().method_8390(class_1308.class, sp.method_5829().method_1014(radius),
                        e -> e.method_5805() && !InvokerSummons.isOwnedBy(e, sp))) {
                    m.method_6092(new class_1293(class_1294.field_5912, 120, 0, false, true));
                    if (bait != null) m.method_5980(bait);
                }
            }
            // The cooldown starts here, after the effect, so it applies even when no summon or
            // enemy was found.
            sp.method_7357().method_7906(this, GadgetTuning.cooldown(BASE_CD, tier, GadgetTuning.quality(stack)));
            world.method_8396(null, sp.method_24515(), class_3417.field_20614, class_3419.field_15248, 1.0f, 1.0f);
        }
        return class_1271.method_29237(stack, world.field_9236);
    }
}
