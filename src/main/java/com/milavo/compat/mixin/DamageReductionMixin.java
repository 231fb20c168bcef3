package com.milavo.compat.mixin;

import com.milavo.compat.MmonAttributes;
import com.milavo.compat.invoker.InvokerSquad;
import com.milavo.compat.jobs.BardBuffs;
import com.milavo.compat.jobs.ClassStatsConfig;
import com.milavo.compat.jobs.CombatState;
import com.milavo.compat.jobs.DruidSeasons;
import com.milavo.compat.jobs.FairyDust;
import com.milavo.compat.jobs.MageGrimoires;
import com.milavo.compat.jobs.MarkManager;
import com.milavo.compat.jobs.NinjaSeals;
import com.milavo.compat.jobs.PaladinBlessings;
import com.milavo.compat.jobs.TalentEffectsHelper;
import com.milavo.compat.trinkets.TrinketEffects;
import com.milavo.compat.weapons.ArmorAptitude;
import com.milavo.compat.weapons.EnchantEffects;
import com.milavo.compat.weapons.MaterialTier;
import com.milavo.compat.weapons.ModComponents;
import com.milavo.compat.weapons.ReagentEffects;
import com.milavo.compat.weapons.ReflectGuard;
import com.milavo.compat.weapons.WeaponAffinity;
import com.milavo.compat.weapons.WoodEffects;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8103;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Applies to every class_1309, but the handler returns the amount unchanged unless the entity is a
 * class_3222.
 */
@Mixin(class_1309.class)
public abstract class DamageReductionMixin {

