/*
 * Runs the server-side behaviour of scaled mobs: hooks called when such a mob lands a hit, takes
 * damage or is about to detonate, a tick loop over every mob tracked by MobAbilityManager, and
 * permanent passive effects. tickAll resolves each tracked entry to a live mob in its dimension
 * and plays boss idle visuals. It then tries the mob's abilities in list order through fire,
 * stopping at the first that reports a real action, and writes that ability's cooldown and a
 * global cooldown back onto the shared MobInfo. The damage aura and tier regeneration run outside
 * that cooldown gate. Timed effect durations go through furyDur, which lengthens them when the
 * mob's tagged owner has a talent rank.
 */
package com.milavo.compat.foods;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.boss.BossRoster;
import com.milavo.compat.boss.BossVfx;
import com.milavo.compat.invoker.InvokerSummons;
import com.milavo.compat.jobs.PacifierSerenity;
import com.milavo.compat.jobs.TalentEffectsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1307;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1667;
import net.minecraft.class_1677;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4048;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Executor server-side dos comportamentos do Entity Scaling: hooks de golpe
 * acertado, dano sofrido e explosão de creeper, o tick das habilidades e os
 * passivos permanentes.
 */
public final class MobAbilityExecutor {
    /**
     * Minimum gap between two damage-aura pulses of one mob; tickAll adds it to now after each
     * pulse, so the aura deals damage at most once per second however often the tick runs.
     */
    private static final long AURA_INTERVAL_MS = 1000L;

    /**
     * Only static methods and static state live here, so the class is never instantiated.
     */
    private MobAbilityExecutor() {}

    /** Duração em ticks (magnitude×20); com Fúria Elemental do dono: base × (1 + 0.20×rank). */
    private static int furyDur(class_1308 caster, MobAbilityManager.MobInfo info,
                                MobScalingConfig.AbilityParams p) {
        // Magnitude is read per mob level and converted at 20 ticks per unit, truncated to int;
        // for example magnitude 4.0 gives 80 ticks.
        int base = (int) (p.magnitude(info.level) * 20D);
        UUID owner = InvokerSummons.ownerFromTags(caster);
        // The bonus needs both an owner UUID found in the mob's tags and a running server; without
        // either, the base duration is returned unchanged.
        if (owner != null && caster.method_5682() != null) {
            // The owner is looked up among online players only, so an offline owner gives no
            // bonus.
            class_3222 pl = caster.method_5682().method_3760().method_14602(owner);
            if (pl != null) {
                int rank = TalentEffectsHelper.getAnyClassRank(pl, "elemental_fury");
                // Rank 2 turns 80 ticks into 80 × 1.4 = 112; the product is truncated to int
                // again.
                if (rank > 0) base = (int) (base * (1D + 0.20D * rank));
            }
        }
        return base;
    }

    /** Hook: golpe do mob escalado acertou a vítima. */
    public static void onHit(class_1309 victim, class_1308 attacker,
            MobAbilityManager.MobInfo info, String ability, float damageTaken, class_3218 world) {
        // A missing config or an ability without parameters makes the hook do nothing; ability
        // names other than the two cases fall through the switch untouched.
        MobScalingConfig cfg = MobScalingConfig.get();
        if (cfg == null) return;
        MobScalingConfig.AbilityParams p = cfg.ability(ability);
        if (p == null) return;
        switch (ability) {
            case "lifesteal" -> {
                // Example: 6 damage dealt with magnitude 0.25 heals 1.5; a zero or negative result
                // gives neither heal nor particles.
                float heal = damageTaken * (float) p.magnitude(info.level); // fração do dano causado
                if (heal > 0f) {
                    attacker.method_6025(heal);
                    world.method_14199(class_2398.field_11201, attacker.method_23317(),
                            attacker.method_23323(1.0), attacker.method_23321(), 3, 0.3, 0.3, 0.3, 0.0);
                }
            }
            case "curse" -> {
                // All three effects share one duration and amplifier 0, so they are applied at
                // level I.
                int dur = furyDur(attacker, info, p);
                victim.method_6092(new class_1293(class_1294.field_5920, dur, 0));
                victim.method_6092(new class_1293(class_1294.field_5911, dur, 0));
                victim.method_6092(new class_1293(class_1294.field_5909, dur, 0));
                world.method_14199(class_2398.field_23114, victim.method_23317(),
                        victim.method_23323(0.7), victim.method_23321(), 10, 0.3, 0.4, 0.3, 0.02);
            }
        }
    }

