package com.milavo.compat.weapons;

import com.milavo.compat.jobs.ArmorBreakManager;
import com.milavo.compat.jobs.DotManager;

import java.util.Comparator;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1538;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;
import net.minecraft.class_8103;

/**
 * Applies the custom-enchant effects: on-hit effects, damage bonuses, defensive reductions,
 * healing and XP multipliers. Magnitudes scale with the item's material tier.
 */
public final class EnchantEffects {

    private EnchantEffects() {}

    /**
     * On-hit dispatcher for a melee weapon.
     */
    public static void applyMeleeOnHit(class_3222 attacker, class_1309 target) {
        // Returns before any effect when there is no attacker, no target or an empty main-hand
        // stack.
        if (attacker == null || target == null) return;
        class_1799 weapon = attacker.method_6047();
        if (weapon.method_7960()) return;

        // Brutalidade — extra knockback on hit.
        double brut = EnchantHelper.magnitude(weapon, "brutalidade", 0.4);
        // Magnitude is 0 when the enchant is absent or the tier is 0, so this one check covers
        // both. At tier 5, Brutalidade gives 0.5 × 0.4 = 0.2 knockback.
        if (brut > 0) {
            target.method_6005(brut,
                    attacker.method_23317() - target.method_23317(),
                    attacker.method_23321() - target.method_23321());
        }

        // Perfuração — shreds armor (mitigation reduction) for a while.
        double perf = EnchantHelper.magnitude(weapon, "perfuracao", 0.5);
        if (perf > 0) {
            // Shred strength ranges from 0 to 0.5 and lasts 60 ticks.
            ArmorBreakManager.apply(target, (float) perf, 60);
        }

        // Hemorragia — bleed DoT. Force scales with the weapon's material tier.
        if (EnchantHelper.has(weapon, "hemorragia")) {
            double hf = EnchantHelper.tierFrac(weapon);
            // Tier 5 gives hf 0.5, so 1.5 damage every 20 ticks for 80 ticks.
            float dmgPerTick = (float) (1.0 + hf * 1.0);   // 1 – 2 / seg
            int dur = (int) (40 + hf * 80);                 // 2 – 6 s @ 20 tps
            DotManager.apply(target, attacker, dmgPerTick, dur, 20, "bleed");
        }

        // Knockback, armor shred and bleed above run on any world. Everything below needs the
        // server world for entity queries and spawning.
        if (!(attacker.method_37908() instanceof class_3218 serverWorld)) return;

        double tf = EnchantHelper.tierFrac(weapon);

        // Atordoamento — extends the duration of the Gélido and Soterrar effects.
        float stunMult = 1.0f + (float) EnchantHelper.magnitude(weapon, "atordoamento", 0.5);

        // Golpe em Área — chance to cleave nearby mobs. Radius & damage scale with the material.
        double area = EnchantHelper.magnitude(weapon, "golpe_area", 1.0);
        // The magnitude doubles as a trigger chance against the random roll, so better material
        // makes the effect both stronger and more frequent.
        if (area > 0 && attacker.method_59922().method_43057() < area) {
            double radius = 2.0 + tf * 2.0;                 // 2 – 4 blocos
            float aoe = (float) (1.0 + tf * 4.0);           // 1 – 5 de dano em área
            // The attacker and the struck target are excluded, so the cleave only hits bystanders.
            for (class_1309 nearby : serverWorld.method_8390(
                    class_1309.class, target.method_5829().method_1014(radius),
                    e -> e != attacker && e != target && e.method_5805())) {
                nearby.method_5643(attacker.method_48923().method_48802(attacker), aoe);
            }
        }

        // Trovão — lightning also arcs to nearby targets; arcs & damage scale with the material.
        if (EnchantHelper.has(weapon, "trovao")) {
            // Truncation means tier 5 gives (int) 2.5 = 2 extra targets, each taking 5 damage.
            int max = (int) (1 + tf * 3);                   // 1 – 4 alvos extras
            float boltDmg = (float) (2.0 + tf * 6.0);       // 2 – 8 de dano
            int hit = 0;
            for (class_1309 nearby : serverWorld.method_8390(
                    class_1309.class, target.method_5829().method_1014(5.0),
                    e -> e != attacker && e != target && e.method_5805())) {
                // The cap counts every target struck, including one whose bolt entity could not be
                // created.
                if (hit >= max) break;
                nearby.method_5643(attacker.method_48923().method_48831(), boltDmg);
                class_1538 bolt = class_1299.field_6112.method_5883(serverWorld);
                if (bolt != null) {
                    bolt.method_5814(nearby.method_23317(), nearby.method_23318(), nearby.method_23321());
                    // The bolt is spawned with this flag set. Its damage comes from the direct
                    // method_5643 call above, not from the bolt itself.
                    bolt.method_29498(true);
                    serverWorld.method_8649(bolt);
                }
                hit++;
            }
        }

        // Gélido — freeze: frozen ticks plus slowness; duration scales with the material.
        double gelido = EnchantHelper.magnitude(weapon, "gelido", 1.0);
        if (gelido > 0 && attacker.method_59922().method_43057() < gelido) {
            // Tier 5 gives (60 + 70) × 1.0 = 130 ticks. Adding Atordoamento at tier 5 (×1.25)
            // raises this to 162.
            int ft = (int) ((60 + tf * 140) * stunMult);    // 3 – 10 s before Atordoamento
            // Math.max keeps a longer freeze that is already running.
            target.method_32317(Math.max(target.method_32312(), ft));
            target.method_6092(
                    new class_1293(class_1294.field_5909, ft, 1, true, false, true));
        }

        // Soterrar — heavy slowness that pins the target in place; duration scales with the material.
        double soterrar = EnchantHelper.magnitude(weapon, "soterrar", 1.0);
        if (soterrar > 0 && attacker.method_59922().method_43057() < soterrar) {
            // Tier 5 gives 50 ticks. Amplifier 5 here, against 1 for Gélido, gives the much
            // heavier slowness.
            int dur = (int) ((20 + tf * 60) * stunMult);    // 1 – ~4 s
            target.method_6092(
                    new class_1293(class_1294.field_5909, dur, 5, true, false, true));
        }

        // Desarmar — chance to disarm the held item.
        double desarmar = EnchantHelper.magnitude(weapon, "desarmar", 0.5);
        if (desarmar > 0 && attacker.method_59922().method_43057() < desarmar) {
            class_1799 targetWeapon = target.method_6047();
            if (!targetWeapon.method_7960()) {
                // A copy is dropped first and the slot is cleared after, so exactly one instance
                // of the item remains.
                target.method_5775(targetWeapon.method_7972());
                target.method_5673(class_1304.field_6173, class_1799.field_8037);
            }
        }
    }