    /**
     * Rewrites the first float argument before damage runs, so the whole method sees the returned
     * value. Multipliers and flat subtractions compound, so order matters: on 10 damage, a flat -2
     * and then x0.5 gives 4, while x0.5 and then -2 gives 3.
     */
    @ModifyVariable(method = "damage", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float mmoncompat$reduceDamage(float amount, class_1282 source) {
        class_1309 self = (class_1309)(Object)this;
        if (!(self instanceof class_3222 player)) return amount;

        // amount keeps the incoming value because the Paladin block and thorns calls further down
        // use it rather than reduced.
        float reduced = amount;

        // PvP damage reduction (other players attacking)
        if (source.method_5529() instanceof class_3222 atacante && atacante != player) {
            reduced *= ClassStatsConfig.pvpDamageMult();
        }

        // Fall damage reduction: Ninja seals, Druid seasons and Fairy dust
        if (source.method_48789(class_8103.field_42250)) {
            reduced = NinjaSeals.onFall(player, reduced);
            reduced = DruidSeasons.onFall(player, reduced);
            reduced = FairyDust.onFall(player, reduced);
            // An early return of 0 skips every later step, including those with side effects such
            // as the caster symbol, reflects, marks and combat-state windows.
            if (reduced <= 0) return 0;
        }

        // Weapon affinity effects on defense
        reduced = WeaponAffinity.weaponDefense(player, source, reduced);
        if (reduced <= 0) return 0;
        // Caster symbol reaction when hurt
        WeaponAffinity.casterSymbolOnHurt(player, source);

        // Bard: dodge chance (completely avoids the hit)
        float bardDodge = BardBuffs.dodgeChance(player.method_5667());
        // This roll comes after casterSymbolOnHurt, so the symbol reaction fires even on a dodged
        // hit. bardDodge is used as a probability: 0.25 avoids about one hit in four.
        if (bardDodge > 0 && player.method_59922().method_43057() < bardDodge) return 0;

        reduced *= ArmorAptitude.damageMultiplier(player, source);
        if (reduced <= 0) return 0;

        // Trinket effects
        reduced = TrinketEffects.onHurt(player, source, reduced);

        // Mage: grimoire effects
        reduced = MageGrimoires.onHurt(player, source, reduced);

        // Invoker: Vinculo effect
        reduced = InvokerSquad.vinculoOnHurt(player, reduced);
        if (reduced <= 0) return 0;

        // Armor-piece effects: Reagent and Wood
        for (class_1304 armorSlot : new class_1304[]{
                class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166}) {
            // Each of the four slots can apply both a reagent and a wood effect, and these
            // compound in slot order.
            class_1799 piece = player.method_6118(armorSlot);
            String preag = piece.method_57824(ModComponents.REAGENT);
            if (preag != null && !preag.isEmpty()) {
                // A negative tier skips the effect entirely instead of applying it at tier 0.
                int ptier = MaterialTier.tierOf(piece);
                if (ptier >= 0) {
                    reduced = ReagentEffects.onArmorHurt(player, source, preag, ptier, reduced);
                    if (reduced <= 0) return 0;
                }
            }
            String pwood = piece.method_57824(ModComponents.WOOD);
            if (pwood != null && !pwood.isEmpty()) {
                int ptier = MaterialTier.tierOf(piece);
                if (ptier >= 0) {
                    reduced = WoodEffects.onArmorHurt(player, source, pwood, ptier, reduced);
                    if (reduced <= 0) return 0;
                }
            }
        }

        // Weapon effect: Wood (when wielded)
        class_1799 held = player.method_6047();
        String hwood = held.method_57824(ModComponents.WOOD);
        if (hwood != null && !hwood.isEmpty()) {
            // The held wood effect returns nothing, so it cannot change reduced. It gets tierOf as
            // returned.
            WoodEffects.onHeldHurt(player, source, hwood, MaterialTier.tierOf(held));
        }

        // Held item with Phantom Membrane reagent: reduces fall damage by 30%-80% depending on tier
        if (source.method_48789(class_8103.field_42250)) {
            class_1799 heldPh = player.method_6047();
            if ("phantom_membrane".equals(heldPh.method_57824(ModComponents.REAGENT))) {
                int t = MaterialTier.tierOf(heldPh);
                if (t >= 0) {
                    // The tier is capped at 10 and divided as a float. Tier 0 gives 30%, tier 4
                    // gives 0.30 + 0.4*0.5 = 50%, and tier 10 or above gives 80%.
                    float pct = 0.30f + (Math.min(10, t) / 10f) * 0.50f;
                    reduced *= (1f - pct);
                }
            }
        }

        // Combat armor enchants
        reduced = EnchantEffects.armorDamageReduction(player, source, reduced);
        if (reduced <= 0) return 0;

        // 2. FALL DAMAGE — Explorer passive reduces fall damage
        if (source.method_48792().comp_1242().equals("fall")) {
            // This matches on the type's name string rather than the tag used earlier, so one hit
            // can take both reductions. It is a flat cut floored at 0: a resist of 3 turns 5 into
            // 2, and 2 into 0.
            double fallResist = TalentEffectsHelper.getValue(player, "explorer", "fall_resist");
            if (fallResist > 0) {
                reduced = Math.max(0, reduced - (float)fallResist);
            }
        }

        // 3. LAVA / FIRE DAMAGE — Miner passive reduces lava/fire
        if (source.method_48792().comp_1242().equals("lava") || source.method_48792().comp_1242().equals("onFire") || source.method_48792().comp_1242().equals("inFire")) {
            double lavaResist = TalentEffectsHelper.getValue(player, "miner", "lava_resist");
            if (lavaResist > 0) {
                // A value of 5 gives 40% less; 10 or more reaches the 80% cap.
                float reduction = (float)(lavaResist * 0.08); // 8% less per level
                reduced *= (1.0f - Math.min(reduction, 0.80f));
            }
        }

        // 4. ENVIRONMENT DAMAGE — reduce from cactus, sweet berry bush, etc.
        if (source.method_48792().comp_1242().equals("cactus") || source.method_48792().comp_1242().equals("sweetBerryBush") ||
            source.method_48792().comp_1242().equals("stalagmite") || source.method_48792().comp_1242().equals("flyIntoWall")) {
            double envResist = TalentEffectsHelper.getValue(player, "explorer", "diamond_skin");
            if (envResist > 0) {
                // Same scaling as lava: 3 points gives 24% off, capped at 80%.
                float reduction = (float)(envResist * 0.08);
                reduced *= (1.0f - Math.min(reduction, 0.80f));
            }
        }

        // 5. MAGIC DAMAGE — Mage passives reduce magic damage (explicit magic damage types)
        if (source.method_48792().comp_1242().equals("magic") || source.method_48792().comp_1242().equals("indirectMagic") || source.method_48792().comp_1242().equals("sonic_boom")) {
            double magicShield = TalentEffectsHelper.getAnyClassValue(player, "magic_shield");
            if (magicShield > 0) {
                // Flat subtraction floored at 0, applied before the multipliers below.
                reduced = Math.max(0, reduced - (float)magicShield);
            }
        }

        // This list repeats the three names above and adds "wither". Those three therefore take
        // the flat shield first and then both multipliers.
        if (source.method_48792().comp_1242().equals("magic") || source.method_48792().comp_1242().equals("indirectMagic")
                || source.method_48792().comp_1242().equals("sonic_boom") || source.method_48792().comp_1242().equals("wither")) {
            // Passive: Magic Resist reduces magic damage
            double magicResist = TalentEffectsHelper.getAnyClassValue(player, "magic_resist");
            if (magicResist > 0) {
                // 4 points gives 40% off; 8 or more hits the 80% cap.
                float reduction = (float)(magicResist * 0.10);
                reduced *= (1.0f - Math.min(reduction, 0.80f));
            }

            // Equipment: magic_defense attribute reduces magic damage
            double magicDef = player.method_45325(MmonAttributes.MAGIC_DEFENSE);
            if (magicDef > 0) {
                // 2% per point, so 15 gives 30% and 40 or more hits the 80% cap.
                float defReduction = (float)(magicDef * 0.02f);
                reduced *= (1.0f - Math.min(defReduction, 0.80f));
            }
        }

        // 5b. MISC — Cave Stealth: less damage from non-player attackers deep underground
        if (player.method_23318() < 60 && source.method_5529() != null && !(source.method_5529() instanceof class_1657)) {
            double caveStealth = TalentEffectsHelper.getValue(player, "miner", "cave_stealth");
            if (caveStealth > 0) {
                float reduction = (float)(caveStealth * 0.03);
                reduced *= (1.0f - Math.min(reduction, 0.50f));
            }
        }

        // 5c. FIGHTER — Pain Tolerance: more damage reduction at low HP
        if (player.method_6032() < player.method_6063() * 0.3f) {
            int painRank = TalentEffectsHelper.getAnyClassRank(player, "pain_tolerance");
            if (painRank > 0) {
                float reduction = painRank * 0.03f;
                reduced *= (1.0f - Math.min(reduction, 0.30f));
            }
        }

        // 5d. UNIVERSAL — passive tree talent combat effects
        // Evasion: chance to fully dodge incoming damage
        int evasionRank = TalentEffectsHelper.getAnyClassRank(player, "evasion");
        if (evasionRank > 0) {
            float dodgeChance = evasionRank * 3.0f; // 3% per rank
            if (Math.random() * 100 < dodgeChance) {
                reduced = 0;
                player.method_7353(class_2561.method_43470("§b✦ Evasion! Esquivou do ataque!"), true);
                return reduced;
            }
        }
        // Slippery: chance to completely avoid damage (escape)
        int slipperyRank = TalentEffectsHelper.getAnyClassRank(player, "slippery");
        if (slipperyRank > 0) {
            // "slippery" is rolled again further down with a flat 10%, so a holder gets two
            // separate chances.
            float dodgeChance = slipperyRank * 5.0f;
            if (Math.random() * 100 < dodgeChance) {
                reduced = 0;
                player.method_7353(class_2561.method_43470("§e✦ Slippery! Escapou do dano!"), true);
                return reduced;
            }
        }
        // Parry: chance to parry attacks (gain speed + avoid damage)
        int parryRank = TalentEffectsHelper.getAnyClassRank(player, "parry");
        if (parryRank > 0) {
            float parryChance = parryRank * 3.0f;
            if (Math.random() * 100 < parryChance) {
                reduced = 0;
                player.method_6092(new class_1293(
                    class_1294.field_5904, 60, 0));
                player.method_7353(class_2561.method_43470("§6✦ Parry! Bloqueou e ganhou velocidade!"), true);
                return reduced;
            }
        }

        // Armor Thorns: reflects 10% of the received damage to the attacker
        if (source.method_5529() instanceof class_1309 atk && atk != player
                && !ReflectGuard.ehReflexo(source)) {
            int thornsRank = TalentEffectsHelper.getAnyClassRank(player, "armor_thorns");
            if (thornsRank > 0) {
                atk.method_5643(player.method_48923().method_48818(player), reduced * 0.10f);
            }
        }

        // Expose Weakness: being hit marks the attacker (more damage for others)
        if (source.method_5529() instanceof class_1309 atk && atk != player) {
            int exposeRank = TalentEffectsHelper.getAnyClassRank(player, "expose");
            if (exposeRank > 0) {
                // A 0.15 mark for 100 is applied on every hit that reaches this point, whatever
                // the rank.
                MarkManager.mark(atk,
                    0.15f,
                    100);
            }
        }

        // Deflect: chance to deflect incoming projectiles (avoid ranged damage entirely)
        if (source.method_5526() instanceof class_1676) {
            int deflectRank = TalentEffectsHelper.getAnyClassRank(player, "deflect");
            if (deflectRank > 0) {
                float deflectChance = deflectRank * 0.04f; // 4% per rank
                if (player.method_59922().method_43057() < deflectChance) return 0;
            }
        }

        // Slippery: chance to become intangible when hit by entities (10% avoid)
        if (source.method_5529() instanceof class_1309) {
            int slipperyRank2 = TalentEffectsHelper.getAnyClassRank(player, "slippery");
            if (slipperyRank2 > 0) {
                float chance = 0.10f; // 10% to slip through
                // The chance is a flat 10% and does not scale with rank.
                if (player.method_59922().method_43057() < chance) return 0;
            }
        }

        // Misdirection: chance to redirect the attacking mob to a nearby mob
        if (source.method_5529() instanceof class_1308 atkMob) {
            int misRank = TalentEffectsHelper.getAnyClassRank(player, "misdirection");
            // The chance is a flat 20% whatever the rank. It only avoids the hit when another live
            // class_1308 is within the box grown by 8; otherwise damage continues.
            if (misRank > 0 && player.method_59922().method_43057() < 0.20f) { // 20% redirect
                // Find nearby mob to redirect to
                class_1308 other = ((class_3218) player.method_37908()).method_8390(
                    class_1308.class,
                    player.method_5829().method_1014(8),
                    e -> e.method_5805() && e != atkMob
                ).stream().findFirst().orElse(null);
                if (other != null) {
                    atkMob.method_5980(other);
                    return 0; // Fully avoid the hit
                }
            }
        }

        // One timestamp is shared by recordBlock and the damage window.
        long now = System.currentTimeMillis();

        // Paladin: blessing reaction when blocking
        boolean blocking = player.method_6039();
        if (blocking && !ReflectGuard.ehReflexo(source)) {
            // Passes amount, the damage before any reduction.
            PaladinBlessings.onBlock(player, amount,
                source.method_5529() instanceof class_1309 la ? la : null);
        }
        // Paladin: blessing thorns reflect damage to the attacker
        float mmonThorns = PaladinBlessings.thornsFrac(player.method_5667());
        if (mmonThorns > 0 && !ReflectGuard.ehReflexo(source)
                && source.method_5529() instanceof class_1309 refl) {
            // Reflects a fraction of the incoming amount, not reduced: a fraction of 0.2 on 10
            // incoming returns 2.
            refl.method_5643(player.method_48923().method_48818(player), amount * mmonThorns);
        }
        if (blocking && TalentEffectsHelper.getAnyClassRank(player, "flow_state") > 0) {
            player.method_6092(new class_1293(
                class_1294.field_5917, 60, 1, true, false, true));
        }

        // Tank: Riposte — recordar o bloqueio
        if (TalentEffectsHelper.getAnyClassRank(player, "riposte") > 0) {
            // Recorded on every hit that reaches this point while the rank is held, whether or not
            // the player is blocking.
            CombatState.recordBlock(player.method_5667(), now);
        }

        // Tank: Reactive Burst — acumular dano em janela, AoE ao atingir 10
        if (TalentEffectsHelper.getAnyClassRank(player, "reactive_burst") > 0) {
            // Accumulates post-reduction damage. The window resets before the burst, so each 10
            // accumulated triggers one burst of 5 to every live class_1308 in the box grown by 4.
            float total = CombatState.addDamageWindow(player.method_5667(), reduced, now);
            if (total >= 10f) {
                CombatState.resetDamageWindow(player.method_5667());
                class_3218 sw = (class_3218) player.method_37908();
                for (class_1308 m : sw.method_8390(
                        class_1308.class,
                        player.method_5829().method_1014(4), e -> e.method_5805())) {
                    m.method_5643(sw.method_48963().method_48802(player), 5f);
                }
                sw.method_14199(class_2398.field_11236,
                    player.method_23317(), player.method_23318() + 0.5, player.method_23321(),
                    5, 1, 0.5, 1, 0);
            }
        }

        return reduced;
    }
}