    /** Hook: o mob escalado sofreu dano. */
    public static void onHurt(class_1308 victim, class_1309 attacker, MobAbilityManager.MobInfo info,
            String ability, float damageTaken, class_3218 world) {
        // Same guard as onHit: no config or no parameters for the ability means no reaction.
        MobScalingConfig cfg = MobScalingConfig.get();
        if (cfg == null) return;
        MobScalingConfig.AbilityParams p = cfg.ability(ability);
        if (p == null) return;
        switch (ability) {
            case "kick" -> {
                // Chute espinhoso: devolve parte do dano se o atacante está a ≤4 blocos do mob.
                if (attacker == null || !attacker.method_5805()) return;
                // The value compared is a squared distance, so 16 corresponds to the 4-block limit
                // without taking a square root.
                if (victim.method_5858(attacker) > 16D) return;
                // Example: 10 damage taken with magnitude 0.3 sends 3 back; nothing happens when
                // the product is not positive.
                float back = damageTaken * (float) p.magnitude(info.level);
                if (back > 0f) {
                    attacker.method_5643(world.method_48963().method_48830(), back);
                    world.method_14199(class_2398.field_11205, attacker.method_23317(),
                            attacker.method_23323(0.6), attacker.method_23321(), 8, 0.3, 0.3, 0.3, 0.1);
                }
            }
            // Runs on every damage event the mob receives; unlike tick abilities there is no
            // cooldown or readiness check on this path.
            case "flee" -> {
                // Covarde: foge com Speed II.
                int dur = furyDur(victim, info, p);
                victim.method_6092(new class_1293(class_1294.field_5904, dur, 1, false, false));
                world.method_14199(class_2398.field_11204, victim.method_23317(),
                        victim.method_23323(0.2), victim.method_23321(), 8, 0.2, 0.1, 0.2, 0.05);
            }
        }
    }

    /** Hook: creeper escalado prestes a detonar. */
    public static void onExplode(class_1308 creeper, class_3218 world) {
        // The info is looked up by the creeper's UUID here, so a creeper that is not tracked or
        // lacks death_hymn explodes without buffing anyone.
        MobAbilityManager.MobInfo info = MobAbilityManager.get(creeper.method_5667());
        if (info == null || !info.hasAbility("death_hymn")) return;
        MobScalingConfig cfg = MobScalingConfig.get();
        if (cfg == null) return;
        MobScalingConfig.AbilityParams p = cfg.ability("death_hymn");
        if (p == null) return;
        // A zero or negative configured radius is raised to 1, so the hymn always reaches at least
        // the adjacent block.
        int r = Math.max(1, p.radius());
        int dur = furyDur(creeper, info, p);
        // The search area is the creeper's bounding box grown by r on every side, a cube rather
        // than a sphere; the creeper itself is excluded and only live scalable monsters qualify.
        List<class_1308> allies = world.method_8390(
                class_1308.class, creeper.method_5829().method_1014(r),
                a -> a != creeper && isValidAlly(a));
        for (class_1308 ally : allies) {
            ally.method_6092(new class_1293(class_1294.field_5910, dur, 0, false, true));
            ally.method_6092(new class_1293(class_1294.field_5904, dur, 0, false, true));
            ally.method_6092(new class_1293(class_1294.field_5907, dur, 0, false, true));
        }
        // Particle spread scales with the radius, so a radius-10 hymn scatters particles about 3
        // blocks each way.
        world.method_14199(class_2398.field_11224, creeper.method_23317(),
                creeper.method_23323(1.0), creeper.method_23321(), 24, r * 0.3, 0.5, r * 0.3, 1.0);
    }

    /** Passivos permanentes (duração infinita) do mob escalado. */
    public static void applyPassives(class_1308 mob, List<String> passives) {
        // A null or empty list leaves the mob without passive effects.
        if (passives == null || passives.isEmpty()) return;
        for (String pv : passives) {
            // Unknown names map to null and are skipped silently, so passives handled elsewhere,
            // such as damage_aura, pass through without error.
            class_6880<class_1291> effect = switch (pv) {
                case "strength" -> class_1294.field_5910;
                case "resistance" -> class_1294.field_5907;
                case "speed" -> class_1294.field_5904;
                case "regeneration" -> class_1294.field_5924;
                case "fire_resistance" -> class_1294.field_5918;
                default -> null;
            };
            if (effect != null) {
                // Duration -1 makes the effect permanent, matching the method's doc; amplifier 0
                // is level I.
                mob.method_6092(new class_1293(effect, -1, 0, false, false));
            }
        }
    }

