/*
 * Computes weapon-driven combat modifiers for players: melee and ranged damage bonuses, defensive
 * procs on being hit, spell damage, healing, and status effects on hit, on kill and on being hurt.
 * Each public entry point follows the same chain: classify the held stack by category (for class
 * affinity) and by finer weapon type, look up the player's best affinity level, resolve the
 * material tier through MaterialTier, then walk the stack's aptitude letters. tierFraction turns
 * the tier into one number that serves as proc chance, effect strength or both. Three static
 * UUID-keyed maps keep per-player state across calls: the last staff cast time, the chi hit count
 * and the sword combo streak.
 */
package com.milavo.compat.weapons;

import com.milavo.compat.jobs.ArmorBreakManager;
import com.milavo.compat.jobs.ClassProgress;
import com.milavo.compat.jobs.ClassStatsConfig;
import com.milavo.compat.jobs.HealerAuras;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.jobs.MarkManager;
import com.milavo.compat.jobs.PartyXpHelper;
import com.milavo.compat.jobs.TalentEffectsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1743;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1819;
import net.minecraft.class_1829;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_9362;

public final class WeaponAffinity {

    private WeaponAffinity() {}

    /** Class id → weapon categories the class has affinity with. */
    private static final Map<String, Set<String>> AFFINITY = Map.ofEntries(
            Map.entry("warrior",   Set.of("sword", "pole")),
            Map.entry("berserker", Set.of("axe", "sword")),
            Map.entry("tank",      Set.of("shield", "mace")),
            Map.entry("assassin",  Set.of("dagger", "sword")),
            Map.entry("joker",     Set.of("tool", "dagger")),
            Map.entry("archer",    Set.of("bow", "crossbow")),
            Map.entry("monk",      Set.of("glove", "pole")),
            Map.entry("mage",      Set.of("wand", "staff", "pole")),
            Map.entry("healer",    Set.of("book", "medalion")),
            Map.entry("warlock",   Set.of("book", "pole", "symbol")),
            Map.entry("bardo",     Set.of("instrument")),
            Map.entry("invoker",   Set.of("tool", "aura")),
            Map.entry("giant",     Set.of("sword", "axe", "mace")),
            Map.entry("butcher",   Set.of("sword", "dagger", "glove")),
            Map.entry("reaper",    Set.of("sword", "axe")),
            Map.entry("keeper",    Set.of("shield", "mace", "instrument")),
            Map.entry("marcher",   Set.of("instrument", "mace", "wand")),
            Map.entry("ninja",     Set.of("sword", "dagger", "bow")),
            Map.entry("pacifier",  Set.of("pole", "medalion", "instrument")),
            Map.entry("druida",    Set.of("symbol", "medalion", "wand")),
            Map.entry("fairy",     Set.of("instrument", "bow", "mace")),
            Map.entry("artificer", Set.of("crossbow", "instrument", "glove")),
            Map.entry("commander", Set.of("instrument", "shield", "crossbow"))
    );

    /** Share of the base hit added per affinity class level. */
    private static final float AFFINITY_PER_LEVEL = 0.001f;
    /** Level at which the per-level bonus stops growing. */
    private static final int   AFFINITY_LEVEL_CAP = 100;
    /** Aptitude magnitude (and proc chance) at the top material tier (10). */
    private static final float WEAPON_BUFF_MAX      = 0.40f;
    /** Armor share ignored while an armor break is active (see {@code ArmorBreakManager}). */
    private static final float ARMOR_BREAK_PIERCE   = 0.25f;
    /** Duration of an armor-break application (5 s). */
    private static final int   ARMOR_BREAK_TICKS    = 100;

    /**
     * Returns an additive bonus to add to baseAmount. It is a level share from the better of the
     * two hands' affinity levels, plus main-hand aptitude buffs and, with weapon_master, off-hand
     * buffs. Example: base 10 and best level 150, capped at 100, give 10 × 0.001 × 100 = 1.0
     * before aptitudes. A hand whose category matches no class of the player adds neither level
     * nor aptitudes.
     */
    public static float onHitDamageBonus(class_3222 attacker, class_1309 target, float baseAmount) {
        if (attacker == null) return 0f;
        class_1799 main = attacker.method_6047();
        class_1799 off  = attacker.method_6079();

        // A hand's level is -1 when its category is null or no class matches it, so the max is -1
        // only when both hands miss.
        int mainLvl = affinityClassLevel(attacker, category(main));
        int offLvl  = affinityClassLevel(attacker, category(off));
        int lvl     = Math.max(mainLvl, offLvl);
        if (lvl < 0) return 0f; // no held item matches the player's classes
        float bonus = 0f;
        // a) Affinity level: +0.1% of the base hit per level, capped at level 100.
        bonus += baseAmount * AFFINITY_PER_LEVEL * Math.min(lvl, AFFINITY_LEVEL_CAP);
        // b) Main-hand aptitude buffs, scaled by material tier.
        if (mainLvl >= 0) {
            // An unknown material (tier -1) skips the aptitude buffs, but the level share added
            // above stays.
            int tier = MaterialTier.tierOf(main);
            if (tier >= 0)
                for (char apt : aptitudesOrDefault(main))
                    bonus += weaponBuff(weaponType(main), apt, attacker, target, baseAmount, tier);
        }
        // Off-hand aptitudes only count with the weapon_master talent.
        if (offLvl >= 0 && hasWeaponMaster(attacker)) {
            // The off hand uses the same per-letter weaponBuff path as the main hand. A bow or
            // crossbow in either hand therefore adds base × tier fraction once for each letter it
            // carries.
            int tier = MaterialTier.tierOf(off);
            if (tier >= 0)
                for (char apt : aptitudesOrDefault(off))
                    bonus += weaponBuff(weaponType(off), apt, attacker, target, baseAmount, tier);
        }
        return bonus;
    }

    /** The item's aptitudes (material + selected letters), defaults to {A} when none are present. */
    private static List<Character> aptitudesOrDefault(class_1799 stack) {
        // An item with a known tier but no letters behaves as if it had A. Shield steadiness,
        // katana speed, wand magic power and medalion A healing therefore work on bare items.
        List<Character> list = activeAptitudes(stack);
        return list.isEmpty() ? List.of('A') : list;
    }

    /** Material tier 0..10 mapped onto 0..WEAPON_BUFF_MAX; used as both proc chance and magnitude. */
    private static float tierFraction(int tier) {
        // The tier is clamped to 0..10 before scaling. Tier 5 gives 0.5 × 0.40 = 0.20, and tier 12
        // is treated as 10, giving 0.40.
        return Math.max(0, Math.min(10, tier)) / 10.0f * WEAPON_BUFF_MAX;
    }

