package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.foods.FoodBuffManager;
import com.milavo.compat.foods.MobScalingConfig;
import com.milavo.compat.invoker.InvokerSouls;
import com.milavo.compat.invoker.InvokerSummons;
import com.milavo.compat.rewards.PlayerFlagsState;
import com.milavo.compat.trinkets.TrinketEffects;
import com.milavo.compat.weapons.EnchantHelper;
import com.milavo.compat.weapons.WeaponActives;
import com.milavo.compat.weapons.WeaponAffinity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Activates a talent by id: checks that the player may use it, pays its cost
 * (mana, fury or HP), runs the effect and starts its cooldown.
 */
public class ActiveAbilityHandler {

    /** Arcane Overload: counts successful spell casts per mage player. */
    private static final Map<UUID, Integer> mageCastCount = new HashMap<>();

    /** Job active abilities: talent id → job id. */
    private static final Map<String, String> JOB_ACTIVE_ABILITIES = Map.of("beast_call", "tamer", "magnum_opus",
            "musician");

    /** Class-base abilities (no learned-rank gate): talent id → class id. */
    private static final Map<String, String> CLASS_BASE_ABILITIES = Map.of("capturar_alma", "invoker", "invocar_alma",
            "invoker", "liberar_almas", "warlock");

    /** Mage spells affected by mana efficiency, Spell Echo, Arcane Overload and Chain Spell. */
    private static final Set<String> MAGE_SPELL_ABILITIES = Set.of("arcane_nova", "fireball", "frost_nova",
            "arcane_missile", "arcane_blink", "arcane_stasis");

    /** Party allies of {@code caster} within 12 blocks (caster included). */
    private static List<class_3222> mmon$auraAllies(class_3222 caster) {
        List<class_3222> list = new ArrayList<>();
        list.add(caster);
        if (PartyXpHelper.isAvailable()) {
            for (class_3222 m : PartyXpHelper.getNearbyPartyMembers(caster)) {
                // 144 is 12 × 12, compared against a squared distance, so no square root is
                // needed.
                if (m.method_5858(caster) <= 144.0) list.add(m); // ≤12 blocks
            }
        }
        return list;
    }

    // ── Invoker pet awareness ───────────────────────────────────────────────
    /** The caster's live summons. */
    private static List<class_1308> mmon$mySummons(class_3222 player) {
        List<class_1308> out = new ArrayList<>();
        for (InvokerSummons.ActiveSummon s : InvokerSummons.of(player.method_5667())) {
            class_1297 e = player.method_51469().method_14190(s.entityId());
            // Summons whose entity is gone or not alive are skipped, so the list can be shorter
            // than the tracked summons.
            if (e instanceof class_1308 m && m.method_5805()) out.add(m);
        }
        return out;
    }
    /** Display name of a mob variant, falling back to its id. */
    private static String mmon$variantName(String variantId) {
        MobScalingConfig cfg = MobScalingConfig.get();
        MobScalingConfig.Variant v = cfg != null ? cfg.variant(variantId) : null;
        return v != null ? v.name() : variantId;
    }
    private static String mmon$soulName(InvokerSouls.Soul s) {
        return mmon$variantName(s.variantId) + " §7[T" + s.tier + "]";
    }

    private static final ThreadLocal<Integer> INVOCAR_IDX = new ThreadLocal<>();

    /** Weapon type of the off-hand weapon when activated via "weapon_active:off"; unset = main hand. */
    private static final ThreadLocal<String> WEAPON_TYPE = new ThreadLocal<>();

