/*
 * Applies talent, gear and class passives to online players from the server tick loop. onTick
 * advances two counters. Every tick it runs several per-tick managers plus ArmorAptitude.fastTick
 * and TrinketEffects.everyTick. Every 40 ticks it runs applyFastPassives for each player. Every
 * 200 ticks it ticks the leaderboard and contribution cleanup, then runs applyPassives,
 * applyAuras, class unlocks and the unstable-item drawback for each player. Effects are re-added
 * with durations longer than their cadence so they overlap, while attribute bonuses use fixed ids
 * that are replaced or removed instead of stacked.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.MmonAttributes;
import com.milavo.compat.foods.FoodBuffManager;
import com.milavo.compat.invoker.InvokerSummons;
import com.milavo.compat.leaderboard.LeaderboardState;
import com.milavo.compat.rewards.RewardAbilities;
import com.milavo.compat.trinkets.TrinketEffects;
import com.milavo.compat.weapons.ArmorAptitude;
import com.milavo.compat.weapons.EnchantAttributes;
import com.milavo.compat.weapons.EnchantEffects;
import com.milavo.compat.weapons.EnchantHelper;
import com.milavo.compat.weapons.MaterialAptitude;
import com.milavo.compat.weapons.ModComponents;
import com.milavo.compat.weapons.ReagentArmorPassives;
import com.milavo.compat.weapons.UnstableItems;
import com.milavo.compat.weapons.WeaponAffinity;
import com.milavo.compat.weapons.WeaponStatsMigration;
import com.milavo.compat.weapons.WoodEffects;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1321;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1429;
import net.minecraft.class_1496;
import net.minecraft.class_1498;
import net.minecraft.class_1588;
import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2601;
import net.minecraft.class_2614;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * All state is static, so there is one schedule and one set of cooldown and horse maps for the
 * whole server, shared by every player.
 */
public class PassiveEffectsTicker {

    /**
     * Counts ticks since the last slow pass. It is reset only in the second INTERVAL block of
     * onTick.
     */
    private static int tickCounter = 0;
    /**
     * Starts at 0 and is reset when it reaches FAST_INTERVAL, so the first fast pass runs on tick
     * 40, then on ticks 80, 120 and so on.
     */
    private static int fastTickCounter = 0;
    /**
     * Maps a player UUID to the wall-clock millisecond at which escape_artist may fire again. A
     * missing entry reads as 0, so a player with no entry is always eligible.
     */
    private static final Map<UUID, Long> escapeArtistCooldown = new HashMap<>();
    /**
     * Remembers, per player, the horse that last received the mount_master modifiers, so they can
     * be stripped from it once the player rides something else or loses the talent.
     */
    private static final Map<UUID, class_1498> tamerHorses = new HashMap<>();
    // 200 ticks = 10s. Os efeitos passivos duram 15s, então a reaplicação
    // acontece antes de expirarem.
    private static final int INTERVAL = 200;
    // 40 ticks = 2s: passivas que precisam de atualização rápida.
    private static final int FAST_INTERVAL = 40;
    /**
     * Also the base of the aura duration in applyAuras, where tempo and blessing ranks add to it
     * and inspiracao scales it. With INTERVAL at 200, each reapplication lands about 100 ticks
     * before the old effect ends.
     */
    private static final int EFFECT_DURATION = 300; // 15 seconds