    /** Defensive procs of the held main-hand weapon, then of a held shield. */
    public static float weaponDefense(class_3222 player, class_1282 source, float amount) {
        // The incoming damage comes back unchanged unless the main-hand item has a type, a
        // matching affinity class and a known tier. The shield step at the end is reached only
        // after these main-hand checks pass.
        if (player == null) return amount;
        class_1799 main = player.method_6047();
        String type = weaponType(main);
        if (type == null) return amount;
        if (affinityClassLevel(player, category(main)) < 0) return amount; // no affinity, no procs
        int tier = MaterialTier.tierOf(main);
        if (tier < 0) return amount; // unknown material never fires
        float chance = tierFraction(tier); // proc chance AND potential strength
        // A dagger C dodge returns 0 at once, skipping the remaining letters and the shield step.
        for (char apt : aptitudesOrDefault(main)) {
            // dagger C: dodge | quarterstaff C: parry | gloves D: magic recoil at half the chance
            if ("dagger".equals(type)      && apt == 'C' && player.method_59922().method_43057() < chance)
                return 0f;
            // Quarterstaff C halves the amount before the gloves recoil and the shield step see
            // it.
            if ("quarterstaff".equals(type)&& apt == 'C' && player.method_59922().method_43057() < chance)
                amount *= 0.5f;
            // Gloves D rolls at half the tier fraction (20% at tier 10). If the source's attacker
            // is a living entity other than the player, it takes half the current amount back.
            // Sources for which ReflectGuard.ehReflexo is true are skipped.
            if ("gloves".equals(type)      && apt == 'D' && !ReflectGuard.ehReflexo(source)
                    && player.method_59922().method_43057() < chance * 0.5f
                    && source.method_5529() instanceof class_1309 atk && atk != player)
                atk.method_5643(player.method_48923().method_48818(player), amount * 0.5f);
        }
        // The main-hand result, possibly already halved, is the input to the shield procs.
        return shieldDefenseProc(player, source, amount);
    }

    /** Shield aptitude procs on being hit (shield must be held). */
    private static float shieldDefenseProc(class_3222 player, class_1282 source, float amount) {
        // The main hand is preferred if both hands hold a shield. Affinity is checked against the
        // shield category, whatever the main-hand weapon is.
        class_1799 shield = isShield(player.method_6047()) ? player.method_6047()
                          : isShield(player.method_6079()) ? player.method_6079() : null;
        if (shield == null || affinityClassLevel(player, "shield") < 0) return amount;
        int tier = MaterialTier.tierOf(shield);
        if (tier < 0) return amount;
        float chance = tierFraction(tier); // proc chance AND potential strength
        class_5819 rng = player.method_59922();
        for (char apt : aptitudesOrDefault(shield)) {
            switch (apt) {
                case 'A' -> { /* steadiness, exposed via shieldSteadiness */ }
                case 'B' -> {
                    // B needs a successful roll and a living attacker other than the player.
                    // Duration grows by 6 ticks per tier: 100 ticks at tier 10, amplifier 1.
                    if (rng.method_43057() < chance && source.method_5529() instanceof class_1309 atk && atk != player)
                        atk.method_6092(new class_1293(class_1294.field_5909, 40 + tier * 6, 1));
                }
                case 'C' -> {
                    // C cuts the hit by 30% (10 becomes 7) and gives each party member returned by
                    // PartyXpHelper a 40-tick effect.
                    if (rng.method_43057() < chance) {
                        amount *= 0.7f;
                        for (class_3222 ally : PartyXpHelper.getNearbyPartyMembers(player))
                            ally.method_6092(new class_1293(class_1294.field_5907, 40, 0, true, false, true));
                    }
                }
                // The amplifier is tier / 4 capped at 2: tiers 0–3 give 0, 4–7 give 1, 8–10 give
                // 2.
                case 'D' -> {
                    if (rng.method_43057() < chance) // party regeneration, amplifier grows with tier
                        for (class_3222 ally : PartyXpHelper.getNearbyPartyMembers(player))
                            ally.method_6092(new class_1293(class_1294.field_5898, 120, Math.min(tier / 4, 2), true, false, true));
                }
            }
        }
        // Only C changes the amount. A, B and D leave it as it came in.
        return amount;
    }

    // ─── magic offense: wand / staff ───────────────────────────────────────────

    /** When the player's last wand/staff cast happened (staff B rewards casting after a pause). */
    private static final Map<UUID, Long> LAST_CAST = new HashMap<>();

    /** @return spell damage after class spell power and wand/staff aptitude procs. */
    public static float casterSpellDamage(class_3222 player, float base) {
        // The class spell multiplier is applied before any weapon check, so players without a
        // caster item still get ClassStatsConfig scaling.
        if (player == null) return base;
        base *= ClassStatsConfig.spellMult(player); // per-class spell power
        String tMain = weaponType(player.method_6047());
        String tOff  = weaponType(player.method_6079());
        class_1799 caster = null; String type = null;
        // The main hand wins when both hands hold a wand or staff.
        if ("wand".equals(tMain) || "staff".equals(tMain)) { caster = player.method_6047(); type = tMain; }
        else if ("wand".equals(tOff) || "staff".equals(tOff)) { caster = player.method_6079(); type = tOff; }
        if (caster == null) return base;
        if (affinityClassLevel(player, category(caster)) < 0) return base; // no affinity, no procs
        int tier = MaterialTier.tierOf(caster);
        if (tier < 0) return base; // unknown material never fires
        float chance = tierFraction(tier); // proc chance AND potential strength
        class_5819 rng = player.method_59922();
        float result = base;

        // Wand letters stack multiplicatively. At tier 10 (chance 0.40), a wand with B, C and D
        // can turn one cast into base × 1.5 × 2 × 1.2 = 3.6 × base.
        if ("wand".equals(type)) {
            for (char apt : aptitudesOrDefault(caster))
                switch (apt) {
                    case 'A' -> { } // magic power, handled by casterMagicPower
                    case 'B' -> { if (rng.method_43057() < chance) result *= 1.5f; }
                    case 'C' -> { if (rng.method_43057() < chance) result *= 2f; }
                    case 'D' -> result *= 1f + chance * 0.5f; // potential-scaled
                }
        } else {
            // The time is wall-clock milliseconds, so the 3 s window follows real time, not game
            // ticks.
            long now = System.currentTimeMillis();
            Long last = LAST_CAST.get(player.method_5667());
            // Example: casts at 0 s and 2 s make the second one not concentrated. A third cast at
            // 5.5 s is 3.5 s after the second, so it is concentrated, and staff B multiplies by 1
            // + chance (×1.4 at tier 10).
            boolean concentrated = last == null || now - last > 3000; // no cast in the last 3 s
            for (char apt : aptitudesOrDefault(caster))
                switch (apt) {
                    case 'A' -> { }
                    case 'B' -> { if (concentrated) result *= 1f + chance; } // potential-scaled
                    case 'C' -> { if (rng.method_43057() < chance) result *= 1.5f; }
                    case 'D' -> { /* kill reset, handled by hasStaffResetOnKill */ }
                }
            // Only the staff branch records a timestamp, and only after the affinity and tier
            // checks pass. Wand casts leave the stored staff time untouched.
            LAST_CAST.put(player.method_5667(), now);
        }
        // quality: +20% at Q100
        return result * (1f + qualityBonus(caster, 0.20f));
    }