    /**
     * Flat damage bonuses that are functions of the target / attacker health.
     */
    public static float meleeDamageBonus(class_3222 attacker, class_1309 target, float amount) {
        // Returns a bonus to add to the hit, not the total damage. It is 0 when nothing applies.
        if (attacker == null || target == null) return 0;
        class_1799 weapon = attacker.method_6047();
        if (weapon.method_7960()) return 0;
        float bonus = 0;
        // Algoz — more damage the more missing health the target has.
        double algoz = EnchantHelper.magnitude(weapon, "algoz", 0.5);
        if (algoz > 0) {
            // Math.max(1f, …) avoids dividing by a zero max health. A target at 5/20 HP with Algoz
            // 0.5 and an 8-damage hit gets 8 × 0.5 × 0.75 = 3.
            float tHp = target.method_6032() / Math.max(1f, target.method_6063());
            bonus += amount * (float) algoz * (1f - tHp);
        }
        // Frenesi — more damage the less health the attacker has.
        double fren = EnchantHelper.magnitude(weapon, "frenesi", 0.5);
        if (fren > 0) {
            float aHp = attacker.method_6032() / Math.max(1f, attacker.method_6063());
            bonus += amount * (float) fren * (1f - aHp);
        }
        return bonus;
    }

    /** Precisão / Crueldade — extra critical-style damage. */
    public static float critBonus(class_3222 attacker, float amount) {
        if (attacker == null) return 0;
        class_1799 weapon = attacker.method_6047();
        if (weapon.method_7960()) return 0;

        // Precisão — chance to crit for 50% more damage; Crueldade raises the crit bonus.
        double prec = EnchantHelper.magnitude(weapon, "precisao", 0.4);
        // Without Crueldade a crit still adds 50%. At tier 10 Crueldade adds 0.5 more, so a
        // 10-damage hit gains 10.
        if (prec > 0 && attacker.method_59922().method_43057() < prec) {
            double cruel = EnchantHelper.magnitude(weapon, "crueldade", 0.5);
            return amount * (0.5f + (float) cruel);
        }
        return 0;
    }