    /**
     * Each call adds another listener to the end-of-tick event, so calling it twice would make
     * every pass run twice per tick.
     */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(PassiveEffectsTicker::onTick);
    }

    /**
     * The order inside is fixed: the per-tick managers first, then the fast pass, then the slow
     * pass. On a tick where both counters fire, fast passives run before slow ones.
     */
    private static void onTick(MinecraftServer server) {
        tickCounter++;
        fastTickCounter++;

        // These five run every server tick with no counter gating.
        TrapManager.tick();
        DotManager.tick(server);

        FoodBuffManager.tick(server);

        BardBuffs.tick(server);

        ActiveAbilityHandler.tickTimedEffects(server);

        // ArmorAptitude: roda em todo tick para todos os players.
        for (class_3222 p : server.method_3760().method_14571()) {
            // Runs each tick for each online player, separately from ArmorAptitude.tick, which
            // runs only in the fast pass.
            ArmorAptitude.fastTick(p);
        }
        TrinketEffects.everyTick(server);

        // The counter is reset before the loop. If a player's passive throws, the next fast pass
        // is still 40 ticks away and not retried each tick.
        if (fastTickCounter >= FAST_INTERVAL) {
            fastTickCounter = 0;
            for (class_3222 player : server.method_3760().method_14571()) {
                applyFastPassives(player);
            }
        }

        // Leaderboard + party system tick
        if (tickCounter >= INTERVAL) {
            // This block only reads tickCounter. The reset happens in the next block, so this one
            // must stay above it, or it would never see the counter at INTERVAL.
            LeaderboardState.get(server).tick(server);
            // Runs once per slow pass, whatever the number of players, including when none are
            // online.
            ContributionTracker.cleanup();
        }

        // Passivas lentas e auras, a cada INTERVAL ticks.
        if (tickCounter >= INTERVAL) {
            // Resetting here closes the slow cycle for both INTERVAL blocks above.
            tickCounter = 0;
            // For each player the order is passives, then auras, then unlocks, then drawback. A
            // player's own aura buffs are therefore applied after their slow passives on the same
            // tick.
            for (class_3222 player : server.method_3760().method_14571()) {
                applyPassives(player);
                applyAuras(player);
                ClassUnlocksConfig.tick(player);
                // Drawback de itens instáveis: roda no ritmo das auras.
                UnstableItems.tickDrawback(player);
            }
        }
    }

    // Auras de bardo: buffs para o caster e os membros da party dentro do raio.
    public static void applyAuras(class_3222 caster) {
        // Ranks come from any class, so a talent learned under any class counts.
        int swift = TalentEffectsHelper.getAnyClassRank(caster, "swift_march");
        int vigor = TalentEffectsHelper.getAnyClassRank(caster, "vigor_song");
        int sanc = TalentEffectsHelper.getAnyClassRank(caster, "sanctuary");
        int recit = TalentEffectsHelper.getAnyClassRank(caster, "guardian_aura");
        int coda = TalentEffectsHelper.getAnyClassRank(caster, "guardian_melody");
        int alento = TalentEffectsHelper.getAnyClassRank(caster, "inspiring_aura");
        boolean perfectHarmony = TalentEffectsHelper.getAnyClassRank(caster, "perfect_harmony") > 0;
        // Only these six ranks gate the aura. A caster with finale or perfect_harmony but none of
        // the six gets nothing, not even the finale heal.
        if (swift + vigor + sanc + recit + coda + alento == 0) return;

        int harmony = TalentEffectsHelper.getAnyClassRank(caster, "harmony");
        int aderir = TalentEffectsHelper.getAnyClassRank(caster, "resonance");
        int tempo = TalentEffectsHelper.getAnyClassRank(caster, "tempo");
        int blessing = TalentEffectsHelper.getAnyClassRank(caster, "blessing");
        int maestro = TalentEffectsHelper.getAnyClassRank(caster, "maestro");
        int coro = TalentEffectsHelper.getAnyClassRank(caster, "finale");
        // Enchantment magnitudes are read from the caster's held stack only, so swapping items
        // between slow passes changes range and duration on the next pass.
        double resoEnch = EnchantHelper.magnitude(caster.method_6047(), "ressonancia", 0.5d);
        double inspiEnch = EnchantHelper.magnitude(caster.method_6047(), "inspiracao", 0.5d);

        // Radius in blocks. Example: resonance 5, maestro learned, ressonancia 0.5 gives 8 + 4 + 4
        // + 4 = 20.
        double range = 8.0 + aderir * 0.8 + (maestro > 0 ? 4.0 : 0.0) + resoEnch * 8.0;
        // Ticks. Example: tempo 2, blessing 1, inspiracao 0.5 gives (300 + 40 + 20) × 1.5 = 540,
        // truncated to int.
        int dur = (int) ((EFFECT_DURATION + tempo * 20 + blessing * 20) * (1.0 + inspiEnch));
        // Every aura effect uses amplifier 0 whatever the ranks. Ranks change only range, duration
        // and the scaled bonuses.
        int amp = 0;
        // Harmony adds 4% per rank. Example: rank 5 gives 1.2.
        float mult = 1.0f + (harmony * 0.04f);
        // Performance is capped at 10, so this factor runs from 1.0 up to 1.5. Example: perf 5
        // gives 1.25, and with harmony 5 mult becomes 1.2 × 1.25 = 1.5.
        mult *= 1.0f + 0.5f * Math.min(1.0f, BardPerformance.perf(caster) / 10f);

        // `recipients` acumula o caster + membros da party dentro do range.
        List<class_3222> recipients = new ArrayList<>();
        // The caster is always a recipient and counts toward the perfect_harmony threshold, so the
        // caster plus two party members is enough.
        recipients.add(caster);
        // Without the party helper, only the caster receives the aura.
        if (PartyXpHelper.isAvailable()) {
            for (class_3222 m : PartyXpHelper.getNearbyPartyMembers(caster)) {
                // Squared distance is compared with range squared. With range 20 the limit is 400.
                if (m.method_5858(caster) <= range * range) recipients.add(m);
            }
        }
        // perfect_harmony exige ao menos 3 recipientes no range.
        boolean ph = perfectHarmony && recipients.size() >= 3;

        // Every recipient gets the same set of effects and the same values, computed once from the
        // caster's ranks.
        for (class_3222 r : recipients) {
            if (swift > 0) r.method_6092(new class_1293(
                    class_1294.field_5917, dur, amp, true, false, true));
            if (vigor > 0) r.method_6092(new class_1293(
                    class_1294.field_5924, dur, amp, true, false, true));
            // sanctuary and guardian_aura below apply the same effect type with the same duration
            // and amplifier.
            if (sanc > 0) r.method_6092(new class_1293(
                    class_1294.field_5907, dur, amp, true, false, true));

            if (recit > 0) {
                r.method_6092(new class_1293(
                        class_1294.field_5907, dur, amp, true, false, true));
            }
            // Values are scaled by mult. Example: inspiring_aura 2, guardian_melody 3 and mult 1.5
            // give 3.0 and 0.135, stored under the recipient's UUID with the aura duration.
            if (coda > 0 || alento > 0) {
                // Bônus escalados pela potência do caster.
                AuraBuffTracker.set(r.method_5667(), alento * 1.0f * mult, coda * 0.03f * mult, dur);
            }
            // ph is false when fewer than three recipients are in range, even if perfect_harmony
            // is learned.
            if (ph) {
                // Perfect Harmony: Strength.
                r.method_6092(new class_1293(
                        class_1294.field_5910, dur, 0, true, false, true));
            }
            // Heals only recipients below max health. Example: finale 3 and mult 1.5 heal (2 + 3)
            // × 1.5 = 7.5 per slow pass.
            if (coro > 0 && r.method_6032() < r.method_6063()) {
                r.method_6025((2.0f + coro) * mult);
            }
        }
    }

    // Aplica ou atualiza um modificador multiplicativo; valor 0 remove.
    private static void mmon$upsertMult(class_1309 e,
            class_6880<class_1320> attr,
            class_2960 id, double value) {
        // Entities that lack the attribute are skipped silently, so mounts and players can share
        // this helper.
        var inst = e.method_5996(attr);
        if (inst == null) return; // atributo ausente nessa entidade
        var cur = inst.method_6199(id);
        // Skipping a value that is unchanged within 1e-6 keeps repeated passes from removing and
        // re-adding the same modifier. When value is 0 and no modifier exists, nothing happens.
        if (cur != null && Math.abs(cur.comp_2449() - value) < 1e-6) return; // valor inalterado
        // An id holds a single modifier, so the old one is removed first instead of being added
        // alongside the new value.
        if (cur != null) inst.method_6200(id);
        // Uses operation field_6331, the same one used by folego_batalha and sangue_nos_olhos.
        if (value != 0.0) inst.method_26835(new class_1322(
                id, value, class_1322.class_1323.field_6331));
    }

    // Passivas lentas, reaplicadas a cada INTERVAL ticks.
    public static void applyPassives(class_3222 player) {
        // cat_eyes = night vision sempre.
        int cat = TalentEffectsHelper.getAnyClassRank(player, "cat_eyes");
        // Rank only gates the effect. Any rank above zero gives the same amplifier 0.
        if (cat > 0) {
            player.method_6092(new class_1293(
                class_1294.field_5925, EFFECT_DURATION, 0, true, false, true));
        }

        // Darksight do miner: a % de darksight (0--100) mapeia no limiar de
        // luz abaixo do qual o night vision liga --- limiar = round(darksight/100*15).
        if (cat == 0) {
            // Only checked without cat_eyes, which already grants the effect unconditionally.
            double darksight = TalentEffectsHelper.getValue(player, "miner", "dark_sight");
            if (darksight > 0) {
                // Values above 100 are clamped. Example: dark_sight 40 gives round(0.4 × 15) = 6,
                // so night vision turns on at light level 6 or below. At 100 the threshold is 15,
                // so it is always on.
                int limiar = (int) Math.round(Math.min(100d, darksight) / 100d * 15d);
                // Light is sampled at the block the player stands in, once per slow pass, so
                // leaving the dark still keeps the last 15-second effect.
                if (player.method_37908().method_22339(player.method_24515()) <= limiar) {
                    player.method_6092(new class_1293(
                        class_1294.field_5925, EFFECT_DURATION, 0, true, false, true));
                }
            }
        }

        // Respiracao Aquatica: Water Breathing.
        int water = TalentEffectsHelper.getRank(player, "fisherman", "waterbreathing");
        // Unlike most talents, this reads the rank from the fisherman class only.
        if (water > 0) {
            player.method_6092(new class_1293(
                class_1294.field_5923, EFFECT_DURATION, 0, true, false, true));
        }

        // lion_heart: Regeneration fora de combate quando ferido.
        int lionHeart = TalentEffectsHelper.getRank(player, "explorer", "lion_heart");
        // Requires missing health and no combat according to CombatState, which is checked against
        // wall-clock milliseconds.
        if (lionHeart > 0 && player.method_6032() < player.method_6063()
            && !CombatState.inCombat(player.method_5667(), System.currentTimeMillis())) {
            player.method_6092(new class_1293(
                class_1294.field_5924, EFFECT_DURATION, 0, true, false, true));
        }

        // second_wind: Regeneration while below 50% HP.
        int secondWind = TalentEffectsHelper.getAnyClassRank(player, "second_wind");
        // Example: with 20 max health, it triggers at health below 10.
        if (secondWind > 0 && player.method_6032() < player.method_6063() * 0.5f) {
            player.method_6092(new class_1293(
                class_1294.field_5924, EFFECT_DURATION, 0, true, false, true));
        }

        // frenzy: Speed below HP thresholds.
        int frenzy = TalentEffectsHelper.getAnyClassRank(player, "frenzy");
        if (frenzy > 0) {
            // Example: 5 of 20 health is 0.25, which gives amplifier 1. At 8 of 20, 0.4 gives
            // amplifier 0. From 0.5 upward nothing is applied.
            float hp = player.method_6032() / player.method_6063();
            if (hp < 0.3f) {
                player.method_6092(new class_1293(
                    class_1294.field_5904, EFFECT_DURATION, 1, true, false, true));
            } else if (hp < 0.5f) {
                player.method_6092(new class_1293(
                    class_1294.field_5904, EFFECT_DURATION, 0, true, false, true));
            }
        }

        // pain_tolerance: Resistance when below 30% HP.
        int painTolerance = TalentEffectsHelper.getAnyClassRank(player, "pain_tolerance");
        // Example: with 20 max health, it triggers below 6.
        if (painTolerance > 0 && player.method_6032() < player.method_6063() * 0.3f) {
            player.method_6092(new class_1293(
                class_1294.field_5907, EFFECT_DURATION, 0, true, false, true));
        }

        // Thorns Aura: damages nearby mobs that target the player.
        int thornsAura = TalentEffectsHelper.getAnyClassRank(player, "thorns_aura");
        if (thornsAura > 0) {
            // The box grows the player's bounding box by 4 blocks on each side.
            class_238 thornsBox = player.method_5829().method_1014(4.0);
            List<class_1308> thornsNearby =
                player.method_51469().method_8390(
                    class_1308.class, thornsBox,
                    e -> e.method_5805() && e.method_5968() == player);
            // Only living mobs currently targeting this player are hit. Damage equals the rank and
            // is attributed to the player through the world's damage sources.
            for (class_1308 mob : thornsNearby) {
                mob.method_5643(player.method_51469().method_48963().method_48818(player), thornsAura * 1.0f);
            }
        }

        // regen_shield: Regeneration enquanto bloqueia com escudo.
        int regenShield = TalentEffectsHelper.getAnyClassRank(player, "regen_shield");
        // Checked only on slow passes, so the player must be blocking at that moment to get the
        // 15-second effect.
        if (regenShield > 0 && player.method_6039()) {
            player.method_6092(new class_1293(
                class_1294.field_5924, EFFECT_DURATION, 0, true, false, true));
        }

        // 'Escape Artist': com HP <= 1 coração, 2s de Resistance (amp 4),
        // Invisibility e Speed (amp 2). Um cooldown de 5 minutos por player
        // impede novo disparo.
        int escapeArtistRank = TalentEffectsHelper.getAnyClassRank(player, "escape_artist");
        // 2.0 health is one heart. The cooldown set below blocks a second trigger while
        // it lasts.
        if (escapeArtistRank > 0 && player.method_6032() <= 2.0f
            && System.currentTimeMillis() >= escapeArtistCooldown.getOrDefault(player.method_5667(), 0L)) {
            // Health at or below 2.0 must coincide with a slow pass, which comes every 200 ticks,
            // for this to fire. Each of the three effects lasts 40 ticks.
            player.method_6092(new class_1293(
                class_1294.field_5907, 40, 4, true, false, true)); // 2s, amp4
            player.method_6092(new class_1293(
                class_1294.field_5905, 40, 0, true, false, true));
            player.method_6092(new class_1293(
                class_1294.field_5904, 40, 2, true, false, true));
            // 5 minutes is the cooldown.
            escapeArtistCooldown.put(player.method_5667(), System.currentTimeMillis() + 300_000L);
            // The true flag shows the text in the action bar rather than in chat.
            player.method_7353(class_2561.method_43470("§e✦ Escape Artist activated!"), true);
        }

        // inner_peace: Regeneration sem dano recente.
        int innerPeace = TalentEffectsHelper.getAnyClassRank(player, "inner_peace");
        // Both conditions must hold: the hurt timer is zero and more than 100 ticks (5 s) separate
        // the entity's tick counter from the value returned by method_6117.
        if (innerPeace > 0 && player.field_6235 == 0
            && (player.field_6012 - player.method_6117()) > 100) {
            player.method_6092(new class_1293(
                class_1294.field_5924, EFFECT_DURATION, 0, true, false, true));
        }

        // healing_aura: heal nearby allies que sofreram dano recente.
        int healingAura = TalentEffectsHelper.getAnyClassRank(player, "healing_aura");
        if (healingAura > 0) {
            // Example: rank 2 gives a 12-block expansion of the player's bounding box.
            double healRadius = 8.0 + healingAura * 2.0;
            class_238 healBox = player.method_5829().method_1014(healRadius);
            // Iterates every player in the player's world and filters by box, so allies in other
            // dimensions are never reached.
            for (class_3222 ally : player.method_51469().method_18456()) {
                if (ally != player && healBox.method_1006(ally.method_19538())) {
                    // An ally qualifies if either the hurt timer is running or the 100-tick
                    // recency check passes. The heal is 0.5 per rank.
                    if (ally.field_6235 > 0 || (ally.field_6012 - ally.method_6117()) < 100) {
                        ally.method_6025(healingAura * 0.5f);
                    }
                }
            }
        }

        // triage: Glowing em nearby allies abaixo de 50% HP.
        int triage = TalentEffectsHelper.getAnyClassRank(player, "triage");
        if (triage > 0) {
            // Example: rank 1 gives a 20-block expansion.
            double triageRadius = 16.0 + triage * 4.0;
            class_238 triageBox = player.method_5829().method_1014(triageRadius);
            for (class_3222 ally : player.method_51469().method_18456()) {
                if (ally != player && triageBox.method_1006(ally.method_19538())) {
                    if (ally.method_6032() < ally.method_6063() * 0.5f) {
                        // The last flag here is false, unlike the flag on the player's own buffs,
                        // so the effect on allies is shown with different visibility settings.
                        ally.method_6092(new class_1293(
                            class_1294.field_5912, EFFECT_DURATION, 0, true, false, false));
                    }
                }
            }
        }

        // martyr: cura 0.5 no próprio player e nos aliados feridos num raio de 6.
        int martyr = TalentEffectsHelper.getAnyClassRank(player, "martyr");
        // The rank only gates the talent. Every heal is a flat 0.5, for the player and for each
        // hurt ally within 6 blocks.
        if (martyr > 0) {
            double martyrRadius = 6.0;
            class_238 me = player.method_5829().method_1014(martyrRadius);
            float thisHealed = 0.5f;
            if (player.method_6032() < player.method_6063()) player.method_6025(thisHealed);
            for (class_3222 ally : player.method_51469().method_18456()) {
                if (ally == player || !me.method_1006(ally.method_19538())) continue;
                if (!(ally.method_6032() < ally.method_6063())) continue;
                ally.method_6025(thisHealed);
            }
        }

        // necrotic_aura: Wither em todos os mobs próximos.
        int necroticAura = TalentEffectsHelper.getAnyClassRank(player, "necrotic_aura");
        // The filter checks only that a mob is alive, with no target or owner test, so every
        // mob-class entity within 5 blocks is affected.
        if (necroticAura > 0) {
            class_238 necroAura = player.method_5829().method_1014(5.0);
            List<class_1308> necroTargets =
                player.method_51469().method_8390(
                    class_1308.class, necroAura,
                    e -> e.method_5805());
            for (class_1308 mob : necroTargets) {
                mob.method_6092(new class_1293(
                    class_1294.field_5920, EFFECT_DURATION, Math.min(necroticAura - 1, 1), true, false, false));
            }
        }

        // shadow_armor: Resistance abaixo de Y 60 ou à noite sem céu visível.
        int shadowArmor = TalentEffectsHelper.getAnyClassRank(player, "shadow_armor");
        if (shadowArmor > 0) {
            // Y is taken from the block position. Example: standing at Y 59 always counts as dark.
            // Above that, it takes night plus no sky visible at the player's position.
            boolean dark = player.method_24515().method_10264() < 60
                || (player.method_51469().method_23886() && !player.method_51469().method_8311(player.method_24515()));
            if (dark) {
                player.method_6092(new class_1293(
                    class_1294.field_5907, EFFECT_DURATION, Math.min(shadowArmor/3, 1), true, false, true));
            }
        }

        // builder_wings: permite voar dentro do claim do FTB Chunks.
        int wings = TalentEffectsHelper.getRank(player, "builder", "builder_wings");
        // Flight is granted only while the player stands in a chunk claimed by their own team.
        if (wings > 0) {
            try {
                boolean inClaim = isInFTBClaim(player);
                if (inClaim) {
                    // Abilities are synced to the client only when the flag actually changes, not
                    // on every pass.
                    if (!player.method_31549().field_7478) {
                        player.method_31549().field_7478 = true;
                        player.method_7355();
                    }
                } else if (player.method_31549().field_7478 && !player.method_7337() && !player.method_7325()) {
                    player.method_31549().field_7478 = false;
                    player.method_31549().field_7479 = false;
                    player.method_7355();
                }
            } catch (Exception ignored) {}
        }

        // bundle_carry: Strength quando mais da metade do inventário está ocupada.
        int bundleCarry = TalentEffectsHelper.getRank(player, "gatherer", "bundle_carry");
        if (bundleCarry > 0) {
            int filled = 0;
            // Counts every non-empty slot, whatever its stack size.
            for (int i = 0; i < player.method_31548().field_7547.size(); i++) {
                if (!player.method_31548().field_7547.get(i).method_7960()) filled++;
            }
            // Strictly more than half: with 36 slots, at least 19 must be filled. Amplifier is
            // min(rank / 4, 1), so rank 4 or more gives 1.
            if (filled > player.method_31548().field_7547.size() / 2) {
                player.method_6092(new class_1293(
                    class_1294.field_5910, EFFECT_DURATION, Math.min(bundleCarry/4, 1), true, false, true));
            }
        }

        // keen_eye: Glowing em animais num raio de 16 + 4 por rank.
        int keenEye = TalentEffectsHelper.getRank(player, "hunter", "keen_eye");
        if (keenEye > 0) {
            // Example: rank 2 gives 24 blocks around the player's bounding box.
            double radius = 16.0 + keenEye * 4.0;
            class_238 box = player.method_5829().method_1014(radius);
            List<class_1429> animals =
                player.method_51469().method_8390(
                    class_1429.class, box, e -> e.method_5805());
            for (class_1429 animal : animals) {
                animal.method_6092(new class_1293(
                    class_1294.field_5912, EFFECT_DURATION, 0, true, false, false));
            }
        }

        // mob_sense: Glowing em hostis num raio de 16 + 4 por rank.
        int mobSense = TalentEffectsHelper.getRank(player, "slayer", "mob_sense");
        if (mobSense > 0) {
            // Same radius formula as keen_eye, applied to the hostile-mob class instead.
            double radius = 16.0 + mobSense * 4.0;
            class_238 box = player.method_5829().method_1014(radius);
            List<class_1588> hostiles =
                player.method_51469().method_8390(
                    class_1588.class, box, e -> e.method_5805());
            for (class_1588 hostile : hostiles) {
                hostile.method_6092(new class_1293(
                    class_1294.field_5912, EFFECT_DURATION, 0, true, false, false));
            }
        }

        // Maestria: +5% dano e +5% attack speed enquanto ativa.
        boolean mast = RewardAbilities.masteryActive(player);
        // Passing 0.0 when mastery is inactive removes both modifiers through mmon$upsertMult.
        mmon$upsertMult(player, class_5134.field_23721,
            class_2960.method_60655("mmon", "maestria_arma_dano"), mast ? 0.05 : 0.0);
        mmon$upsertMult(player, class_5134.field_23723,
            class_2960.method_60655("mmon", "maestria_arma_speed"), mast ? 0.05 : 0.0);
        // Sela com tier: +2% speed e jump por tier na montaria.
        if (player.method_5854() instanceof class_1496 montaria) {
            // Reads the saddle stack through the mount's slot accessor. An empty stack or a
            // missing GEAR_TIER component leaves the tier null.
            class_1799 sela = montaria.method_32318(400).method_32327();
            Integer selaTier = sela.method_7960() ? null
                : sela.method_57824(ModComponents.GEAR_TIER);
            // A null tier gives 0, which removes the modifiers. Example: tier 3 gives 0.06 for
            // both speed and jump.
            double selaK = selaTier == null ? 0.0 : selaTier * 0.02;
            mmon$upsertMult(montaria, class_5134.field_23719,
                class_2960.method_60655("mmon", "sela_speed"), selaK);
            mmon$upsertMult(montaria, class_5134.field_23728,
                class_2960.method_60655("mmon", "sela_jump"), selaK);
        }

        // Mount Master: +0.02 speed e +0.05 jump por rank no cavalo montado.
        int mountMaster = TalentEffectsHelper.getRank(player, "tamer", "mount_master");
        // Remove os bônus do cavalo anterior quando o tamer não o monta mais.
        class_1498 tamerHorse = mountMaster > 0 && player.method_5854() instanceof class_1498 h ? h : null;
        // Map.put returns the previously stored horse, and remove returns the old entry, so
        // lastHorse is always the horse handled on the previous pass.
        class_1498 lastHorse = tamerHorse != null
            ? tamerHorses.put(player.method_5667(), tamerHorse)
            : tamerHorses.remove(player.method_5667());
        // Stripping by id removes the mount_master modifiers whatever operation they were added
        // with. This runs on dismount, on switching horses and when the rank drops to zero.
        if (lastHorse != null && lastHorse != tamerHorse) {
            mmon$upsertMult(lastHorse, class_5134.field_23719,
                class_2960.method_60655("mmon", "tamer_mount_speed"), 0.0);
            mmon$upsertMult(lastHorse, class_5134.field_23728,
                class_2960.method_60655("mmon", "tamer_mount_jump"), 0.0);
        }
        if (mountMaster > 0 && player.method_5854() instanceof class_1498 horse) {
            class_2960 tamerMount = class_2960.method_60655("mmon", "tamer_mount_speed");
            class_1324 horseSpeedAttr =
                horse.method_5996(class_5134.field_23719);
            // Added only when missing, so a rank change does not update a horse that already has
            // the modifier until that modifier is stripped above. Example: rank 3 adds 0.06 speed.
            if (horseSpeedAttr != null && horseSpeedAttr.method_6199(tamerMount) == null) {
                horseSpeedAttr.method_26835(new class_1322(
                    tamerMount, mountMaster * 0.02,
                    class_1322.class_1323.field_6328));
            }
            // Jump boost no corcel.
            class_2960 tamerJump = class_2960.method_60655("mmon", "tamer_mount_jump");
            class_1324 jumpAttr =
                horse.method_5996(class_5134.field_23728);
            if (jumpAttr != null && jumpAttr.method_6199(tamerJump) == null) {
                jumpAttr.method_26835(new class_1322(
                    tamerJump, mountMaster * 0.05,
                    class_1322.class_1323.field_6328));
            }
        }

        // Loyal Companion: pets do player num raio de 32 blocos ganham
        // +2 HP máximo por rank e cura.
        int loyalComp = TalentEffectsHelper.getRank(player, "tamer", "loyal_companion");
        if (loyalComp > 0) {
            // Only tameables that are alive and pass the owner check against this player are
            // affected.
            class_238 loyalBox = player.method_5829().method_1014(32.0);
            List<class_1321> tameables =
                player.method_51469().method_8390(
                    class_1321.class, loyalBox,
                    e -> e.method_5805() && e.method_6171(player));
            for (class_1321 pet : tameables) {
                class_2960 loyalStrength = class_2960.method_60655("mmon", "tamer_loyal_hp");
                class_1324 maxHpAttr =
                    pet.method_5996(class_5134.field_23716);
                // Like mount_master, the max-health bonus is fixed at the rank it had when first
                // added. Example: rank 3 gives +6.
                if (maxHpAttr != null && maxHpAttr.method_6199(loyalStrength) == null) {
                    maxHpAttr.method_26835(new class_1322(
                        loyalStrength, loyalComp * 2.0,
                        class_1322.class_1323.field_6328));
                }
                // Heals 0.5 per rank each slow pass while the pet is hurt. Example: rank 3 heals
                // 1.5.
                if (pet.method_6032() < pet.method_6063()) {
                    pet.method_6025(loyalComp * 0.5f);
                }
            }
        }

        // Wild Bond: animais no raio de 8 + 2 por rank que miram o player
        // perdem o alvo.
        int wildBond = TalentEffectsHelper.getRank(player, "tamer", "wild_bond");
        if (wildBond > 0) {
            double bondRadius = 8.0 + wildBond * 2.0;
            class_238 bondBox = player.method_5829().method_1014(bondRadius);
            // Collects every mob-class entity targeting the player, then clears the target only
            // for those of the class that keen_eye treats as animals.
            List<class_1308> hostileAnimals =
                player.method_51469().method_8390(
                    class_1308.class, bondBox,
                    e -> e.method_5805() && e.method_5968() == player);
            for (class_1308 mob : hostileAnimals) {
                if (mob instanceof class_1429) {
                    mob.method_5980(null);
                }
            }
        }

        // Alpha's Presence: animais não domesticados no raio de 8 + 2 por rank
        // recebem Slowness (amp 1).
        int alphaPres = TalentEffectsHelper.getRank(player, "tamer", "alpha_presence");
        if (alphaPres > 0) {
            double alphaRadius = 8.0 + alphaPres * 2.0;
            class_238 alphaBox = player.method_5829().method_1014(alphaRadius);
            List<class_1429> passiveMobs =
                player.method_51469().method_8390(
                    class_1429.class, alphaBox,
                    e -> e.method_5805() && !(e instanceof class_1321 t && t.method_6181()));
            for (class_1429 animal : passiveMobs) {
                animal.method_6092(new class_1293(
                    class_1294.field_5909, EFFECT_DURATION, 1, true, false, false));
            }
        }

        // marching_drum: Speed para outros players no mesmo chunk.
        int marchingDrum = TalentEffectsHelper.getRank(player, "musician", "marching_drum");
        if (marchingDrum > 0) {
            // Allies must share this player's exact chunk position, so standing one block across a
            // chunk border excludes them.
            class_1923 musicianChunk = player.method_31476();
            for (class_3222 ally : player.method_51469().method_18456()) {
                if (ally == player) continue;
                if (!ally.method_31476().equals(musicianChunk)) continue;
                ally.method_6092(new class_1293(
                    class_1294.field_5904, EFFECT_DURATION, Math.min(marchingDrum/3, 2), true, false, true));
            }
        }

        // lullaby: acalma hostis próximos e aplica Slowness.
        int lullaby = TalentEffectsHelper.getRank(player, "musician", "lullaby");
        if (lullaby > 0) {
            double lullRadius = 16.0 + lullaby * 4.0;
            class_238 lullBox = player.method_5829().method_1014(lullRadius);
            List<class_1588> nearbyMobs =
                player.method_51469().method_8390(
                    class_1588.class, lullBox, e -> e.method_5805());
            for (class_1588 mob : nearbyMobs) {
                // Chance de rank*10% de o mob perder o alvo.
                if (Math.random() * 100 < lullaby * 10) {
                    if (mob.method_5968() != null) mob.method_5980(null);
                }
                // Slowness leve (amp 0)
                mob.method_6092(new class_1293(
                    class_1294.field_5909, EFFECT_DURATION, 0, true, false, false));
            }
        }

        // hopper_speed: hoppers num raio de 8 blocos do player recebem
        // ticks extras, um por rank.
        int hopperSpeed = TalentEffectsHelper.getRank(player, "engineer", "hopper_speed");
        if (hopperSpeed > 0) {
            int radius = 8;
            class_2338 playerPos = player.method_24515();
            class_3218 world = player.method_51469();
            // Scans a 17 × 9 × 17 cube (2601 positions) around the player's block on each slow
            // pass, and does so separately for each engineer player.
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dy = -4; dy <= 4; dy++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        class_2338 checkPos = playerPos.method_10069(dx, dy, dz);
                        class_2586 be = world.method_8321(checkPos);
                        if (be instanceof class_2614 hopper) {
                            // Boost: trigger the hopper tick N times
                            for (int i=0; i<hopperSpeed; i++) {
                                // Calls the hopper's server tick rank times in a row. Example:
                                // rank 3 gives each hopper in range 3 extra ticks every 200 ticks.
                                class_2614.method_31692(world,
                                    checkPos, world.method_8320(checkPos), hopper);
                            }
                        }
                    }
                }
            }
        }

        // auto_repair: itens danificáveis em dispensers próximos recuperam
        // durabilidade igual ao rank.
        int autoRepair = TalentEffectsHelper.getRank(player, "engineer", "auto_repair");
        if (autoRepair > 0) {
            // Uses the same cube as hopper_speed, scanned again independently.
            int radius = 8;
            class_2338 playerPos = player.method_24515();
            class_3218 world = player.method_51469();
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dy = -4; dy <= 4; dy++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        class_2338 checkPos = playerPos.method_10069(dx, dy, dz);
                        class_2586 be = world.method_8321(checkPos);
                        if (be instanceof class_2601 dispenser) {
                            for (int slot = 0; slot < dispenser.method_5439(); slot++) {
                                class_1799 stack = dispenser.method_5438(slot);
                                if (!stack.method_7960() && stack.method_7986()) {
                                    // Damage is lowered by the rank and clamped at 0. Example:
                                    // damage 5 with rank 8 becomes 0.
                                    stack.method_7974(Math.max(0, stack.method_7919() - autoRepair));
                                    // Flags the block entity as changed after each repaired stack
                                    // so the new damage is kept.
                                    dispenser.method_5431();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves the chunk-claim API by reflection, so the call works without a compile-time
     * dependency. A missing mod or any lookup failure returns false, and so does an unclaimed
     * chunk.
     */
    private static boolean isInFTBClaim(class_3222 player) {
        try {
            Class<?> apiClass = Class.forName("dev.ftb.mods.ftbchunks.api.FTBChunksAPI");
            Object api = apiClass.getMethod("api").invoke(null);
            Object manager = api.getClass().getMethod("getManager").invoke(api);
            Class<?> chunkDimPosClass = Class.forName("dev.ftb.mods.ftblibrary.math.ChunkDimPos");
            Constructor<?> constructor = chunkDimPosClass.getConstructor(
                class_5321.class, int.class, int.class);
            // Chunk coordinates come from shifting block coordinates right by 4, so block x = -1
            // maps to chunk -1, not 0.
            Object chunkPos = constructor.newInstance(player.method_37908().method_27983(),
                player.method_24515().method_10263() >> 4, player.method_24515().method_10260() >> 4);
            Object chunk = manager.getClass().getMethod("getChunk", chunkDimPosClass).invoke(manager, chunkPos);
            if (chunk == null) return false;
            Object teamData = chunk.getClass().getMethod("getTeamData").invoke(chunk);
            // True only when the player belongs to the team that claimed the chunk.
            return (boolean) teamData.getClass().getMethod("isTeamMember", UUID.class)
                .invoke(teamData, player.method_5667());
        } catch (Exception e) { return false; }
    }

    /**
     * folego_batalha --- +2% movement speed por rank enquanto em combate.
     */
    private static void applyFolegoBatalha(class_3222 player) {
        // A rank of 0 makes inCombat false, so the modifier is removed and never added.
        int rank = TalentEffectsHelper.getAnyClassRank(player, "folego_batalha");
        class_1324 mv =
            player.method_5996(class_5134.field_23719);
        if (mv == null) return;
        class_2960 id = class_2960.method_60655("mmon", "folego_batalha");
        class_1322 existing = mv.method_6199(id);
        boolean inCombat = rank > 0 && CombatState.inCombat(player.method_5667(),
            System.currentTimeMillis());
        // Example: rank 3 while in combat gives 0.06.
        double want = inCombat ? rank * 0.02 : 0.0;
        // Só reescreve quando o valor muda.
        if (inCombat) {
            // An exact comparison is enough because want is always computed the same way from an
            // integer rank.
            if (existing == null || existing.comp_2449() != want) {
                if (existing != null) mv.method_6200(id);
                mv.method_26835(new class_1322(
                    id, want,
                    class_1322.class_1323.field_6331));
            }
        } else if (existing != null) {
            mv.method_6200(id);
        }
    }

    /**
     * sangue_nos_olhos --- +movement speed proporcional ao HP faltante,
     * 2% por rank com HP em zero.
     */
    private static void applySangueNosOlhos(class_3222 player) {
        int rank = TalentEffectsHelper.getAnyClassRank(player, "sangue_nos_olhos");
        class_1324 mv =
            player.method_5996(class_5134.field_23719);
        if (mv == null) return;
        class_2960 id = class_2960.method_60655("mmon", "sangue_nos_olhos");
        class_1322 existing = mv.method_6199(id);
        // Example: 5 of 20 health gives 0.75 missing.
        double missingPct = 1.0 - ((double) player.method_6032() / (double) player.method_6063());
        // Round pra 3 casas --- evita reescritas por imprecisão de float
        double want = rank > 0 ? Math.round(rank * 0.02 * missingPct * 1000.0) / 1000.0 : 0.0;
        // Zero or a negative value counts as no bonus, so any existing modifier is removed.
        if (want > 0) {
            if (existing == null || existing.comp_2449() != want) {
                if (existing != null) mv.method_6200(id);
                mv.method_26835(new class_1322(
                    id, want,
                    class_1322.class_1323.field_6331));
            }
        } else if (existing != null) {
            mv.method_6200(id);
        }
    }

    /**
     * shield_steadiness --- knockback resistance vinda da afinidade com escudo.
     */
    private static void applyShieldSteadiness(class_3222 player) {
        class_1324 kb =
            player.method_5996(class_5134.field_23718);
        if (kb == null) return;
        class_2960 id = class_2960.method_60655("mmon", "shield_steadiness");
        // The value comes entirely from WeaponAffinity. This method only adds, replaces or removes
        // the modifier to match it.
        double want = WeaponAffinity.shieldSteadiness(player);
        class_1322 ex = kb.method_6199(id);
        // Only a positive want is applied. Zero or negative values remove the modifier.
        if (want > 0) {
            if (ex == null || ex.comp_2449() != want) {
                if (ex != null) kb.method_6200(id);
                // Uses operation field_6328, unlike the speed passives, which use field_6331.
                kb.method_26835(new class_1322(
                    id, want, class_1322.class_1323.field_6328));
            }
        } else if (ex != null) {
            kb.method_6200(id);
        }
    }

    /**
     * katana_speed --- bônus de attack speed vindo da afinidade com katana.
     */
    private static void applyKatanaSpeed(class_3222 player) {
        class_1324 atk =
            player.method_5996(class_5134.field_23723);
        if (atk == null) return;
        class_2960 id = class_2960.method_60655("mmon", "katana_speed");
        // Recomputed every fast pass, so swapping weapons changes the bonus within 40 ticks.
        double want = WeaponAffinity.katanaAttackSpeed(player);
        class_1322 ex = atk.method_6199(id);
        if (want > 0) {
            if (ex == null || ex.comp_2449() != want) {
                if (ex != null) atk.method_6200(id);
                // Uses operation field_6330, the only place in this class that does.
                atk.method_26835(new class_1322(
                    id, want, class_1322.class_1323.field_6330));
            }
        } else if (ex != null) {
            atk.method_6200(id);
        }
    }

    /**
     * caster_magic_power --- bônus de magic power vindo da afinidade de caster.
     */
    private static void applyCasterMagicPower(class_3222 player) {
        class_1324 mp =
            player.method_5996(MmonAttributes.MAGIC_POWER);
        // Players whose attribute container lacks this attribute are skipped.
        if (mp == null) return;
        class_2960 id = class_2960.method_60655("mmon", "caster_magic_power");
        double want = WeaponAffinity.casterMagicPower(player);
        class_1322 ex = mp.method_6199(id);
        if (want > 0) {
            if (ex == null || ex.comp_2449() != want) {
                if (ex != null) mp.method_6200(id);
                mp.method_26835(new class_1322(
                    id, want, class_1322.class_1323.field_6328));
            }
        } else if (ex != null) {
            mp.method_6200(id);
        }
    }

    // Passivas rápidas, a cada FAST_INTERVAL ticks.
    private static void applyFastPassives(class_3222 player) {
        // Re-aplica o cap de armadura da classe.
        ClassStatsConfig.applyArmorCap(player);
        // Pontos de regen: cura 0.025 por ponto enquanto vivo e ferido.
        int regenPts = JobProgressState.get(player.method_5682())
            .getStatsProgress(player).getRegenPoints();
        // Example: 4 regen points heal 0.1 each fast pass, which is 0.1 every 2 seconds.
        if (regenPts > 0 && player.method_5805() && player.method_6032() < player.method_6063()) {
            player.method_6025(regenPts * 0.025f);
        }
        // The affinity and talent modifiers are refreshed before the enchant, wood, armor and
        // trinket hooks run.
        applyShieldSteadiness(player);
        // Folego de Batalha: toggle in-combat-only.
        applyFolegoBatalha(player);
        // Sangue nos Olhos scaled by HP missing (atualiza a cada fast tick).
        applySangueNosOlhos(player);
        applyKatanaSpeed(player);
        applyCasterMagicPower(player);
        EnchantAttributes.tick(player);
        WoodEffects.tick(player);
        // Runs on every fast pass.
        EnchantEffects.tickRegen(player);
        WeaponStatsMigration.tickPlayer(player);
        ArmorAptitude.tick(player);
        ReagentArmorPassives.tick(player);
        TrinketEffects.tick(player);
        // Sistemas de chakra das Monks.
        MonkChakras.fastTick(player);
        // Enxada do próprio mod com letra 'D': Speed curto enquanto segura.
        class_1799 held = player.method_6047();
        // The registry id of the held item decides the check, not the item class.
        class_2960 hid = class_7923.field_41178.method_10221(held.method_7909());
        // All three must hold: the mod's namespace, a path ending in _hoe, and a material letter
        // of 'D'.
        if ("mmon-compat".equals(hid.method_12836()) && hid.method_12832().endsWith("_hoe")
                && MaterialAptitude.letterOfStack(held) == 'D') {
            // The 60-tick duration outlasts the 40-tick cadence, so Speed stays while the hoe is
            // held and lapses at most 60 ticks after the last pass that saw it.
            player.method_6092(new class_1293(
                class_1294.field_5904, 60, 0, true, false, false));
        }
        // berserk_trance --- com HP < 30% remove Slowness, Weakness,
        // Mining Fatigue e Nausea.
        if (player.method_6032() < player.method_6063() * 0.3f
                && TalentEffectsHelper.getAnyClassRank(player, "berserk_trance") > 0) {
            // The four effects are cleared on each fast pass while health stays below 30%, so a
            // reapplied debuff lasts at most until the next pass.
            player.method_6016(class_1294.field_5909);
            player.method_6016(class_1294.field_5911);
            player.method_6016(class_1294.field_5901);
            player.method_6016(class_1294.field_5916);
        }
        // guardian_angel --- cura 4 nos membros da party abaixo de 25% HP.
        if (TalentEffectsHelper.getAnyClassRank(player, "guardian_angel") > 0
                && PartyXpHelper.isAvailable()) {
            // Heals 4 on every fast pass while a member stays below 25%, which is up to 2 health
            // per second.
            for (class_3222 m : PartyXpHelper.getNearbyPartyMembers(player)) {
                if (m.method_6032() < m.method_6063() * 0.25f) {
                    m.method_6025(4.0f);
                }
            }
        }
        // bonded_guard --- com HP do player < 30%, invocados vivos ganham
        // Resistance curta.
        if (player.method_6032() < player.method_6063() * 0.3f
                && TalentEffectsHelper.getAnyClassRank(player, "bonded_guard") > 0) {
            // Counts only summons that are found in the player's current world, alive and of the
            // mob class. Missing or dead entries are skipped.
            int n = 0;
            for (InvokerSummons.ActiveSummon s
                    : InvokerSummons.of(player.method_5667())) {
                class_1297 ent = player.method_51469().method_14190(s.entityId());
                if (ent instanceof class_1308 m && m.method_5805()) {
                    // Resistance amplifier 1 for 60 ticks outlasts the 40-tick cadence, so it
                    // stays continuous while the condition holds.
                    m.method_6092(new class_1293(
                        class_1294.field_5907, 60, 1, true, false, true));
                    n++;
                }
            }
            if (n > 0) {
                // The debug message is sent only when at least one summon was protected.
                MmonDebug.msg(player, "bonded_guard: " + n
                    + " invocado(s) protegido(s) (HP baixo)");
            }
        }
        // stealth_mastery --- Invisibility enquanto agachado.
        int stealth = TalentEffectsHelper.getRank(player, "assassin", "stealth_mastery");
        // Checked once per fast pass. Invisibility lasts 60 ticks, so it can linger up to that
        // long after the player stops sneaking.
        if (stealth > 0 && player.method_5715()) {
            player.method_6092(new class_1293(
                class_1294.field_5905, 60, 0, true, false, false));
        }
        // snow_walker --- Speed sobre neve, gelo, soul sand ou lama.
        int snowWalker = TalentEffectsHelper.getRank(player, "builder", "snow_walker");
        if (snowWalker > 0) {
            // Samples the block directly below the player's block position.
            class_2680 below = player.method_37908().method_8320(player.method_24515().method_10074());
            // Checagem simples pela translation key do bloco
            String blockId = below.method_26204().method_9539();
            if (blockId.contains("snow") || blockId.contains("ice") || blockId.contains("powder_snow")
                || blockId.contains("soul_sand") || blockId.contains("mud")) {
                player.method_6092(new class_1293(
                    class_1294.field_5904, 60, Math.min(snowWalker/3, 2), true, false, true));
            }
        }

        // quick_reposition --- agachado e correndo: empurrão para trás,
        // com Slowness curta servindo de cooldown.
        int quickRepo = TalentEffectsHelper.getRank(player, "assassin", "quick_reposition");
        // Slowness doubles as the cooldown, so Slowness from any source, including lullaby, blocks
        // the push.
        if (quickRepo > 0 && player.method_5715() && player.method_5624()
                && !player.method_6059(class_1294.field_5909)) {
            class_243 look = player.method_5720();
            double force = 0.5 + quickRepo * 0.1; // rank 1--->0.6, rank 4--->0.9
            // The push goes against the look direction on x and z and adds 0.3 upward. Example:
            // rank 2 looking along +x adds -0.7 to x velocity.
            player.method_18799(player.method_18798().method_1031(-look.field_1352 * force, 0.3, -look.field_1350 * force));
            player.field_6037 = true;
            // The 60-tick Slowness spans at least one more fast pass, so the push cannot repeat on
            // the next pass.
            player.method_6092(new class_1293(
                class_1294.field_5909, 60, 0, true, false, false)); // 3s
        }
    }
}