    /** @return the quality bonus: +max at Q100, 0 with no quality. */
    private static float qualityBonus(class_1799 stack, float max) {
        // Reads the QUALITY component, clamps it to 0..100 and scales linearly. With max 0.20, Q50
        // gives 0.10, Q150 gives 0.20 and a negative quality gives 0.
        if (stack == null) return 0f;
        Float q = stack.method_57824(ModComponents.QUALITY);
        if (q == null) return 0f;
        return max * (Math.max(0f, Math.min(100f, q)) / 100f);
    }

    /** Heals the target, applying bencao and medallion/book procs; @return the amount healed. */
    public static float casterHeal(class_3222 healer, class_1309 target, float base) {
        // With no target, nobody is healed and base is returned.
        if (target == null) return base;
        // With no healer, the target is healed for base directly, skipping bencao, aptitudes,
        // quality and HealerAuras.
        if (healer == null) { target.method_6025(base); return base; }
        // bencao enchant boosts healing
        float bencao = (float) Math.max(EnchantHelper.magnitude(healer.method_6047(), "bencao", 0.5),
                EnchantHelper.magnitude(healer.method_6079(), "bencao", 0.5));
        // bencao uses the larger magnitude of the two hands. For example, 0.25 turns a 10-point
        // heal into 12.5 before aptitudes.
        if (bencao > 0f) base *= 1f + bencao;

        class_1799 c = null; String cat = null;
        // The main hand is checked before the off hand, and the first medalion or book is kept. A
        // medalion in the main hand therefore shadows a book in the off hand.
        for (class_1799 s : new class_1799[]{healer.method_6047(), healer.method_6079()}) {
            String ct = category(s);
            if ("medalion".equals(ct) || "book".equals(ct)) { c = s; cat = ct; break; }
        }
        // Without a matching caster item or affinity, the heal still reaches HealerAuras.onHeal
        // with the bencao-adjusted base.
        if (c == null || affinityClassLevel(healer, cat) < 0) { target.method_6025(base); HealerAuras.onHeal(healer, target, base); return base; }
        int tier = MaterialTier.tierOf(c);
        if (tier < 0) { target.method_6025(base); HealerAuras.onHeal(healer, target, base); return base; } // unknown material: plain heal
        float mag = tierFraction(tier); // the magnitude is also the chance
        class_5819 rng = healer.method_59922();
        // Worked example: base 10, tier 5 (mag 0.20), medalion A and Q100 give 10 × 1.2 × 1.2 =
        // 14.4 healed.
        List<Character> apts = aptitudesOrDefault(c);
        float amount = base;
        for (char apt : apts)
            if (("medalion".equals(cat) && apt == 'A') || ("book".equals(cat) && apt == 'C'))
                amount *= 1f + mag;
        // quality: +20% healing at Q100, on top of aptitude magnitude
        amount *= 1f + qualityBonus(c, 0.20f);
        // The target is healed before the medalion side effects, and B's splash uses this final
        // amount.
        target.method_6025(amount);
        if ("medalion".equals(cat)) {
            for (char apt : apts)
                switch (apt) {
                    // B heals every other living player within 8 blocks of the target's box for
                    // half the amount. Only the target is excluded, so the healer is healed too
                    // when standing in range.
                    case 'B' -> { for (class_3222 ally : target.method_37908()
                            .method_8390(class_3222.class, target.method_5829().method_1014(8.0), p -> p != target && p.method_5805()))
                        ally.method_6025(amount * 0.5f); }
                    // C applies on every medalion heal, with no roll.
                    case 'C' -> { target.method_6092(new class_1293(class_1294.field_5924, 100, 0, true, false, true)); }
                    // D rolls at mag and uses the same tier / 4 amplifier, capped at 2, as shield
                    // D.
                    case 'D' -> { if (rng.method_43057() < mag) target.method_6092(new class_1293(class_1294.field_5898, 200, Math.min(tier / 4, 2), true, false, true)); }
                }
        }
        // The auras receive the final boosted amount, not base.
        HealerAuras.onHeal(healer, target, amount);
        return amount;
    }

    /** After magic damage: symbol/book procs (called from the caster damage handler). */
    public static void casterWarlockProc(class_3222 caster, class_1309 target, float dmgDealt) {
        // Uses the first symbol or book found, checking the main hand first. Affinity and a known
        // tier gate every proc below.
        if (caster == null || target == null) return;
        class_1799 c = null; String cat = null;
        for (class_1799 s : new class_1799[]{caster.method_6047(), caster.method_6079()}) {
            String ct = category(s);
            if ("symbol".equals(ct) || "book".equals(ct)) { c = s; cat = ct; break; }
        }
        if (c == null || affinityClassLevel(caster, cat) < 0) return;
        int tier = MaterialTier.tierOf(c);
        if (tier < 0) return;
        float mag = tierFraction(tier); // the magnitude is also the chance
        class_5819 rng = caster.method_59922();
        for (char apt : aptitudesOrDefault(c)) {
            if ("symbol".equals(cat))
                switch (apt) {
                    // Example: 10 damage at tier 10 (mag 0.40) heals the caster 10 × 0.4 × 0.4 =
                    // 1.6.
                    case 'A' -> caster.method_6025(dmgDealt * mag * 0.4f); // lifesteal
                    case 'B' -> { if (rng.method_43057() < mag)
                        target.method_6092(new class_1293(class_1294.field_5920, 40 + tier * 8, 0)); }
                    // C runs on every call without a roll while the caster has more than 2 health.
                    // It costs 1 health (never going below 1) and deals dmgDealt × mag to the
                    // target as extra magic damage.
                    case 'C' -> { if (caster.method_6032() > 2f) { // blood pact: HP → power
                        caster.method_6033(Math.max(1f, caster.method_6032() - 1f));
                        target.method_5643(caster.method_48923().method_48831(), dmgDealt * mag);
                    } }
                    case 'D' -> { } // handled by casterSymbolOnHurt
                }
            else // book B: AoE wither on mobs around the target
                switch (apt) {
                    // B affects living mobs within 4 blocks of the target's box, not the target
                    // itself, for 40 ticks plus 6 per tier.
                    case 'B' -> { for (class_1308 m : target.method_37908()
                            .method_8390(class_1308.class, target.method_5829().method_1014(4.0), e -> e.method_5805() && e != target))
                        m.method_6092(new class_1293(class_1294.field_5920, 40 + tier * 6, 0)); }
                    // Example: 10 damage at tier 5 heals 10 × 0.2 × 0.3 = 0.6.
                    case 'D' -> caster.method_6025(dmgDealt * mag * 0.3f); // spell lifesteal
                }
        }
    }