    /** Tick: resolve cada mob rastreado e dispara no máximo uma habilidade. */
    public static void tickAll(MinecraftServer server) {
        MobScalingConfig cfg = MobScalingConfig.get();
        // A disabled config skips the whole tick, including aura and regeneration.
        if (cfg == null || !cfg.enabled()) return;
        // All readiness timestamps in MobInfo use this wall-clock millisecond value rather than
        // game ticks, so cooldowns keep elapsing even when the server runs below its tick rate.
        long now = System.currentTimeMillis();
        // These counters only feed the throttled debug log at the end.
        int tracked = 0, resolved = 0, fired = 0;
        for (var e : MobAbilityManager.entries()) {
            MobAbilityManager.MobInfo info = e.getValue();
            boolean aura = info.hasPassive("damage_aura"); // dano contínuo, não é habilidade
            boolean regen = MobTierPassives.precisaDeTick(info.tier, cfg);
            // Entries with no abilities, no aura and no regeneration are skipped before any world
            // or entity lookup, which keeps the loop cheap for plain scaled mobs.
            if (info.abilities.isEmpty() && !aura && !regen) continue;
            tracked++;
            // Dimension keys are built once per dimension id string and then reused from the
            // cache.
            class_5321<class_1937> key = DIM_KEYS.computeIfAbsent(info.dimId, d ->
                    class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(d)));
            class_3218 world = server.method_3847(key);
            // A dimension that the server cannot return is skipped for this tick.
            if (world == null) continue;
            var ent = world.method_14190(e.getKey());
            // An entity missing from that world, not a mob, or dead is skipped; its entry stays in
            // the manager.
            if (!(ent instanceof class_1308 mob) || !mob.method_5805()) continue;
            resolved++;
            // lastTouch is stamped only for mobs resolved alive in this tick.
            info.lastTouch = now;
            // ── Boss: efeito visual ocioso.
            String bossId = null;
            // Bosses are detected by the mmon_boss tag; if BossRoster finds no definition in the
            // tags, bossId stays null and neither idle nor cast visuals play.
            if (mob.method_5752().contains("mmon_boss")) {
                BossRoster.BossDef bdef = BossRoster.fromTags(mob.method_5752());
                if (bdef != null) {
                    bossId = bdef.id();
                    BossVfx.idle(mob, bossId, world, world.method_8510());
                }
            }
            // ── GCD: após qualquer cast, o mob todo espera gcdMs(tier).
            // Serenidade do Pacifier silencia o mob.
            if (now >= info.globalReadyAt
                    && !PacifierSerenity.isSilenciado(e.getKey()))
                for (String ab : info.abilities) {
                    // Abilities without parameters or with a base cooldown of zero or less are
                    // never fired from the tick, so a zero base cooldown disables the tick path
                    // for that ability.
                    MobScalingConfig.AbilityParams p = cfg.ability(ab);
                    if (p == null || p.baseCooldown() <= 0) continue;
                    // Per-ability readiness is checked only after the global gate; the order of
                    // info.abilities sets priority, since the first ready ability that acts ends
                    // the loop.
                    if (!info.isReady(ab, now)) continue;
                    // fire() retorna se houve ação real
                    if (fire(ab, mob, info, world, p)) {
                        // Only abilities whose fire call returned true are counted and put on
                        // cooldown; a false result lets the next ability in the list try in the
                        // same tick.
                        fired++;
                        // Boss: VFX do cast.
                        if (bossId != null)
                            BossVfx.onCast(mob, bossId, ab, world);
                        // cooldown em ticks (×50 ms)
                        info.setCooldown(ab, now + p.cooldown(info.level) * 50L);
                        // The per-ability cooldown set just above turns ticks into milliseconds
                        // (40 ticks becomes 2000 ms); the global gate then blocks every ability of
                        // the mob for gcdMs of its tier.
                        info.globalReadyAt = now + cfg.gcdMs(info.tier);
                        break; // 1 ação por mob por tick
                    }
                }
            // damage_aura é passivo contínuo (fora das habilidades/GCD)
            if (aura && now >= info.auraReadyAt) {
                // The aura is applied even while the mob is silenced or waiting on its global
                // cooldown.
                damageAura(mob, world, cfg);
                info.auraReadyAt = now + AURA_INTERVAL_MS;
            }
            // Regeneration is handed the mob on every tick it resolves, leaving any pacing to
            // MobTierPassives.
            if (regen) MobTierPassives.tickRegen(mob, info.tier, cfg);
        }
        // Logs at most once every 5 seconds, and only when at least one entry had a kit.
        if (tracked > 0 && now >= debugLogAt) {
            debugLogAt = now + 5000L;
            MMONCompat.LOGGER.debug(
                    "[MMON Mobs][tick] com kit={} resolvidos={} disparos={}",
                    tracked, resolved, fired);
        }
    }
    /**
     * Next wall-clock time the debug line may be written; starting at 0 lets the first qualifying
     * tick log at once.
     */
    private static long debugLogAt = 0L;

    /**
     * Grows by one entry per distinct dimension id and is never cleared.
     */
    private static final Map<String, class_5321<class_1937>> DIM_KEYS = new HashMap<>();

    /** Aliado = monstro vivo de um tipo que o config escala. */
    private static boolean isValidAlly(class_1308 mob) {
        // The mob must implement class_1569 and be alive; otherwise the config is not consulted.
        if (!(mob instanceof class_1569) || !mob.method_5805()) return false;
        MobScalingConfig cfg = MobScalingConfig.get();
        // With no config nothing counts as an ally; otherwise the entity type's registry id must
        // be one the config scales.
        return cfg != null && cfg.shouldScale(class_7923.field_41177.method_10221(mob.method_5864()).toString());
    }

    /** Despacha a habilidade; {@code true} se houve ação real. */
    private static boolean fire(String ability, class_1308 mob,
                                 MobAbilityManager.MobInfo info, class_3218 world,
                                 MobScalingConfig.AbilityParams p) {
        // Unknown ability names return false, so they never consume a cooldown or the global
        // cooldown.
        return switch (ability) {
            case "wither_aura" -> witherAura(mob, info, world, p);
            case "blink" -> blink(mob, info, world, p);
            case "frenzy" -> frenzy(mob, info, world, p);
            case "arcane_bolt" -> arcaneBolt(mob, info, world, p);
            case "fireball" -> fireball(mob, world, p);
            case "dash" -> dash(mob, info, world, p);
            case "multishot" -> multishot(mob, info, world, p);
            case "nova" -> nova(mob, info, world, p);
            case "warcry" -> warcry(mob, info, world, p);
            case "swarm_aura" -> swarmAura(mob, info, world, p);
            case "trickster" -> trickster(mob, info, world, p);
            case "mend" -> mend(mob, info, world, p);
            case "herd_call" -> herdCall(mob, info, world, p);
            case "entangle" -> entangle(mob, info, world, p);
            case "boss_leap" -> bossLeap(mob, info, world, p);
            default -> false;
        };
    }

    /** Distância máxima pra esta habilidade disparar. */
    private static double castRange(class_1308 mob,
                                     MobScalingConfig.AbilityParams p) {
        // The configured radius is raised to at least 1 before any extension.
        double r = Math.max(1, p.radius());
        // Boss: alcance estendido (mínimo 40).
        if (mob.method_5752().contains("mmon_boss")) return Math.max(r, 40D);
        if (!ehADistancia(mob)) return r;
        // Ranged: segue o follow range do mob, teto 48.
        double follow = mob.method_45325(class_5134.field_23717);
        // Example: follow range 64 and radius 10 give min(64, 48) = 48, then 48; follow range 16
        // and radius 20 give 20, so the configured radius is a floor.
        return Math.max(r, Math.min(follow, 48D));
    }

    /** Mob a distância: voador, ou papel "ranged"/"caster" no config. */
    private static boolean ehADistancia(class_1308 mob) {
        // Any class_1307 instance counts as ranged without a config lookup.
        if (mob instanceof class_1307) return true;
        String id = class_7923.field_41177.method_10221(mob.method_5864()).toString();
        // Only the roles ranged and caster extend the range; any other role, or none, falls back
        // to the plain radius.
        String papel = MobScalingConfig.get().roleOf(id);
        return "ranged".equals(papel) || "caster".equals(papel);
    }

    /** Dano de área contínuo em jogadores próximos. */
    private static void damageAura(class_1308 mob, class_3218 world,
                                    MobScalingConfig cfg) {
        // Radius and damage come from config-wide aura settings, not from per-ability parameters
        // or the mob's level.
        int r = Math.max(1, cfg.auraRadius());
        // Dead players and players in creative or spectator mode are excluded from the area
        // search.
        List<class_3222> players = world.method_8390(class_3222.class,
                mob.method_5829().method_1014(r),
                pl -> pl.method_5805() && !pl.method_7337() && !pl.method_7325());
        // With nobody in range there is neither damage nor particles.
        if (players.isEmpty()) return;
        float dmg = (float) cfg.auraDamage();
        for (class_3222 pl : players)
            pl.method_5643(world.method_48963().method_48831(), dmg);
        world.method_14199(class_2398.field_27783, mob.method_23317(),
                mob.method_23323(0.5), mob.method_23321(), 8, r * 0.3, 0.3, r * 0.3, 0.01);
    }

    private static boolean witherAura(class_1308 mob, MobAbilityManager.MobInfo info,
                                       class_3218 world, MobScalingConfig.AbilityParams p) {
        // Returns false when no eligible player is in range, so the ability stays ready and costs
        // neither cooldown.
        int r = Math.max(1, p.radius());
        class_238 box = mob.method_5829().method_1014(r);
        List<class_3222> players = world.method_8390(class_3222.class, box,
                pl -> pl.method_5805() && !pl.method_7337() && !pl.method_7325());
        if (players.isEmpty()) return false;
        int dur = furyDur(mob, info, p);
        for (class_3222 pl : players)
            pl.method_6092(new class_1293(class_1294.field_5920, dur, 0));
        world.method_14199(class_2398.field_11251, mob.method_23317(), mob.method_23323(0.5), mob.method_23321(),
                20, r * 0.4, 0.5, r * 0.4, 0.02);
        return true;
    }

    /**
     * Teleporte tático: reposiciona o mob numa célula livre (sem colisão e sem
     * fluido) ao redor do alvo, com folga proporcional à largura do mob.
     * Até 12 tentativas.
     */
    private static boolean blink(class_1308 mob, MobAbilityManager.MobInfo info,
                                  class_3218 world, MobScalingConfig.AbilityParams p) {
        // Needs a live target between 3 blocks and the cast range; the range is floored at 3, so
        // the window never inverts.
        class_1309 target = mob.method_5968();
        if (target == null || !target.method_5805()) return false;
        double dist = mob.method_5739(target);
        double range = Math.max(3.0, castRange(mob, p));
        if (dist < 3.0 || dist > range) return false;

        class_4048 dims = mob.method_18377(mob.method_18376());
        // Minimum ring radius grows with the mob's width: width 0.6 gives max(2, 1.3) = 2.0, width
        // 3.0 gives 2.5.
        double raioMin = Math.max(2.0, dims.comp_2185() * 0.5 + 1.0);

        // Each attempt picks a random point on a ring between raioMin and raioMin + 2 blocks
        // around the target.
        for (int tent = 0; tent < 12; tent++) {
            double ang = world.method_8409().method_43058() * Math.PI * 2.0; // 0–360°
            double raio = raioMin + world.method_8409().method_43058() * 2.0; // até +2 além do mínimo
            double nx = target.method_23317() + Math.cos(ang) * raio;
            double nz = target.method_23321() + Math.sin(ang) * raio;
            // mantém o Y do alvo, sobe/desce até ±4 procurando espaço livre
            for (int dy = 0; dy <= 4; dy++) {
                for (int sinal : (dy == 0 ? new int[]{0} : new int[]{1, -1})) {
                    double ny = target.method_23318() + dy * sinal;
                    // Rejects spots less than one block above the world's minimum height or where
                    // the mob's top would reach the build limit.
                    if (ny < world.method_31607() + 1) continue;
                    if (ny + dims.comp_2186() >= world.method_31607() + world.method_31605()) continue;
                    class_238 box = dims.method_30231(nx, ny, nz);
                    // The mob-sized box at the candidate spot must have no collision and contain
                    // no fluid.
                    if (!world.method_8587(mob, box)) continue;
                    if (world.method_22345(box)) continue; // sem fluido no destino

                    // partida
                    world.method_14199(class_2398.field_11214, mob.method_23317(), mob.method_23323(0.5),
                            mob.method_23321(), 20, 0.3, 0.5, 0.3, 0.1);
                    mob.method_5942().method_6340(); // mata o path velho
                    // The mob keeps its current yaw and pitch after moving.
                    mob.method_5808(nx, ny, nz, mob.method_36454(), mob.method_36455());
                    world.method_14199(class_2398.field_11214, nx, ny + 0.5, nz, 20, 0.3, 0.5, 0.3, 0.1);
                    return true;
                }
            }
        }
        // Returning false keeps the ability ready, so the next tick tries again.
        return false; // nenhum ponto válido
    }

    private static boolean frenzy(class_1308 mob, MobAbilityManager.MobInfo info,
                                    class_3218 world, MobScalingConfig.AbilityParams p) {
        // Only the presence of a target is checked, not whether it is alive.
        if (mob.method_5968() == null) return false; // buff de combate gasta o turno SÓ engajado
        int dur = furyDur(mob, info, p);
        mob.method_6092(new class_1293(class_1294.field_5904, dur, 0, false, true));
        mob.method_6092(new class_1293(class_1294.field_5910, dur, 0, false, true));
        world.method_14199(class_2398.field_11231, mob.method_23317(), mob.method_23323(1.0), mob.method_23321(),
                6, 0.3, 0.3, 0.3, 0.0);
        return true;
    }

    /** Bolt mágico: dano direto, sem projétil (simples e confiável). */
    private static boolean arcaneBolt(class_1308 mob, MobAbilityManager.MobInfo info,
                                       class_3218 world, MobScalingConfig.AbilityParams p) {
        class_1309 target = mob.method_5968();
        if (target == null || !target.method_5805()) return false;
        // Damage equals the level's magnitude and lands instantly if the target is within cast
        // range; no line of sight is checked.
        if (mob.method_5739(target) > castRange(mob, p)) return false;
        float dmg = (float) p.magnitude(info.level);
        target.method_5643(world.method_48963().method_48831(), dmg);
        world.method_14199(class_2398.field_11249, target.method_23317(), target.method_23323(0.6),
                target.method_23321(), 15, 0.3, 0.3, 0.3, 0.05);
        return true;
    }

    /** Bola de fogo direcional real (usa a mecânica vanilla do projétil). */
    private static boolean fireball(class_1308 mob, class_3218 world,
                                     MobScalingConfig.AbilityParams p) {
        class_1309 target = mob.method_5968();
        if (target == null || !target.method_5805()) return false;
        if (mob.method_5739(target) > castRange(mob, p)) return false;
        // Aims along the normalised vector between the two positions given by method_33571, so the
        // shot follows any height difference.
        class_243 dir = target.method_33571().method_1020(mob.method_33571()).method_1029();
        class_1677 fb = new class_1677(world, mob, dir);
        // Spawned at the mob's X/Z just below the height from method_23320; this ability takes no
        // info, so its strength does not scale with level.
        fb.method_5814(mob.method_23317(), mob.method_23320() - 0.1, mob.method_23321());
        world.method_8649(fb);
        return true;
    }

    /** Investida: impulso horizontal rumo ao alvo, com leve salto. */
    private static boolean dash(class_1308 mob, MobAbilityManager.MobInfo info,
                                 class_3218 world, MobScalingConfig.AbilityParams p) {
        class_1309 target = mob.method_5968();
        if (target == null || !target.method_5805()) return false;
        double dist = mob.method_5739(target);
        // Same 3-block minimum and floored cast range as blink.
        if (dist < 3.0 || dist > Math.max(3.0, castRange(mob, p))) return false;
        class_243 dir = target.method_19538().method_1020(mob.method_19538()).method_1029();
        double power = p.magnitude(info.level);
        // Only the horizontal parts of the normalised 3D direction are used, so a target far above
        // or below shortens the push; example: magnitude 1.5 toward a level target gives
        // horizontal speed 1.5 and a fixed upward 0.35.
        mob.method_18800(dir.field_1352 * power, 0.35, dir.field_1350 * power);
        mob.field_6037 = true;
        world.method_14199(class_2398.field_11204, mob.method_23317(), mob.method_23323(0.2), mob.method_23321(),
                12, 0.2, 0.1, 0.2, 0.05);
        return true;
    }

    /** Rajada: 3 + nível/2 flechas com dispersão. */
    private static boolean multishot(class_1308 mob, MobAbilityManager.MobInfo info,
                                      class_3218 world, MobScalingConfig.AbilityParams p) {
        class_1309 target = mob.method_5968();
        if (target == null || !target.method_5805()) return false;
        if (mob.method_5739(target) > castRange(mob, p)) return false;
        // Integer division: level 5 gives 3 + 2 = 5 arrows, level 0 or 1 gives 3.
        int count = 3 + (info.level / 2);
        float dmg = (float) p.magnitude(info.level);
        double dx = target.method_23317() - mob.method_23317();
        double dy = target.method_23323(0.5) - mob.method_23323(0.5);
        double dz = target.method_23321() - mob.method_23321();
        for (int i = 0; i < count; i++) {
            class_1667 arrow =
                    new class_1667(world, mob,
                            new class_1799(class_1802.field_8107), null);
            arrow.method_5814(mob.method_23317(), mob.method_23323(0.6), mob.method_23321());
            // divergência 6.0 espalha as flechas em volta da mira
            arrow.method_7485(dx, dy, dz, 1.4f, 6.0f);
            // Every arrow gets the level's magnitude as its base damage.
            arrow.method_7438(dmg);
            world.method_8649(arrow);
        }
        return true;
    }

    /** AoE centrado no mob: dano direto + impacto visual. */
    private static boolean nova(class_1308 mob, MobAbilityManager.MobInfo info,
                                 class_3218 world, MobScalingConfig.AbilityParams p) {
        // Same player filter as the aura, but radius and damage come from the ability parameters
        // and scale with level.
        int r = Math.max(1, p.radius());
        List<class_3222> players = world.method_8390(class_3222.class,
                mob.method_5829().method_1014(r),
                pl -> pl.method_5805() && !pl.method_7337() && !pl.method_7325());
        if (players.isEmpty()) return false;
        float dmg = (float) p.magnitude(info.level);
        for (class_3222 pl : players)
            pl.method_5643(world.method_48963().method_48831(), dmg);
        world.method_14199(class_2398.field_11216, mob.method_23317(), mob.method_23323(0.5), mob.method_23321(),
                40, r * 0.4, 0.4, r * 0.4, 0.05);
        return true;
    }

    /** Grito de guerra: buff em aliados próximos (alvo ativo). */
    private static boolean warcry(class_1308 mob, MobAbilityManager.MobInfo info,
                                   class_3218 world, MobScalingConfig.AbilityParams p) {
        // Once a target exists the cast always succeeds, even if the search finds no allies.
        if (mob.method_5968() == null) return false; // buff de combate gasta o turno SÓ engajado
        int r = Math.max(1, p.radius());
        int dur = furyDur(mob, info, p);
        // The caster is not excluded, so it buffs itself too when it qualifies as an ally.
        List<class_1308> allies = world.method_8390(
                class_1308.class, mob.method_5829().method_1014(r),
                e -> isValidAlly(e));
        for (class_1308 ally : allies) {
            ally.method_6092(new class_1293(class_1294.field_5910, dur, 0, false, true));
            ally.method_6092(new class_1293(class_1294.field_5907, dur, 0, false, true));
        }
        world.method_14199(class_2398.field_11231, mob.method_23317(), mob.method_23323(1.2), mob.method_23321(),
                10, r * 0.3, 0.3, r * 0.3, 0.0);
        return true;
    }

    /** Enxame: com 2+ aliados perto, buff em todos. */
    private static boolean swarmAura(class_1308 mob, MobAbilityManager.MobInfo info,
                                      class_3218 world, MobScalingConfig.AbilityParams p) {
        int r = Math.max(1, p.radius());
        List<class_1308> allies = world.method_8390(
                class_1308.class, mob.method_5829().method_1014(r),
                e -> isValidAlly(e));
        // The caster is inside its own search box and is not excluded, so the caster plus one
        // other scalable monster is enough.
        if (allies.size() < 2) return false; // sozinho não enxama
        int dur = furyDur(mob, info, p);
        for (class_1308 ally : allies) {
            ally.method_6092(new class_1293(class_1294.field_5904, dur, 0, false, false));
            ally.method_6092(new class_1293(class_1294.field_5910, dur, 0, false, false));
        }
        world.method_14199(class_2398.field_11205, mob.method_23317(), mob.method_23323(0.6), mob.method_23321(),
                6, 0.3, 0.2, 0.3, 0.0);
        return true;
    }

    /** Chamada da manada: quando atacado, buffa a manada do mesmo tipo e
     *  aponta os que estão sem alvo para o agressor (exceto criativo/espectador). */
    private static boolean herdCall(class_1308 mob, MobAbilityManager.MobInfo info,
                                     class_3218 world, MobScalingConfig.AbilityParams p) {
        if (mob.method_6065() == null) return false; // só dispara quando atacado
        int r = Math.max(1, p.radius());
        int dur = furyDur(mob, info, p);
        List<class_1308> herd = world.method_8390(
                class_1308.class, mob.method_5829().method_1014(r),
                a -> a.method_5805() && a.method_5864() == mob.method_5864());
        if (herd.size() < 2) return false; // manada de 1 não coordena
        class_1309 alvo = mob.method_6065();
        // A creative or spectator attacker is not handed out as a target, but the herd is still
        // buffed.
        if (alvo instanceof class_1657 pl && (pl.method_7337() || pl.method_7325()))
            alvo = null;
        for (class_1308 a : herd) {
            a.method_6092(new class_1293(class_1294.field_5904, dur, 0, false, false));
            a.method_6092(new class_1293(class_1294.field_5910, dur, 0, false, false));
            // Only members without a current target are pointed at the attacker; engaged members
            // keep theirs.
            if (alvo != null && a.method_5968() == null) a.method_5980(alvo);
            world.method_14199(class_2398.field_11224, a.method_23317(), a.method_23323(1.0), a.method_23321(),
                    4, 0.3, 0.3, 0.3, 0.5);
        }
        return true;
    }

    /** Cura o aliado proporcionalmente mais ferido no raio. */
    private static boolean mend(class_1308 mob, MobAbilityManager.MobInfo info,
                                 class_3218 world, MobScalingConfig.AbilityParams p) {
        int r = Math.max(1, p.radius());
        List<class_1308> allies = world.method_8390(
                class_1308.class, mob.method_5829().method_1014(r),
                a -> isValidAlly(a) && a.method_6032() < a.method_6063());
        if (allies.isEmpty()) return false; // um heal "desperdiçado" não gasta o turno
        class_1308 worst = allies.get(0);
        for (class_1308 a : allies)
            if (a.method_6032() / a.method_6063() < worst.method_6032() / worst.method_6063()) worst = a;
        // Heals a flat amount equal to the level's magnitude, not a fraction of max health.
        worst.method_6025((float) p.magnitude(info.level));
        world.method_14199(class_2398.field_11201, worst.method_23317(), worst.method_23323(1.0), worst.method_23321(),
                8, 0.3, 0.3, 0.3, 0.0);
        return true;
    }

    /** Entraves: lentidão + fraqueza em jogadores no raio. */
    private static boolean entangle(class_1308 mob, MobAbilityManager.MobInfo info,
                                     class_3218 world, MobScalingConfig.AbilityParams p) {
        // Same player filter as nova and the aura.
        int r = Math.max(1, p.radius());
        List<class_3222> players = world.method_8390(class_3222.class,
                mob.method_5829().method_1014(r),
                pl -> pl.method_5805() && !pl.method_7337() && !pl.method_7325());
        if (players.isEmpty()) return false; // nada a enredar não gasta o turno
        int dur = furyDur(mob, info, p);
        for (class_3222 pl : players) {
            pl.method_6092(new class_1293(class_1294.field_5909, dur, 0));
            pl.method_6092(new class_1293(class_1294.field_5911, dur, 0));
        }
        world.method_14199(class_2398.field_11246, mob.method_23317(), mob.method_23323(0.2), mob.method_23321(),
                20, r * 0.4, 0.2, r * 0.4, 0.01);
        return true;
    }

    /**
     * Salto do chefe: só quando o alvo está ≥2 blocos acima, ou o mob, a mais
     * de 5 blocos, está com a navegação ociosa. Pouso amortecido com Slow Falling.
     */
    private static boolean bossLeap(class_1308 mob, MobAbilityManager.MobInfo info,
                                     class_3218 world, MobScalingConfig.AbilityParams p) {
        class_1309 alvo = mob.method_5968();
        if (alvo == null || !alvo.method_5805()) return false;
        double dist = mob.method_5739(alvo);
        // The window is 2 blocks up to max(4, radius), so small radii still allow a 4-block leap.
        if (dist < 2.0 || dist > Math.max(4, p.radius())) return false;
        double dy = alvo.method_23318() - mob.method_23318();
        // Leaps only when the target is at least 2 blocks higher, or when it is beyond 5 blocks
        // and the mob's navigation reports idle.
        boolean cheese = dy >= 2.0 || (dist > 5.0 && mob.method_5942().method_6357());
        if (!cheese) return false;
        class_243 dir = alvo.method_19538().method_1020(mob.method_19538());
        // Horizontal distance floored at 0.01 so the division below never divides by zero when the
        // target is directly above.
        double h = Math.max(0.01, Math.sqrt(dir.field_1352 * dir.field_1352 + dir.field_1350 * dir.field_1350));
        // Example: distance 8, magnitude 1.0 gives min(1.6, 1.0 × 1.0 + 0.35) = 1.35; closer
        // targets scale the magnitude term down linearly.
        double forca = Math.min(1.6, p.magnitude(info.level) * Math.min(1.0, dist / 8.0) + 0.35);
        // Example: dy 3 gives min(1.5, 0.55 + 0.36) = 0.91; a target below adds nothing.
        double vy = Math.min(1.5, 0.55 + Math.max(0, dy) * 0.12); // pula o desnível
        mob.method_18800(dir.field_1352 / h * forca, vy, dir.field_1350 / h * forca);
        mob.field_6037 = true;
        // 80 ticks is 4 seconds of the effect, enough to cover the landing.
        mob.method_6092(new class_1293(class_1294.field_5906, 80, 0, false, false));
        world.method_8396(null, mob.method_24515(), class_3417.field_14733,
                class_3419.field_15251, 1.0f, 1.3f);
        world.method_14199(class_2398.field_11204, mob.method_23317(), mob.method_23318(), mob.method_23321(),
                16, 0.4, 0.2, 0.4, 0.08);
        return true;
    }

    /** Metamorfo: invisibilidade + quebra o aggro pra sumir. */
    private static boolean trickster(class_1308 mob, MobAbilityManager.MobInfo info,
                                      class_3218 world, MobScalingConfig.AbilityParams p) {
        if (mob.method_5968() == null) return false; // buff de combate gasta o turno SÓ engajado
        // Both effects share one duration, extended by the owner's talent rank when present.
        int dur = furyDur(mob, info, p);
        mob.method_6092(new class_1293(class_1294.field_5905, dur, 0, false, false));
        mob.method_6092(new class_1293(class_1294.field_5904, dur, 0, false, false));
        // Clearing the target also means the next tick's target-gated abilities (frenzy, warcry,
        // this one) return false until the mob acquires a new target.
        mob.method_5980(null); // sem alvo, a IA para de perseguir
        world.method_14199(class_2398.field_11245, mob.method_23317(), mob.method_23323(0.8), mob.method_23321(),
                15, 0.3, 0.4, 0.3, 0.02);
        return true;
    }

    /** Célula sem forma de colisão. */
    private static boolean passable(class_3218 world, int x, int y, int z) {
        // Builds the block position and checks whether the collision shape of the block state
        // there is empty.
        class_2338 pos = new class_2338(x, y, z);
        return world.method_8320(pos).method_26220(world, pos).method_1110();
    }
}
