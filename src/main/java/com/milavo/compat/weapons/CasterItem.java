/*
 * Handles right-click use of a spell item on the server. It checks the cooldown, then routes by
 * kind to a bolt, splash bolt, heal or dark cast, and starts the cooldown once the cast has run.
 * The bolt and dark casts share raycastTarget to pick the first living non-player along the
 * player's view. They also share spawnTrail to draw particles from the eye to that target.
 */
package com.milavo.compat.weapons;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3966;

/**
 * Itens de conjuracao. Cada {@link Kind} mapeia um spell:
 * <ul>
 *   <li>{@link Kind#WAND} -&gt; Bolt (alvo unico)</li>
 *   <li>{@link Kind#STAFF} -&gt; Bolt em AOE (explosivo)</li>
 *   <li>{@link Kind#BOOK} / {@link Kind#MEDALION} -&gt; Heal</li>
 *   <li>{@link Kind#SYMBOL} -&gt; Dark (dano com proc de Warlock e leve roubo de vida)</li>
 * </ul>
 *
 * <p>Os bolts usam {@link WeaponAffinity#casterSpellDamage}; o heal usa
 * {@link WeaponAffinity#casterHeal}.</p>
 */
public class CasterItem extends class_1792 {

    public enum Kind { WAND, STAFF, BOOK, MEDALION, SYMBOL }

    /**
     * Base cooldown passed to GadgetTuning.cooldown together with tier and the stack's quality.
     */
    private static final int BASE_CD = 30;
    /**
     * Sets the ray length, and its square is the maximum hit distance in raycastTarget.
     */
    private static final double RANGE = 14.0;
    private final Kind kind;
    private final int tier;

    public CasterItem(class_1792.class_1793 settings, Kind kind, int tier) {
        super(settings);
        this.kind = kind;
        this.tier = tier;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // Returning before the kind switch means a use during cooldown casts nothing on either
        // side.
        if (user.method_7357().method_7904(this)) {
            return class_1271.method_22431(stack);
        }
        // Casting needs a server world and a server player; on the client only the result at the
        // end is returned.
        if (!world.field_9236 && user instanceof class_3222 sp && world instanceof class_3218 sw) {
            boolean did = switch (kind) {
                case WAND -> castBolt(sp, sw, false);
                case STAFF -> castBolt(sp, sw, true);
                case BOOK, MEDALION -> castHeal(sp, sw);
                case SYMBOL -> castDark(sp, sw);
            };
            // When no target is found the use fails and no cooldown is set, so a missed aim can be
            // retried at once.
            if (!did && (kind == Kind.WAND || kind == Kind.STAFF || kind == Kind.SYMBOL)) {
                return class_1271.method_22430(stack);   // raycast vazio -> sem CD
            }
            sp.method_7357().method_7906(this, GadgetTuning.cooldown(BASE_CD, tier, GadgetTuning.quality(stack)));
        }
        return class_1271.method_29237(stack, world.field_9236);
    }

    private float baseDamage() {    // 2.0 a 7.0 de dano
        // Tier is clamped to 0..10, giving a range of 2.0 to 7.0; for example, tier 4 gives 2.0 +
        // 4 * 0.5 = 4.0.
        return 2.0f + Math.max(0, Math.min(10, this.tier)) * 0.5f;
    }

    private boolean castBolt(class_3222 sp, class_3218 sw, boolean aoe) {
        class_1309 target = raycastTarget(sp);
        if (target == null) return false;
        float dmg = WeaponAffinity.casterSpellDamage(sp, baseDamage());
        target.method_5643(sp.method_48923().method_48831(), dmg);
        if (aoe) {
            // Splash hits living non-players in the target's box grown by 2.5, leaving out the
            // caster and the main target, for half damage (6.0 becomes 3.0).
            for (class_1309 e : sw.method_8390(class_1309.class,
                    target.method_5829().method_1014(2.5),
                    x -> x != sp && x != target && x.method_5805() && !(x instanceof class_1657))) {
                e.method_5643(sp.method_48923().method_48831(), dmg * 0.5f);
            }
        }
        spawnTrail(sw, sp, target, aoe ? class_2398.field_11249 : class_2398.field_11215);
        sw.method_8396(null, sp.method_24515(), class_3417.field_14858,
                class_3419.field_15248, 0.6f, 1.4f);
        return true;
    }

    private boolean castDark(class_3222 sp, class_3218 sw) {
        class_1309 target = raycastTarget(sp);
        if (target == null) return false;
        // Unlike the bolts, this uses the raw base damage with no casterSpellDamage scaling.
        float dmg = baseDamage();
        target.method_5643(sp.method_48923().method_48831(), dmg);
        WeaponAffinity.casterWarlockProc(sp, target, dmg);  // Warlock = dark dmg
        // Heals a quarter of the damage dealt; with tier 4 that is 4.0 damage and 1.0 healed.
        sp.method_6025(dmg * 0.25f);                   // lifesteal leve
        spawnTrail(sw, sp, target, class_2398.field_23114);
        sw.method_8396(null, sp.method_24515(), class_3417.field_14858,
                class_3419.field_15248, 0.6f, 0.7f);
        return true;
    }

    private boolean castHeal(class_3222 sp, class_3218 sw) {
        // Heal grows by 0.4 per clamped tier, so tier 5 heals 2.0 + 5 * 0.4 = 4.0 before
        // casterHeal adjusts it.
        float heal = 2.0f + Math.max(0, Math.min(10, this.tier)) * 0.4f;
        WeaponAffinity.casterHeal(sp, sp, heal);
        sw.method_14199(class_2398.field_11201,
                sp.method_23317(), sp.method_23320(), sp.method_23321(), 5, 0.4, 0.4, 0.4, 0.0);
        sw.method_8396(null, sp.method_24515(), class_3417.field_26980,
                class_3419.field_15248, 0.7f, 1.3f);
        return true;
    }

    private class_1309 raycastTarget(class_3222 sp) {
        class_243 eye = sp.method_33571();
        class_243 dir = sp.method_5720();
        class_243 end = eye.method_1019(dir.method_1021(RANGE));
        // Search box is the player's box stretched along the view by RANGE and grown by 1,
        // covering the whole ray.
        class_238 box = sp.method_5829().method_18804(dir.method_1021(RANGE)).method_1014(1.0);
        class_3966 hit = class_1675.method_18075(sp, eye, end, box,
                e -> e instanceof class_1309 le && le.method_5805() && le != sp
                        && !(le instanceof class_1657),
                RANGE * RANGE);
        // Gives null when nothing matching lies on the ray, which the casts treat as a miss.
        return hit != null && hit.method_17782() instanceof class_1309 le ? le : null;
    }

    /** Liga o caminho do spell com particulas. */
    private void spawnTrail(class_3218 sw, class_3222 sp,
                            class_1309 target, class_2394 p) {
        class_243 from = sp.method_33571();
        // Aims at the target's mid-height instead of its feet.
        class_243 to = target.method_19538().method_1031(0.0, target.method_17682() * 0.5, 0.0);
        class_243 step = to.method_1020(from);
        // Two particles per block, with at least 4; a 10-block path gives 20. Starting at i = 1
        // skips the eye point and puts the last particle on the target.
        int n = Math.max(4, (int) (step.method_1033() * 2.0));
        for (int i = 1; i <= n; i++) {
            class_243 pt = from.method_1019(step.method_1021(i / (double) n));
            sw.method_14199(p, pt.field_1352, pt.field_1351, pt.field_1350, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }
}