    /** Symbol D: when hurt by a living attacker, may wither it. */
    public static void casterSymbolOnHurt(class_3222 player, class_1282 source) {
        // Only damage whose source has a living attacker other than the player can trigger this.
        if (player == null || !(source.method_5529() instanceof class_1309 atk) || atk == player) return;
        class_1799 s = "symbol".equals(category(player.method_6047())) ? player.method_6047()
                : "symbol".equals(category(player.method_6079())) ? player.method_6079() : null;
        if (s == null || affinityClassLevel(player, "symbol") < 0) return;
        int tier = MaterialTier.tierOf(s);
        // D must be among the symbol's letters. A letterless symbol defaults to A and never
        // qualifies.
        if (tier < 0 || !aptitudesOrDefault(s).contains('D')) return;
        // The chance is the tier fraction (40% at tier 10). The duration is 40 ticks plus 8 per
        // tier, so 120 ticks at tier 10.
        if (player.method_59922().method_43057() < tierFraction(tier))
            atk.method_6092(new class_1293(class_1294.field_5920, 40 + tier * 8, 0));
    }

    /** @return whether a held staff with aptitude D resets on kill. */
    public static boolean hasStaffResetOnKill(class_3222 player) {
        // Checks the main hand, then the off hand, for a staff. Affinity uses the staff's
        // category, and the tier is not consulted. A letterless staff defaults to A and returns
        // false.
        if (player == null) return false;
        class_1799 s = "staff".equals(weaponType(player.method_6047())) ? player.method_6047()
                : "staff".equals(weaponType(player.method_6079())) ? player.method_6079() : null;
        if (s == null || affinityClassLevel(player, category(s)) < 0) return false;
        return aptitudesOrDefault(s).contains('D');
    }

    /**
     * Any positive rank reported by TalentEffectsHelper lets off-hand aptitudes count in
     * onHitDamageBonus.
     */
    private static boolean hasWeaponMaster(class_3222 attacker) {
        return TalentEffectsHelper.getAnyClassRank(attacker, "weapon_master") > 0;
    }

    // ─── physical offense ──────────────────────────────────────────────────────

    /** After a confirmed physical hit: main-hand on-hit procs by weapon type and aptitude. */
    public static void applyOnHitProcs(class_3222 attacker, class_1309 target) {
        // The gates run in order: category for affinity, then tier, then weapon type. Because
        // category and type differ, a hammer needs mace affinity, and a katana, cleaver or scythe
        // needs sword affinity.
        if (attacker == null || target == null) return;
        class_1799 main = attacker.method_6047();
        String cat = category(main);
        if (cat == null) return;
        if (affinityClassLevel(attacker, cat) < 0) return; // no affinity, no procs
        int tier = MaterialTier.tierOf(main);
        if (tier < 0) return; // unknown material never fires
        String type = weaponType(main);
        if (type == null) return;
        float chance = tierFraction(tier); // proc chance AND potential strength
        class_5819 rng = attacker.method_59922();
        for (char apt : aptitudesOrDefault(main)) {
            // The outer switch picks the type and the inner one the letter, so each letter fires
            // at most one effect for that type. Types without a case here, such as wand, staff,
            // bow or crossbow, add nothing.
            switch (type) {
                case "mace" -> {
                    switch (apt) {
                        // Mace A starts a 100-tick armor break, during which ARMOR_BREAK_PIERCE of
                        // the target's armor is ignored.
                        case 'A' -> { if (rng.method_43057() < chance)
                            ArmorBreakManager.apply(target, ARMOR_BREAK_PIERCE, ARMOR_BREAK_TICKS); }
                        // while falling: double extra magic damage
                        case 'B' -> { if (attacker.field_6017 > 1f) extraMagic(attacker, target, chance * 2f); }
                        // C applies on every hit, with no roll.
                        case 'C' -> { attacker.method_6092(new class_1293(class_1294.field_5907, 60, 0)); }
                        // D needs at least one effect on the target that passes hasDebuff's test.
                        // It then deals attack damage × chance as magic damage.
                        case 'D' -> { if (hasDebuff(target)) extraMagic(attacker, target, chance); }
                    }
                }
                case "cleaver" -> {
                    switch (apt) {
                        case 'A' -> healByAtk(attacker, chance);
                        // low is the missing-health share. At 5 of 20 health, low is 0.75, so C
                        // heals attack damage × chance × 1.75. Using Math.max(1, maxHealth) keeps
                        // the division away from zero.
                        case 'C' -> { float low = 1f - attacker.method_6032() / Math.max(1f, attacker.method_6063());
                                      healByAtk(attacker, chance * (1f + low)); } // heals more at low HP
                        case 'D' -> { if (rng.method_43057() < chance)
                            target.method_6092(new class_1293(class_1294.field_5920, 40 + tier * 8, 0)); }
                    }
                }
                case "hammer" -> {
                    switch (apt) {
                        // A lasts 10 ticks against players and 20 against other entities, at
                        // amplifier 4.
                        case 'A' -> { if (rng.method_43057() < chance)
                            target.method_6092(new class_1293(class_1294.field_5909, target instanceof class_3222 ? 10 : 20, 4)); }
                        case 'B' -> { if (rng.method_43057() < chance) {
                            // The amplifier is tier / 4 capped at 2. The attacker gets only the
                            // first effect, and each party member gets both.
                            int amp = Math.min((tier / 4), 2);
                            attacker.method_6092(new class_1293(class_1294.field_5907, 80, 0, true, false, true));
                            for (class_3222 ally : PartyXpHelper.getNearbyPartyMembers(attacker)) {
                                ally.method_6092(new class_1293(class_1294.field_5907, 80, 0, true, false, true));
                                ally.method_6092(new class_1293(class_1294.field_5898, 120, amp, true, false, true));
                            } } }
                        // Knockback strength is 1 + chance (up to 1.4), using the
                        // attacker-minus-target x/z offsets for direction.
                        case 'C' -> { if (rng.method_43057() < chance)
                            target.method_6005(1.0 + chance, attacker.method_23317() - target.method_23317(),
                                    attacker.method_23321() - target.method_23321()); }
                        // D fires on every hit, with no roll.
                        case 'D' -> provoke(attacker);
                    }
                }
                case "gloves" -> {
                    switch (apt) {
                        // A feeds chiCombo on every hit, and B applies with no roll.
                        case 'A' -> chiCombo(attacker, target, chance);
                        case 'B' -> attacker.method_6092(new class_1293(class_1294.field_5917, 40, 0));
                        case 'C' -> { if (rng.method_43057() < chance)
                            target.method_6092(new class_1293(class_1294.field_5911, 40 + tier * 10, 0)); }
                    }
                }
                case "dagger" -> {
                    // Poison lasts 40 ticks plus 10 per tier.
                    if (apt == 'B' && rng.method_43057() < chance)
                        MmonPoison.apply(target, attacker, 40 + tier * 10); // MMON poison
                }
                case "katana" -> { // C: wither
                    if (apt == 'C' && rng.method_43057() < chance)
                        target.method_6092(new class_1293(class_1294.field_5920, 40 + tier * 8, 0));
                }
                case "spear" -> { // knockback (B) / sweep (D)
                    // Spear knockback strength is 0.5 + chance, weaker than the hammer's 1 +
                    // chance.
                    if (apt == 'B' && rng.method_43057() < chance)
                        target.method_6005(0.5 + chance, attacker.method_23317() - target.method_23317(),
                                attacker.method_23321() - target.method_23321());
                    // D sweeps on every hit, with no roll.
                    if (apt == 'D') spearSweep(attacker, target, chance);
                }
                case "axe" -> { // B: armor break
                    if (apt == 'B' && rng.method_43057() < chance)
                        ArmorBreakManager.apply(target, ARMOR_BREAK_PIERCE, ARMOR_BREAK_TICKS);
                }
                case "scythe" -> { // area harvest (C) / mark (D)
                    // Scythe C's area damage fires on every hit; only D is rolled.
                    if (apt == 'C') scytheAoe(attacker, target, chance);
                    if (apt == 'D' && rng.method_43057() < chance)
                        MarkManager.mark(target, 0.15f, 100);
                }
                case "sword" -> { // sword C: short resistance for the attacker
                    if (apt == 'C' && rng.method_43057() < chance)
                        attacker.method_6092(new class_1293(class_1294.field_5907, 30, 0));
                }
                case "quarterstaff" -> {
                    // Quarterstaff B reuses the scythe area damage, but only after a successful
                    // roll.
                    if (apt == 'B' && rng.method_43057() < chance) scytheAoe(attacker, target, chance);
                    // D applies on every hit, with no roll.
                    if (apt == 'D') attacker.method_6092(new class_1293(class_1294.field_5924, 60, 0));
                }
            }
        }
    }