    /** Conjuração — spell radius scaler. */
    public static double spellRadius(class_3222 caster, double base) {
        // No empty-stack check is needed: magnitude returns 0 for an empty stack, which leaves
        // base unchanged.
        if (caster == null) return base;
        double conj = EnchantHelper.magnitude(caster.method_6047(), "conjuracao", 0.5);
        return base * (1.0 + conj);
    }

    /** Balística — ranged/projectile damage scaler. */
    public static float rangedDamageBonus(class_3222 attacker, float amount) {
        if (attacker == null) return 0;
        class_1799 weapon = attacker.method_6047();
        // An empty hand yields magnitude 0, so the bonus is 0.
        return (float) (amount * EnchantHelper.magnitude(weapon, "balistica", 0.4));
    }

    /** Guard flag so Ricochete's bounce hit doesn't recursively ricochet. */
    private static boolean ricocheteando = false;

    /**
     * On-hit dispatcher for a ranged hit, reading the attacker's main-hand item.
     *
     * @return extra damage to add.
     */
    public static float rangedOnHit(class_3222 attacker, class_1309 target, float amount) {
        if (attacker == null || target == null) return 0;
        class_1799 weapon = attacker.method_6047();
        if (weapon.method_7960()) return 0;
        float bonus = 0;
        class_5819 rng = attacker.method_59922();

        // Mira Certeira — bonus damage beyond 10 blocks.
        double mira = EnchantHelper.magnitude(weapon, "mira_certeira", 0.5);
        // Compares squared distance: 100 is 10 blocks squared.
        if (mira > 0 && attacker.method_5858(target) > 100) bonus += amount * (float) mira;

        // Rajada — chance of a double hit.
        double rajada = EnchantHelper.magnitude(weapon, "rajada", 0.4);
        // A proc adds the full amount again, doubling the hit.
        if (rajada > 0 && rng.method_43057() < rajada) bonus += amount;

        // Impacto — knockback.
        double impacto = EnchantHelper.magnitude(weapon, "impacto", 1.2);
        if (impacto > 0) target.method_6005(impacto,
                attacker.method_23317() - target.method_23317(), attacker.method_23321() - target.method_23321());

        // Ferrão — bleed on hit.
        if (EnchantHelper.has(weapon, "ferrao")) {
            double tf = EnchantHelper.tierFrac(weapon);
            // Tier 5 gives 1.0 damage every 20 ticks for 70 ticks.
            DotManager.apply(target, attacker, (float) (0.5 + tf * 1.0), (int) (40 + tf * 60), 20, "bleed");
        }

        // Ricochete — chance to also strike the nearest mob.
        double rico = EnchantHelper.magnitude(weapon, "ricochete", 0.6);
        // The static flag blocks a bounce while another bounce is being dealt. That covers the
        // case where the bounce damage re-enters this method, and it applies to every caller.
        if (rico > 0 && !ricocheteando && rng.method_43057() < rico) {
            // Only class_1308 entities within 6 blocks are considered. The one picked is nearest
            // to the target by squared distance.
            class_1308 bounce = target.method_37908().method_8390(class_1308.class,
                    target.method_5829().method_1014(6.0),
                    m -> m.method_5805() && m != target).stream()
                    .min(Comparator.comparingDouble(m -> m.method_5858(target)))
                    .orElse(null);
            if (bounce != null) {
                // The flag is set before dealing damage. finally clears it even if the damage call
                // throws.
                ricocheteando = true;
                try {
                    // The bounce deals 60% of the incoming amount; bonus from this method is not
                    // included.
                    bounce.method_5643(attacker.method_48923().method_48802(attacker), amount * 0.6f);
                } finally {
                    ricocheteando = false;
                }
            }
        }
        return bonus;
    }