    public static boolean tryActivate(class_3222 player, String talentId) {
        // Both ThreadLocals are static and reused across calls on the same thread, so the off-hand
        // type is cleared first. Otherwise a main-hand activation would inherit the weapon type
        // from an earlier off-hand one.
        WEAPON_TYPE.remove();

        // Off-hand weapon action: resolves to the off-hand weapon's type and is
        // normalised to "weapon_active", so it shares the main hand's cooldown.
        boolean offHand = "weapon_active:off".equals(talentId);
        if (offHand) {
            String wt = WeaponActives.typeOf(player.method_6079());
            if (wt == null) {
                player.method_7353(class_2561.method_43470(
                    "§cAtiva da Arma 2: segure uma arma na mão secundária."), true);
                return false;
            }
            WEAPON_TYPE.set(wt);
            // After this, the cooldown key is "weapon_active" for both hands, so using one hand's
            // weapon puts the other on cooldown too.
            talentId = "weapon_active";
        }

        JobProgressState state = JobProgressState.get(player.method_5682());

        // Per-weapon active: one shared id, resolved from the held weapon.
        boolean weaponActive = "weapon_active".equals(talentId);
        // An off-hand type set above takes precedence over the main-hand weapon.
        String weaponType = weaponActive
            ? (WEAPON_TYPE.get() != null ? WEAPON_TYPE.get() : WeaponActives.typeOf(player.method_6047()))
            : null;
        if (weaponActive && weaponType == null) {
            player.method_7353(class_2561.method_43470(
                "§cAtiva da Arma 1: segure uma arma na mão principal."), true);
            return false;
        }

        // Cycles the class mechanic; skips all job/class checks.
        if ("ciclar_mecanica".equals(talentId)) {
            if (!ClassLoadout.hasCyclable(player)) {
                player.method_7353(class_2561.method_43470(
                    "§cSua classe não tem mecânica pra ciclar por aqui."), true);
                return false;
            }
            String r = ClassLoadout.cycle(player, player.method_5715());
            if (r != null) player.method_7353(class_2561.method_43470("§6⟳ " + r), true);
            ClassLoadout.sync(player);
            // Returns false even after a successful cycle, so callers never treat cycling as a
            // cast.
            return false;  // cycle doesn't cast — costs no mana, starts no cooldown
        }

        // Class-base skills: no learned-rank gate, gated by holding the class instead.
        String baseClassId = weaponActive ? null : CLASS_BASE_ABILITIES.get(talentId);
        if (baseClassId != null) {
            ClassProgress cp = state.getClassProgress(player);
            // Holding the class as primary or secondary qualifies.
            boolean tem = baseClassId.equals(cp.getClassId()) || baseClassId.equals(cp.getSecondClassId());
            if (!tem) {
                player.method_7353(class_2561.method_43470(
                    "§cSó a classe " + baseClassId + " tem essa habilidade."), true);
                return false;
            }
        }

        String jobId = (baseClassId == null && !weaponActive) ? JOB_ACTIVE_ABILITIES.get(talentId) : null;
        // Rank stays 1 for weapon actives, class-base abilities and "flutuar", so the rank-based
        // cooldown reduction below never applies to them.
        int rank = 1;
        if (!weaponActive && baseClassId == null) {
            // "flutuar" has no talent tree — gated by the player's "float" flag instead.
            if ("flutuar".equals(talentId)) {
                if (!PlayerFlagsState.get(player.method_5682())
                        .has(player.method_5667(), "float")) {
                    player.method_7353(class_2561.method_43470(
                        "§cFlutuar é prêmio do nível 110 de player."), true);
                    return false;
                }
            } else if (jobId != null) {
                rank = TalentEffectsHelper.getRank(player, jobId, talentId);
                if (rank <= 0) {
                    player.method_7353(class_2561.method_43470("§cYou haven't learned that ability!"), true);
                    return false;
                }
            } else {
                ClassProgress classProgress = state.getClassProgress(player);
                rank = TalentEffectsHelper.getAnyClassRank(player, talentId);
                if (rank <= 0) {
                    player.method_7353(class_2561.method_43470(
                        classProgress.hasClass() ? "§cYou haven't learned that ability!" : "§cYou don't have a class!"), true);
                    return false;
                }
            }
        }

        // Extra shunpo charge: clears its cooldown before the check below.
        if ("shunpo".equals(talentId)
                && NinjaSeals.tryVentoExtra(player)) {
            // This must run before the cooldown check, or the extra charge would still be refused.
            clearCooldown(player, "shunpo");
        }

        // Check cooldown
        if (isOnCooldown(player, talentId)) {
            // Integer division truncates, so 1999 ms remaining shows as "1s".
            long remaining = getCooldownRemaining(player, talentId);
            player.method_7353(class_2561.method_43470("§cAbility on cooldown! " + 
                (remaining / 1000) + "s remaining"), true);
            return false;
        }
        
        // Weapon actives take their cost from WeaponActives. Mana efficiency only touches mage
        // spell ids, and the conversion step is skipped for weapons.
        float manaCost = weaponActive ? WeaponActives.manaCost(weaponType) : manaCost(talentId);
        // Mage mana_efficiency (percent): reduces spell cost, capped at 50%, minimum 1.
        if (MAGE_SPELL_ABILITIES.contains(talentId)) {
            double manaEff = TalentEffectsHelper.getAnyClassValue(player, "mana_efficiency");
            if (manaEff > 0) {
                // Example: cost 20 with 30% gives 14, and with 80% the cut is capped at half,
                // giving 10. A cost of 1.5 at 50% gives 0.75, which is raised to 1.
                manaCost = Math.max(1f, manaCost * (1f - (float)Math.min(manaEff * 0.01, 0.5)));
            }
        }
        // Set after the efficiency step so the cost ends at 0. The conversion below only scales
        // positive costs, so it stays free.
        if ("sobrecarga".equals(talentId)) manaCost = 0f;  // gate checado em executeAbility
        // Resource→mana conversion multiplier.
        float convMult = ResourceBridge.multiplicadorConversao(player, talentId);
        if (!weaponActive && convMult > 1f && manaCost > 0f) { manaCost *= convMult; MmonDebug.msg(player, "conversão recurso→mana ×" + convMult + " → " + (int) manaCost); }
        // Berserker abilities (except Blood Rage) cost fury instead of mana.
        float furyCost = 0f;
        if (!weaponActive && BerserkerFury.isBerserker(player) && BerserkerFury.isBerserkerAbility(talentId)
                && !"blood_rage".equals(talentId)) {
            // Uses the cost after efficiency and conversion. Example: mana 7 gives ceil(3.5) = 4
            // fury, and mana 2 gives 1, which is raised to 2.
            furyCost = Math.max(2f, (float)Math.ceil(manaCost / 2f));  // half the mana cost, at least 2
            manaCost = 0f;
            MmonDebug.msg(player, "fúria: custo " + (int) furyCost + " / tem " + String.format("%.1f", BerserkerFury.stacks(player)));
            if (BerserkerFury.stacks(player) < furyCost) {
                player.method_7353(class_2561.method_43470(
                    "§c🔥 Fúria insuficiente! (" + (int) furyCost + " necessária — bata ou apanhe)"), true);
                return false;
            }
        }
        // Not enough mana: the grimoire may let the cost be paid with HP.
        float hpPago = 0f;
        // Nothing is deducted here, only checked. Payment waits until executeAbility succeeds, so
        // a failed cast costs nothing and starts no cooldown.
        if (ManaManager.get(player) < manaCost) {
            hpPago = MageGrimoires.hpCost(player, manaCost);
            if (hpPago <= 0f) {
                player.method_7353(class_2561.method_43470(
                    "§9✦ Mana insuficiente! (" + (int) manaCost + " necessária)"), true);
                return false;
            }
        }
        
        // Try to execute ability
        boolean success = executeAbility(player, talentId, rank);
        
        if (success) {
            // Pay with HP, fury or mana, whichever applied.
            if (hpPago > 0f) {
                MageGrimoires.payWithHp(player, hpPago);
            } else if (furyCost > 0f) {
                BerserkerFury.consume(player, furyCost);  // fury cast spent fury, not mana
            } else {
                ManaManager.consume(player, manaCost);  // Consume mana only on successful cast
            }
        }
        
        // Mage Spell Echo: 4% per rank to recast
        if (success && MAGE_SPELL_ABILITIES.contains(talentId)) {
            int echoRank = TalentEffectsHelper.getAnyClassRank(player, "spell_echo");
            if (echoRank > 0 && player.method_59922().method_43057() < echoRank * 0.04f) {
                // The echo recast's result is ignored, it costs nothing and it does not advance
                // the Arcane Overload count.
                executeAbility(player, talentId, rank);  // free recast, no mana
            }
            // Mage Arcane Overload: every 4th cast hits twice
            if (TalentEffectsHelper.getAnyClassRank(player, "arcane_overload") > 0) {
                // The count per UUID persists between calls and only grows on successful mage
                // casts. Counts 4, 8, 12… each add one extra execution.
                int c = mageCastCount.merge(player.method_5667(), 1, Integer::sum);
                if (c % 4 == 0) {
                    executeAbility(player, talentId, rank);
                    player.method_7353(class_2561.method_43470("§d✦ Arcane Overload!"), true);
                }
            }
            // Mage Chain Spell: magic damage to a living mob within 10 blocks
            int chainRank = TalentEffectsHelper.getAnyClassRank(player, "chain_spell");
            if (chainRank > 0) {
                class_3218 sw = player.method_51469();
                List<class_1308> nearby =
                    sw.method_8390(class_1308.class,
                        player.method_5829().method_1014(10.0), e -> e.method_5805());
                if (!nearby.isEmpty()) {
                    // Takes the first entry in query order, not the nearest mob. The damage is 2 +
                    // rank, so rank 3 deals 5.
                    class_1308 m = nearby.get(0);
                    m.method_5643(sw.method_48963().method_48831(), 2f + chainRank);
                }
            }
        }
        
        // Start cooldown if successful.
        if (success) {
            long cooldownMs = weaponActive
                ? WeaponActives.cooldownMs(player, weaponType)
                : COOLDOWN_DURATIONS.getOrDefault(talentId, 30000L);

            // Each talent rank above 1 reduces cooldown by 4%, max 20%
            if (rank > 1) {
                // Example: rank 3 gives 8%, so 30000 becomes 27600 ms. Rank 6 and above stay at
                // 20%.
                double rankCdr = Math.min(0.20, (rank - 1) * 0.04);
                cooldownMs = (long) (cooldownMs * (1.0 - rankCdr));
            }

            // Quarterstaff affinity cooldown reduction.
            double qsCdr = WeaponAffinity.quarterstaffCdr(player);
            // The reductions multiply rather than add, and each step truncates to whole ms.
            // Example: 30000 with 10% then 20% gives 27000, then 21600.
            if (qsCdr > 0) cooldownMs = (long) (cooldownMs * (1.0 - qsCdr));

            // Trinket cooldown reduction.
            double trinketCdr = TrinketEffects.cdrFraction(player);
            if (trinketCdr > 0) cooldownMs = (long) (cooldownMs * (1.0 - trinketCdr));

            // Main-hand "fluxo" enchant: reduces the cooldown.
            double fluxo = EnchantHelper
                .magnitude(player.method_6047(), "fluxo", 0.3);
            if (fluxo > 0) cooldownMs = (long) (cooldownMs * (1.0 - fluxo));
            // Main-hand "egide" enchant: grants absorption on activation, capped at 8.
            double egide = EnchantHelper
                .magnitude(player.method_6047(), "egide", 1.0);
            // Adds 1 + 3 × magnitude, so magnitude 1 adds 4, and the total is capped at 8. This
            // happens on every successful activation, including an Encore.
            if (egide > 0) player.method_6073(
                Math.min(8f, player.method_6067() + (float) (1.0 + egide * 3.0)));

            // "a6_folego" food buff: reduces the cooldown.
            double folego = FoodBuffManager.value(player, "a6_folego");
            if (folego > 0) cooldownMs = (long) (cooldownMs * (1.0 - folego));

            // Encore: 4% per rank to skip the cooldown
            int encoreRank = TalentEffectsHelper.getAnyClassRank(player, "encore");
            // Encore skips setting the cooldown entirely, but the cost has already been paid
            // above. Rank 5 gives a 20% chance.
            if (encoreRank > 0 && player.method_59922().method_43057() < encoreRank * 0.04f) {
                player.method_7353(class_2561.method_43470("§b♪ Encore!"), true);
            } else {
                setCooldown(player, talentId, cooldownMs);
            }
            String displayName = talentId;
            if (weaponActive) {
                displayName = WeaponActives.displayName(player);
            } else if (jobId != null) {
                // Get talent name from TalentConfig (job path)
                TalentConfig talentCfg = MMONCompat.getTalentConfig();
                if (talentCfg != null) {
                    TalentConfig.TalentDef def = talentCfg.getTalent(jobId, talentId);
                    if (def != null) displayName = def.name();
                }
            } else {
                // Get talent name from ClassTalentConfig (class path)
                ClassTalentConfig config = MMONCompat.getClassTalentConfig();
                ClassProgress cp = state.getClassProgress(player);
                // Class-base abilities look up their own class; others the player's class.
                String lookupClass = baseClassId != null ? baseClassId
                    : (cp.hasClass() ? cp.getClassId() : null);
                if (config != null && lookupClass != null) {
                    TalentConfig.TalentDef def = config.getTalent(lookupClass, talentId);
                    if (def != null) displayName = def.name();
                }
            }
            player.method_7353(class_2561.method_43470(
                "§6⚡ " + displayName + " activated!"), true);
        }
        
        return success;
    }
}