    /**
     * Heals by the attack-damage attribute × frac, and a non-positive product heals nothing.
     * Example: attack 8 and tier 5 (0.20) make cleaver A heal 1.6.
     */
    private static void healByAtk(class_3222 p, float frac) {
        float heal = (float) (p.method_45325(class_5134.field_23721) * frac);
        if (heal > 0) p.method_6025(heal);
    }
    /**
     * Scales like healByAtk but deals the product to the target as magic damage from the
     * attacker's damage sources.
     */
    private static void extraMagic(class_3222 attacker, class_1309 target, float frac) {
        float dmg = (float) (attacker.method_45325(class_5134.field_23721) * frac);
        if (dmg > 0) target.method_5643(attacker.method_48923().method_48831(), dmg);
    }
    /**
     * True when any active effect's type fails the method_5573 test; this test is all that counts
     * as a debuff for mace D.
     */
    private static boolean hasDebuff(class_1309 e) {
        return e.method_6026().stream().anyMatch(i -> !i.method_5579().comp_349().method_5573());
    }
    /**
     * Hands the player to method_5980 of every living mob within 8 blocks of the player's box.
     */
    private static void provoke(class_3222 tank) {
        for (class_1308 m : tank.method_37908()
                .method_8390(class_1308.class, tank.method_5829().method_1014(8.0), x -> x.method_5805()))
            m.method_5980(tank);
    }
    /**
     * Per-player chi counter. The shown code only increments it, so chi fires on the 3rd, 6th, 9th
     * hit and so on, however far apart they are.
     */
    private static final Map<UUID, Integer> CHI_HITS = new HashMap<>();

    /**
     * Hit streak per player: hits less than 3 s apart extend it, a longer pause restarts it.
     *
     * @return the streak length including this hit.
     */
    private static final Map<UUID, long[]> COMBO = new HashMap<>();

    /**
     * s[0] is the streak count and s[1] the last hit time, and a gap over 3000 ms replaces the
     * pair. Example: hits at 0 s, 1 s and 2.5 s return 1, 2 and 3, and a hit at 6 s returns 1.
     */
    private static int bumpCombo(UUID id) {
        long now = System.currentTimeMillis();
        long[] s = COMBO.get(id);
        if (s == null || now - s[1] > 3000) s = new long[]{0, now};
        s[0]++;
        s[1] = now;
        COMBO.put(id, s);
        return (int) s[0];
    }

    /** Chi: every 3rd hit damages everything around the target (scales with tier). */
    private static void chiCombo(class_3222 attacker, class_1309 target, float chance) {
        // Every gloves-A hit counts, including hits where the burst does not fire.
        int hits = CHI_HITS.merge(attacker.method_5667(), 1, Integer::sum);
        if (hits % 3 != 0) return;
        // Example: attack damage 6 at tier 10 gives 6 × 0.9 = 5.4 to each living entity within 2.5
        // blocks of the target's box. The target is included and the attacker is not.
        float chi = (float) (attacker.method_45325(class_5134.field_23721) * (0.5f + chance));
        for (class_1309 e : target.method_37908()
                .method_8390(class_1309.class, target.method_5829().method_1014(2.5), x -> x != attacker && x.method_5805()))
            e.method_5643(attacker.method_48923().method_48831(), chi);
    }
    /** Damages foes around the struck one, scaled by attack damage. */
    private static void scytheAoe(class_3222 attacker, class_1309 target, float chance) {
        // Both the attacker and the struck target are excluded, so only bystanders within 2 blocks
        // take attack damage × chance.
        float aoe = (float) (attacker.method_45325(class_5134.field_23721) * chance);
        if (aoe <= 0) return;
        for (class_1309 e : target.method_37908()
                .method_8390(class_1309.class, target.method_5829().method_1014(2.0), x -> x != attacker && x != target && x.method_5805()))
            e.method_5643(attacker.method_48923().method_48831(), aoe);
    }
    /** Spear D: a sweep hitting non-player entities around the attacker. */
    private static void spearSweep(class_3222 attacker, class_1309 target, float chance) {
        // The sweep is centred on the attacker, not the target, with radius 3. It skips players
        // and the struck target.
        float dmg = (float) (attacker.method_45325(class_5134.field_23721) * chance);
        if (dmg <= 0) return;
        for (class_1309 e : attacker.method_37908()
                .method_8390(class_1309.class, attacker.method_5829().method_1014(3.0), x -> x != attacker && x != target && x.method_5805() && !(x instanceof class_3222)))
            e.method_5643(attacker.method_48923().method_48831(), dmg);
    }