    /**
     * Defensive enchants read off the player's armor.
     *
     * @return the (possibly reduced) damage amount.
     */
    public static float armorDamageReduction(class_3222 player, class_1282 source, float amount) {
        if (player == null) return amount;
        // Adrenalina — reduction scales with missing health (use best piece).
        double adren = 0, warden = 0;
        // Uses the best single piece, not the sum, unlike Recuperação in tickRegen.
        for (class_1799 piece : player.method_5661()) {
            adren = Math.max(adren, EnchantHelper.magnitude(piece, "adrenalina", 0.5));
            warden = Math.max(warden, EnchantHelper.magnitude(piece, "espinho_warden", 1.0));
        }
        if (adren > 0) {
            float hpFrac = player.method_6032() / Math.max(1f, player.method_6063());
            float red = (float) (adren * (1f - hpFrac));
            // The reduction is capped at 80%. Adrenalina 0.5 at 20% HP gives 0.4, so the amount is
            // multiplied by 0.6.
            amount *= (1f - Math.min(0.8f, red));
        }
        // Espinho de Warden — reflect part of the hit back at the attacker.
        if (warden > 0 && !ReflectGuard.ehReflexo(source) && source.method_5529() instanceof class_1309 atk && atk != player) {
            atk.method_5643(player.method_48923().method_48818(player), amount * (float) Math.min(0.5, warden * 0.5));
            // Effect lasts 40 + warden × 100 ticks at amplifier 0.
            atk.method_6092(new class_1293(class_1294.field_5919, (int) (40 + warden * 100), 0));
        }
        // Peso de Pluma — resistance to fall damage.
        if (source.method_48789(class_8103.field_42250)) {
            double pluma = 0;
            for (class_1799 piece : player.method_5661())
                pluma = Math.max(pluma, EnchantHelper.magnitude(piece, "peso_pluma", 0.8));
            // Pluma is at most 0.8, so at least 20% of the fall damage is always kept.
            if (pluma > 0) amount *= (float) (1.0 - pluma);
        }
        return amount;
    }

    /** Sede de Batalha — heal a bit when you get a kill. */
    public static void onKill(class_3222 p) {
        if (p == null) return;
        double sede = 0;
        for (class_1799 piece : p.method_5661())
            sede = Math.max(sede, EnchantHelper.magnitude(piece, "sede_de_batalha", 1.0));
        // Heals 1 + sede × 4, so 5 at tier 10.
        if (sede > 0) p.method_6025((float) (1.0 + sede * 4.0));
    }

    /** Mestria — best active class-XP multiplier from the held weapon / armor. */
    public static double classXpMultiplier(class_3222 p) {
        // Returns 0 when absent, so the result is an extra fraction of 0 to 0.5, not a multiplier
        // of at least 1.
        if (p == null) return 0;
        double best = EnchantHelper.magnitude(p.method_6047(), "mestria", 0.5);
        for (class_1799 piece : p.method_5661())
            best = Math.max(best, EnchantHelper.magnitude(piece, "mestria", 0.5));
        return best;
    }

    /** Recuperação — armor regen. */
    public static void tickRegen(class_3222 p) {
        // Skips at full health.
        if (p == null || p.method_6032() >= p.method_6063()) return;
        double regen = 0;
        for (class_1799 piece : p.method_5661())
            regen += EnchantHelper.magnitude(piece, "recuperacao", 0.5);
        if (regen > 0) p.method_6025((float) regen);
    }

    /** Sabedoria — best active job-XP multiplier from the held weapon / armor. */
    public static double jobXpMultiplier(class_3222 p) {
        if (p == null) return 0;
        double best = EnchantHelper.magnitude(p.method_6047(), "sabedoria", 0.5);
        for (class_1799 piece : p.method_5661())
            best = Math.max(best, EnchantHelper.magnitude(piece, "sabedoria", 0.5));
        return best;
    }
}