    /** On-kill procs: axe D grants strength and speed; scythe B grants speed. */
    public static void onKillProc(class_3222 player) {
        // Uses the same gates as the on-hit procs: a weapon type, a matching affinity and a known
        // tier. The tier only gates the procs and does not change them.
        if (player == null) return;
        class_1799 main = player.method_6047();
        String type = weaponType(main);
        if (type == null) return;
        if (affinityClassLevel(player, category(main)) < 0) return; // no affinity, no procs
        int tier = MaterialTier.tierOf(main);
        if (tier < 0) return; // unknown material never fires
        for (char apt : aptitudesOrDefault(main)) {
            // Axe D grants two effects for 80 ticks each; scythe B grants one for 100 ticks.
            if ("axe".equals(type) && apt == 'D') {
                player.method_6092(new class_1293(class_1294.field_5910, 80, 0, true, false, true));
                player.method_6092(new class_1293(class_1294.field_5904, 80, 0, true, false, true));
            }
            if ("scythe".equals(type) && apt == 'B')
                player.method_6092(new class_1293(class_1294.field_5904, 100, 0, true, false, true));
        }
    }

    /**
     * @return shield aptitude A magnitude (tier fraction 0…0.4): stagger resistance,
     *         exposed so the stagger triggers can apply it.
     */
    public static double shieldSteadiness(class_3222 player) {
        // Returns 0 unless all of these hold: a held shield (main hand first), shield affinity,
        // aptitude A and a known tier. At tier 10 it returns 0.40.
        if (player == null) return 0;
        class_1799 main = player.method_6047(), off = player.method_6079();
        class_1799 shield = isShield(main) ? main : isShield(off) ? off : null;
        if (shield == null || affinityClassLevel(player, "shield") < 0) return 0;
        // A letterless shield counts as having A through aptitudesOrDefault.
        if (!aptitudesOrDefault(shield).contains('A')) return 0;
        int tier = MaterialTier.tierOf(shield);
        if (tier < 0) return 0;
        return tierFraction(tier);
    }

    /** @return katana aptitude A magnitude (tier fraction) for the attack-speed bonus. */
    public static double katanaAttackSpeed(class_3222 player) {
        // Only the main hand counts. Example: tier 6 gives 0.24.
        if (player == null) return 0;
        class_1799 main = player.method_6047();
        if (!"katana".equals(weaponType(main))) return 0;
        if (affinityClassLevel(player, category(main)) < 0) return 0;
        if (!aptitudesOrDefault(main).contains('A')) return 0;
        int tier = MaterialTier.tierOf(main);
        if (tier < 0) return 0;
        return tierFraction(tier);
    }

    /** Held item categories that are casters. */
    private static final Set<String> CASTER_CATS = Set.of("wand", "staff", "book", "medalion", "symbol");
    /** Magic power per material tier granted by a held wand with aptitude A. */
    private static final double CASTER_MP_PER_TIER = 2.0;

    /**
     * Returns tier × 2 for the first held wand with wand affinity and aptitude A, so tier 7 gives
     * 14. A main-hand wand with an unknown tier is passed over and the off hand is tried.
     */
    public static double casterMagicPower(class_3222 player) {
        if (player == null) return 0;
        for (class_1799 s : new class_1799[]{player.method_6047(), player.method_6079()})
            if ("wand".equals(category(s)) && affinityClassLevel(player, "wand") >= 0
                    && aptitudesOrDefault(s).contains('A')) {
                int tier = MaterialTier.tierOf(s);
                if (tier >= 0) return tier * CASTER_MP_PER_TIER;
            }
        return 0;
    }

    /** Quarterstaff A: cooldown reduction, up to this share at the top tier. */
    private static final float QUARTERSTAFF_CD_MAX = 0.30f;

    /**
     * Affinity is checked against pole, the category quarterstaffs fall under. Tier 10 gives 0.30
     * and tier 5 gives 0.15.
     */
    public static double quarterstaffCdr(class_3222 player) {
        if (player == null) return 0;
        class_1799 main = player.method_6047(), off = player.method_6079();
        class_1799 qs = "quarterstaff".equals(weaponType(main)) ? main
                : "quarterstaff".equals(weaponType(off)) ? off : null;
        if (qs == null) return 0;
        if (affinityClassLevel(player, "pole") < 0) return 0;
        if (!aptitudesOrDefault(qs).contains('A')) return 0;
        int tier = MaterialTier.tierOf(qs);
        if (tier < 0) return 0;
        return Math.max(0, Math.min(10, tier)) / 10.0 * QUARTERSTAFF_CD_MAX;
    }

    /**
     * Gated on the main-hand category and adds only the level and tier shares, no aptitude
     * letters. Example: base 10, level 60 and tier 10 give 0.6 + 4.0 = 4.6.
     */
    public static float rangedProjectileBonus(class_3222 attacker, float baseAmount) {
        if (attacker == null) return 0f;
        String cat = category(attacker.method_6047());
        if (!"bow".equals(cat) && !"crossbow".equals(cat)) return 0f;
        int lvl = affinityClassLevel(attacker, cat);
        if (lvl < 0) return 0f; // no affinity, no bonus
        float bonus = baseAmount * AFFINITY_PER_LEVEL * Math.min(lvl, AFFINITY_LEVEL_CAP); // level share
        int tier = MaterialTier.tierOf(attacker.method_6047());
        if (tier >= 0) bonus += baseAmount * tierFraction(tier); // material tier share
        return bonus;
    }

    /** @return extra arrow damage from level, material tier and aptitude procs (called from on-hit). */
    public static float rangedOnHitBonus(class_3222 attacker, class_1309 target, float baseAmount) {
        // Unlike rangedProjectileBonus, this gates on the weapon type. It adds aptitude procs on
        // top of the same level and tier shares.
        if (attacker == null || target == null) return 0f;
        class_1799 w = attacker.method_6047();
        String type = weaponType(w);
        if (!"bow".equals(type) && !"crossbow".equals(type)) return 0f;
        String cat = category(w);
        int lvl = affinityClassLevel(attacker, cat);
        if (lvl < 0) return 0f; // no affinity, no bonus
        float bonus = baseAmount * AFFINITY_PER_LEVEL * Math.min(lvl, AFFINITY_LEVEL_CAP);
        int tier = MaterialTier.tierOf(w);
        // A weapon with an unknown tier keeps only the level share computed above.
        if (tier < 0) return bonus; // unknown material: level share only
        float mag = tierFraction(tier); // the magnitude is also the chance
        bonus += baseAmount * mag;
        class_5819 rng = attacker.method_59922();
        for (char apt : aptitudesOrDefault(w)) {
            if ("bow".equals(type))
                switch (apt) {
                    case 'A' -> { }
                    // Bow B adds a flat half of the tier share, with no roll.
                    case 'B' -> bonus += baseAmount * mag * 0.5f;
                    case 'C' -> { if (rng.method_43057() < mag)
                        ArmorBreakManager.apply(target, ARMOR_BREAK_PIERCE, ARMOR_BREAK_TICKS); } // 5 s armor break
                    // D adds a whole extra base amount when it succeeds.
                    case 'D' -> { if (rng.method_43057() < mag) bonus += baseAmount; } // double damage
                }
            else
                switch (apt) {
                    // Crossbow A uses the same 6-block eye ray as spear A.
                    case 'A' -> { if (isHeadshot(attacker, target)) bonus += baseAmount * mag; }
                    // The distance factor is d / 10 capped at 2. Example: at 15 blocks and tier
                    // 10, B adds base × 0.4 × 1.5.
                    case 'B' -> { double d = Math.sqrt(attacker.method_5858(target));
                        bonus += baseAmount * mag * (float) Math.min(2.0, d / 10.0); } // grows with distance
                    case 'C' -> { if (rng.method_43057() < mag) { target.method_6005(0.6 + mag, attacker.method_23317() - target.method_23317(),
                        attacker.method_23321() - target.method_23321()); ArmorBreakManager.apply(target, ARMOR_BREAK_PIERCE, ARMOR_BREAK_TICKS); } } // knockback + armor break
                    case 'D' -> bonus += baseAmount * mag * 0.5f;
                }
        }
        return bonus;
    }

    /**
     * Damage bonus for ONE aptitude of ONE held item, scaled by the material tier.
     */
    private static float weaponBuff(String type, char apt, class_3222 attacker,
            class_1309 target, float baseAmount, int tier) {
        // Returns 0 for an unlisted type or letter. A null type is mapped to "" so the string
        // switch does not throw on null.
        float mag = tierFraction(tier);
        return switch (type == null ? "" : type) {
            case "sword" -> switch (apt) {
                case 'A' -> baseAmount * mag;                        // scales with tier
                case 'B' -> lowHp(target, 0.30f) ? baseAmount * mag * 1.5f : 0f; // vs targets below 30% HP
                // The combo is capped at 5. Example: tier 10, base 10 and the third hit of a
                // streak give 10 × 0.4 × 3 × 0.2 = 2.4; from the fifth hit on, the bonus is the
                // full 4.0.
                case 'D' -> baseAmount * mag * Math.min(5, bumpCombo(attacker.method_5667())) * 0.20f;
                default -> 0f;
            };
            case "axe" -> {
                // missing is 0 at full health and nears 1 close to death. Example: axe A at half
                // health, tier 10, base 10 gives 2.0.
                float missing = 1f - attacker.method_6032() / Math.max(1f, attacker.method_6063());
                yield switch (apt) {
                    case 'A' -> baseAmount * mag * missing;
                    // Uses 2.5 × mag, so at tier 10 the target takes +100% of base when below 25%
                    // health.
                    case 'C' -> lowHp(target, 0.25f) ? baseAmount * mag * 2.5f : 0f; // execute
                    default -> 0f;
                };
            }
            case "scythe" -> apt == 'A' ? baseAmount * mag : 0f;
            case "dagger" -> switch (apt) {
                case 'A' -> isBackstab(attacker, target) ? baseAmount * mag : 0f;
                // D pays 1.5 × mag while the attacker's method_5715 is true.
                case 'D' -> attacker.method_5715() ? baseAmount * mag * 1.5f : 0f;
                default -> 0f;
            };
            case "spear" -> switch (apt) {
                case 'A' -> isHeadshot(attacker, target) ? baseAmount * mag : 0f;
                case 'C' -> attacker.method_5624() ? baseAmount * mag : 0f;
                default -> 0f;
            };
            case "katana" -> switch (apt) {
                // B adds a full extra base with chance mag. It is the only letter here where mag
                // is used as a roll chance.
                case 'B' -> attacker.method_59922().method_43057() < mag ? baseAmount : 0f;
                case 'D' -> baseAmount * mag;
                default -> 0f;
            };
            // Counts up to 5 living non-players near the attacker. Example: 3 of them at tier 10
            // add base × 0.4 × 0.6.
            case "cleaver" -> apt == 'B' ? baseAmount * mag * Math.min(5, nearbyEnemies(attacker)) * 0.20f : 0f;
            // Bow and crossbow return base × mag whatever the letter.
            case "bow", "crossbow" -> baseAmount * mag;
            default -> 0f;
        };
    }

    /**
     * The comparison is strict, so a target at exactly 30% health does not count. A null target is
     * never low.
     */
    private static boolean lowHp(class_1309 e, float frac) {
        return e != null && e.method_6032() < e.method_6063() * frac;
    }
    /**
     * Counts every living non-player within 4 blocks of the player's box, whatever its attitude.
     */
    private static int nearbyEnemies(class_3222 p) {
        return p.method_37908().method_8390(class_1309.class, p.method_5829().method_1014(4.0),
                x -> x != p && x.method_5805() && !(x instanceof class_3222)).size();
    }

    // ─── detection helpers ─────────────────────────────────────────────────────
    public static boolean isBackstab(class_3222 attacker, class_1309 target) {
        // Takes the absolute angle difference modulo 360. Example: 350 against 10 gives 340, which
        // is over 300, so facing within 60° either way counts.
        if (target == null) return false;
        double diff = Math.abs(target.method_36454() - attacker.method_36454()) % 360;
        return diff < 60 || diff > 300; // both facing roughly the same way
    }
    /**
     * Casts a 6-block segment from the attacker's eye along its look direction and clips it
     * against the target's box. The hit point must lie in the top quarter of the target's height
     * above its base.
     */
    private static boolean isHeadshot(class_3222 attacker, class_1309 target) {
        if (target == null) return false;
        class_243 eye = attacker.method_33571();
        class_243 end = eye.method_1019(attacker.method_5720().method_1021(6.0));
        Optional<class_243> hit = target.method_5829().method_992(eye, end);
        if (hit.isEmpty()) return false;
        return hit.get().field_1351 >= target.method_23318() + target.method_17682() * 0.75;
    }

    // ─── aptitudes: material (automatic) + selected letters ────────────────────

    /** @return the stack's aptitude letters (material letter, then selected letters). */
    public static List<Character> activeAptitudes(class_1799 stack) {
        // Empty stacks and unknown tiers yield no letters; aptitudesOrDefault then turns that into
        // A.
        if (stack == null || stack.method_7960()) return List.of();
        int tier = MaterialTier.tierOf(stack);
        if (tier < 0) return List.of(); // unknown material → no aptitudes
        // LinkedHashSet keeps the material letter first and drops any selected letter that is
        // already present.
        LinkedHashSet<Character> set = new LinkedHashSet<>();
        // material side: present when the tier has a material slot.
        if (MaterialAptitude.materialSlots(tier) > 0) {
            char c = MaterialAptitude.letterOf(MaterialTier.materialKey(stack));
            // A letterOf result of 0 means the material has no letter to add.
            if (c != 0) set.add(c);
        }
        // selected side: up to selectableSlots, order = insertion.
        List<String> sel = stack.method_57824(ModComponents.APTITUDES);
        if (sel != null) {
            // The cap counts non-empty entries, duplicates included. Example: with max 2 and
            // selections b, B, c, the result is the material letter plus B only.
            int max = MaterialAptitude.selectableSlots(tier);
            int added = 0;
            for (String s : sel) {
                if (added >= max) break;
                // Only the first character of each selection is used, uppercased.
                if (s != null && !s.isEmpty()) { set.add(Character.toUpperCase(s.charAt(0))); added++; }
            }
        }
        return new ArrayList<>(set);
    }

    /**
     * @return the best level among the player's classes with affinity for the category
     *         (joker counts for every category), or -1 when none applies.
     */
    private static int affinityClassLevel(class_3222 player, String category) {
        // Returns -1 when method_5682 returns null, because class progress is read from that
        // object.
        if (category == null) return -1;
        if (player.method_5682() == null) return -1;
        // Both class slots are checked; each matching class offers its own level and the highest
        // one wins.
        ClassProgress cp = JobProgressState.get(player.method_5682()).getClassProgress(player);
        int best = -1;
        if (cp.hasClass() && AFFINITY.getOrDefault(cp.getClassId(), Set.of()).contains(category))
            best = Math.max(best, cp.getLevel());
        if (cp.hasSecondClass() && AFFINITY.getOrDefault(cp.getSecondClassId(), Set.of()).contains(category))
            best = Math.max(best, cp.getSecondLevel());
        // A joker's level is offered for every category, beyond its listed tool and dagger
        // affinity. Example: joker 20 and warrior 40 holding a sword give 40, and holding a wand
        // gives 20.
        if (cp.hasClass() && "joker".equals(cp.getClassId()))
            best = Math.max(best, cp.getLevel());
        if (cp.hasSecondClass() && "joker".equals(cp.getSecondClassId()))
            best = Math.max(best, cp.getSecondLevel());
        return best;
    }

    /** Held-item category (public). */
    public static String categoryOf(class_1799 stack) { return category(stack); }

    /**
     * Categories: sword · dagger · pole · glove · axe · mace · shield · wand · staff · book
     * · medalion · symbol · crossbow · bow · tool · aura · instrument.
     */
    private static String category(class_1799 stack) {
        // Suffix rules run before the vanilla class fallback, so an item whose id ends in a listed
        // suffix is categorised by its id.
        if (stack == null || stack.method_7960()) return null;
        String p = path(stack);
        if (p != null) {
            // Katana, cleaver, cimitar and scythe all share the sword category for affinity;
            // weaponType tells them apart.
            if (p.endsWith("_sword") || p.endsWith("_katana") || p.endsWith("_cleaver")
                || p.endsWith("_cimitar") || p.endsWith("_scimitar") || p.endsWith("_scythe")) return "sword";
            if (p.endsWith("_dagger") || p.endsWith("_knife")) return "dagger";
            // _quarterstaff is matched here before the _staff rule below could claim it.
            if (p.endsWith("_spear") || p.endsWith("_lance") || p.endsWith("_quarterstaff")
                || p.endsWith("_glaive")) return "pole";
            if (p.endsWith("_gloves") || p.endsWith("_glove")) return "glove";
            if (p.endsWith("_axe")) return "axe";
            // This is why hammer procs in applyOnHitProcs need mace affinity.
            if (p.endsWith("_mace") || p.endsWith("_hammer")) return "mace"; // hammers count as maces
            if (p.endsWith("_shield")) return "shield";
            if (p.endsWith("_wand")) return "wand";
            if (p.endsWith("_staff")) return "staff";
            if (p.endsWith("_book")) return "book";
            if (p.endsWith("_medalion")) return "medalion";
            if (p.endsWith("_symbol")) return "symbol";
            // _crossbow must be tested before _bow, because every crossbow id also ends in _bow.
            if (p.endsWith("_crossbow")) return "crossbow";
            if (p.endsWith("_bow")) return "bow";
            if (p.endsWith("_creeper_spawner") || p.endsWith("_tnt_planter")
                || p.endsWith("_rock_thrower") || p.endsWith("_beef_thrower")) return "tool";
            if (p.endsWith("_type_aura")) return "aura";
            if (p.endsWith("_drum") || p.endsWith("_lyre") || p.endsWith("_horn")) return "instrument";
        }
        // Fallback by vanilla item class
        if (stack.method_7909() instanceof class_1829) return "sword";
        if (stack.method_7909() instanceof class_1743) return "axe";
        if (stack.method_7909() instanceof class_9362) return "mace";
        if (isShield(stack)) return "shield";
        return null;
    }

    /**
     * Weapon TYPES (more specific than category) for the aptitude effects.
     *
     * @return katana · cleaver · scythe · dagger · spear · quarterstaff · wand · staff · gloves
     *         · cimitar · hammer · crossbow · bow · sword · axe · mace — or null if it doesn't identify a type.
     */
    private static String weaponType(class_1799 stack) {
        String p = path(stack);
        if (p != null) {
            if (p.endsWith("_katana"))       return "katana";
            if (p.endsWith("_cleaver"))      return "cleaver";
            if (p.endsWith("_scythe"))       return "scythe";
            if (p.endsWith("_dagger") || p.endsWith("_knife")) return "dagger";
            if (p.endsWith("_spear"))        return "spear";
            // Order matters: _quarterstaff comes before _staff and _crossbow before _bow, since
            // each longer suffix ends with the shorter one.
            if (p.endsWith("_quarterstaff")) return "quarterstaff";
            if (p.endsWith("_wand"))         return "wand";
            if (p.endsWith("_staff"))        return "staff";
            if (p.endsWith("_gloves") || p.endsWith("_glove")) return "gloves";
            if (p.endsWith("_cimitar") || p.endsWith("_scimitar")) return "cimitar";
            // Hammer is its own type here, even though category maps it to mace.
            if (p.endsWith("_hammer"))        return "hammer";
            if (p.endsWith("_crossbow"))      return "crossbow";
            if (p.endsWith("_bow"))           return "bow";
        }
        // Fallback by vanilla item class
        if (stack.method_7909() instanceof class_1829)           return "sword";
        if (stack.method_7909() instanceof class_1743)           return "axe";
        if (stack.method_7909() instanceof class_9362)           return "mace";
        // Plain _sword, _axe and _mace ids get a type only after the vanilla class checks fail.
        if (p != null) { // path-based fallback
            if (p.endsWith("_sword")) return "sword";
            if (p.endsWith("_axe"))   return "axe";
            if (p.endsWith("_mace"))  return "mace";
        }
        return null;
    }

    /**
     * A stack counts as a shield if its item is an instance of class_1819 or the stack is the
     * vanilla shield item.
     */
    private static boolean isShield(class_1799 stack) {
        return stack != null && (stack.method_7909() instanceof class_1819
                || stack.method_31574(class_1802.field_8255)); // vanilla shield
    }

    /**
     * Looks the item up in the item registry and returns the path part of its id, without the
     * namespace.
     */
    private static String path(class_1799 stack) {
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        return id == null ? null : id.method_12832();
    }
}
