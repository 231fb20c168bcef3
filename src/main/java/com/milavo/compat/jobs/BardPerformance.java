package com.milavo.compat.jobs;

import com.milavo.compat.networking.MmonPayloads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.server.MinecraftServer;

public final class BardPerformance {
    /**
     * The index into this array is the BIS mode: 0 is the damage echo, 1 is speed and 2 is
     * regeneration. grantBis switches on the same indices and shows this text.
     */
    public static final String[] BIS = {"⚔ Eco de Dano", "💨 Velocidade", "💚 Regen"};
    private static final float MAX = 10f;
    private static final Map<UUID, Float> PERF = new HashMap<>();
    private static final Map<UUID, Integer> BIS_MODE = new HashMap<>();
    private static final Map<UUID, class_243> LAST_POS = new HashMap<>();
    // Grace do "Show deve continuar".
    private static final Map<UUID, Long> SHOW_GRACE = new HashMap<>();
    /**
     * Per ally: [expiry ms, bits of the bonus fraction as a double]. Both values are packed as
     * longs so one array can hold them.
     */
    private static final Map<UUID, long[]> BIS_DAMAGE = new HashMap<>();

    /**
     * Set de quem esteve dentro do raio enquanto o bardo tinha perf > 0. Quando
     * sai, ganha o BIS.
     */
    private static final Map<UUID, Set<UUID>> INSIDE = new HashMap<>();

    /**
     * Torre de Som plantada: posição, expiração, perf congelada, dono e quem está no raio.
     */
    private record Totem(class_243 pos, long expiry, float perf, UUID bard,
                         class_3218 world, Set<UUID> inside) {}
    private static final List<Totem> TOTEMS = new ArrayList<>();
    /**
     * Counts calls to tick. VFX runs on every 10th call and the logic on every 20th.
     */
    private static int tickCounter = 0;

    private BardPerformance() {}

    private static boolean isBard(class_3222 p) {
        if (p.method_5682() == null) return false;
        ClassProgress cp = JobProgressState.get(p.method_5682()).getClassProgress(p);
        return "bardo".equals(cp.getClassId()) || "bardo".equals(cp.getSecondClassId());
    }

    public static float perf(class_3222 p) { return PERF.getOrDefault(p.method_5667(), 0f); }

    public static int bis(class_3222 p) { return BIS_MODE.getOrDefault(p.method_5667(), 0); }

    public static int cycleBis(class_3222 p) {
        int m = ClassLoadout.next(p, "bardo.bis", bis(p), BIS.length);
        BIS_MODE.put(p.method_5667(), m);
        sync(p);
        return m;
    }

    public static void setBis(class_3222 p, int idx) {
        if (idx < 0 || idx >= BIS.length) return;
        BIS_MODE.put(p.method_5667(), idx);
        sync(p);
    }

    /** "Show deve continuar": absorve um hit a cada 10s sem derrubar a performance.
     *  Fora disso, dano acima de 0.5 derruba o show. */
    public static void onDamageTaken(class_3222 p, float amount) {
        // Only a bard with live perf is affected, and only by a hit above 0.5. Smaller hits never
        // end the show.
        if (!isBard(p) || amount <= 0.5f || perf(p) <= 0) return;
        long now = System.currentTimeMillis();
        if (TalentEffectsHelper.getAnyClassRank(p, "o_show_deve_continuar") > 0) {
            Long next = SHOW_GRACE.get(p.method_5667());
            // With no entry yet, the first qualifying hit is absorbed. That hit starts a 10s
            // window, and a hit inside the window drops perf to 0.
            if (next == null || now >= next) {
                SHOW_GRACE.put(p.method_5667(), now + 10_000L);
                p.method_7353(class_2561.method_43470("§d🎭 O show deve continuar! (hit absorvido)"), true);
                return;
            }
        }
        PERF.put(p.method_5667(), 0f);
        p.method_7353(class_2561.method_43470("§c🎭 O show caiu!"), true);
        sync(p);
    }

    /**
     * Dano extra: BIS de eco de dano recebido + aura de bardos com performance
     * num raio de 8 blocos. Server-authoritative.
     */
    public static double auraDamageBonus(class_3222 attacker) {
        double bonus = 0;
        // BIS direto (show recente).
        long[] b = BIS_DAMAGE.get(attacker.method_5667());
        if (b != null) {
            // An expired echo is removed lazily, when it is read.
            if (System.currentTimeMillis() > b[0]) BIS_DAMAGE.remove(attacker.method_5667());
            else bonus += Double.longBitsToDouble(b[1]);
        }
        // Aura de bardos por perto enquanto a performance estiver viva.
        for (Map.Entry<UUID, Float> e : PERF.entrySet()) {
            if (e.getValue() <= 0) continue;
            class_3222 bard = attacker.method_5682() == null ? null
                    : attacker.method_5682().method_3760().method_14602(e.getKey());
            if (bard == null || bard.method_51469() != attacker.method_51469()) continue;
            // 64.0 is 8 squared, matching the 8-block radius.
            if (bard.method_5858(attacker) <= 64.0) bonus += e.getValue() * 0.02;
        }
        return bonus;
    }

    /**
     * BIS concedido a quem sai do raio do show, se a perf for pelo menos 1.
     */
    private static void grantBis(class_3222 bard, class_3222 ally, float perfAtExit) {
        // Below 1, nothing is granted. This also covers allies who "leave" because the bard's perf
        // fell to 0 and the set was emptied.
        if (perfAtExit < 1f) return;
        // For example, perf 7 gives pot 0.7, which is a 7% damage echo in mode 0.
        float pot = perfAtExit / MAX;
        long dur = 45_000;
        // The bard's current mode decides the effect, even for a totem planted under another mode.
        // Durations are 45000/50 = 900 for speed and 45000/100 = 450 for regeneration.
        switch (bis(bard)) {
            case 1 -> ally.method_6092(new class_1293(class_1294.field_5904, (int)(dur / 50), 0, true, false, true));
            case 2 -> ally.method_6092(new class_1293(class_1294.field_5924, (int)(dur / 100), 0, true, false, true));
            default -> BIS_DAMAGE.put(ally.method_5667(), new long[]{System.currentTimeMillis() + dur, Double.doubleToLongBits(0.10 * pot)});
        }
        ally.method_7353(class_2561.method_43470("§d🎵 BIS! " + BIS[bis(bard)] + " §7(eco do show, potência " + Math.round(pot * 100) + "%)"), true);
        Vfx.burst(ally.method_51469(), ally.method_23317(), ally.method_23323(1.0), ally.method_23321(), class_2398.field_11224, 10, 0.5);
    }

    /**
     * Planta a TORRE DE SOM na posição do bardo, com a perf atual congelada.
     * Quem está no raio ganha regeneração; quem sai do raio, ou está dentro
     * quando a torre expira, ganha o BIS.
     */
    public static void plantTotem(class_3222 bard, long durMs) {
        // Perf is frozen at plant time. The inside set starts empty, so nobody can leave on the
        // first tick.
        TOTEMS.add(new Totem(bard.method_19538(), System.currentTimeMillis() + durMs, perf(bard), bard.method_5667(), bard.method_51469(),
                new HashSet<>()));
    }

    /**
     * Clímax: consome toda a performance (mínimo 8).
     * @return potência do clímax (perf paga), ou -1 se abaixo do mínimo útil.
     */
    public static float climax(class_3222 p) {
        float cur = perf(p);
        // Below 8, perf is kept and -1 is returned.
        if (cur < 8f) return -1;
        PERF.put(p.method_5667(), 0f);
        sync(p);
        return cur;
    }

    /** Raio do anel de partículas da aura. */
    private static final double AURA_RADIUS = 8.0;

    private static final Map<UUID, Long> AURA_VFX = new HashMap<>();

    public static void startAuraVfx(class_3222 bard, int durTicks) {
        long until = System.currentTimeMillis() + durTicks * 50L;
        // Overlapping starts keep the later end time instead of shortening it.
        AURA_VFX.merge(bard.method_5667(), until, Math::max);
    }

    /** Aura visível enquanto o estilo estiver ativo ou a performance for > 0. */
    private static void auraVfxTick(MinecraftServer server, long now) {
        if (AURA_VFX.isEmpty() && PERF.isEmpty()) return;
        AURA_VFX.entrySet().removeIf(e -> now > e.getValue());
        for (class_3222 p : server.method_3760().method_14571()) {
            boolean ativa = AURA_VFX.containsKey(p.method_5667());
            float perf = PERF.getOrDefault(p.method_5667(), 0f);
            if (!ativa && perf <= 0) continue;
            class_3218 w = p.method_51469();
            if (ativa) {
                Vfx.ring(w, p.method_23317(), p.method_23318(), p.method_23321(), AURA_RADIUS, class_2398.field_11224, 12);
            }
            if (perf > 0) {
                // Particle count is 1 + round(perf/2.5): perf 10 gives 5, perf 1 gives 1.
                Vfx.shell(w, p, class_2398.field_11224,
                        1 + Math.round(perf / 2.5f));
            }
        }
    }

    public static void tick(MinecraftServer server) {
        // VFX da aura a cada 0.5s (independente do tick de lógica, mais leve).
        tickCounter++;
        if (tickCounter % 10 == 0) auraVfxTick(server, System.currentTimeMillis());
        if (tickCounter % 20 != 0) return; // tick de lógica: 1s
        long now = System.currentTimeMillis();

        for (class_3222 p : server.method_3760().method_14571()) {
            if (!isBard(p)) {
                if (PERF.remove(p.method_5667()) != null) applySpeed(p, 0);
                continue;
            }

            // 1) Em combate e em movimento acumula +0.5/s; fora de combate perde 0.5/s.
            class_243 last = LAST_POS.put(p.method_5667(), p.method_19538());
            // There is no previous position on the first tick, so no gain then. A bard in combat
            // who stands still keeps their perf.
            boolean moved = last != null && last.method_1025(p.method_19538()) > 0.02;
            boolean inCombat = CombatState.inCombat(p.method_5667(), now);
            float cur = perf(p);
            if (inCombat && moved) {
                // Gaining 0.5/s from 0 reaches the cap of 10 in 20s. Sync happens only on change,
                // so a capped bard sends nothing.
                float novo = Math.min(MAX, cur + 0.5f);
                if (novo != cur) { PERF.put(p.method_5667(), novo); sync(p); }
            } else if (!inCombat && cur > 0f) {
                PERF.put(p.method_5667(), Math.max(0f, cur - 0.5f));
                sync(p);
            }

            // 2) Passos de Palco: velocidade para o bardo proporcional à perf e ao rank.
            int rank = TalentEffectsHelper.getAnyClassRank(p, "passos_de_palco");
            // For example, rank 2 at perf 10 gives 0.08. Rank 0 passes 0, which removes the
            // modifier.
            applySpeed(p, rank > 0 ? rank * 0.004 * perf(p) : 0);

            // 3) BIS por presença, só com performance viva.
            Set<UUID> agora = new HashSet<>();
            // With perf 0 the new set stays empty, so everyone previously inside counts as
            // leaving.
            if (perf(p) > 0) {
                // Only players in the bard's world are collected, so changing world counts as
                // leaving.
                for (class_3222 q : p.method_51469().method_18456()) {
                    if (q == p) continue;
                    if (q.method_5858(p) <= 64.0) agora.add(q.method_5667());
                }
            }
            // put returns the previous second's set, and the players missing from the new set are
            // the ones who left.
            Set<UUID> antes = INSIDE.put(p.method_5667(), agora);
            if (antes != null) {
                for (UUID saiu : antes) {
                    if (agora.contains(saiu)) continue;
                    class_3222 ally = server.method_3760().method_14602(saiu);
                    // This uses perf after this second's update, not the perf from when the ally
                    // entered.
                    if (ally != null) grantBis(p, ally, perf(p));
                }
            }
        }

        // Tick das TORRES PLANTADAS:
        //  - regeneração para todos no raio,
        //  - anel de partículas,
        //  - expiração → BIS para todos que estão dentro do raio.
        Iterator<Totem> it = TOTEMS.iterator();
        while (it.hasNext()) {
            Totem t = it.next();
            class_3222 bard = server.method_3760().method_14602(t.bard);
            // On expiry, BIS goes to the set from the last live tick, not to a fresh radius check.
            // If the bard is offline, nobody gets BIS, but the totem is still removed.
            if (now > t.expiry) {
                // Torre expirou — BIS para quem estava no raio.
                if (bard != null) {
                    for (UUID u : t.inside) {
                        class_3222 ally = server.method_3760().method_14602(u);
                        if (ally != null) grantBis(bard, ally, t.perf);
                    }
                }
                // Removing through the iterator keeps the loop over TOTEMS valid.
                it.remove();
                continue;
            }
            // Anel de partículas da torre.
            Vfx.ring(t.world, t.pos.field_1352, t.pos.field_1351 + 0.2, t.pos.field_1350, 5.0, class_2398.field_11224, 8);
            // Regeneração para quem está no raio da torre (5 blocos).
            // Guarda UUIDs em vez de referências de player.
            Set<UUID> agora = new HashSet<>();
            for (class_3222 q : t.world.method_18456()) {
                // 25.0 is 5 squared, for the 5-block radius. Unlike the bard's aura, this also
                // includes the bard.
                if (q.method_19538().method_1025(t.pos) <= 25.0) {
                    agora.add(q.method_5667());
                    // A duration of 30 is refreshed every 20 calls, so the effect does not lapse
                    // between logic ticks.
                    q.method_6092(new class_1293(class_1294.field_5924, 30, 0, true, false, true));
                }
            }
            // Quem saiu do raio enquanto a torre vive recebe o BIS.
            if (bard != null) {
                for (UUID u : t.inside) {
                    if (agora.contains(u)) continue;
                    class_3222 ally = server.method_3760().method_14602(u);
                    if (ally != null) grantBis(bard, ally, t.perf);
                }
            }
            // Reseta o set de "inside" pra próxima rodada.
            t.inside.clear();
            t.inside.addAll(agora);
        }
    }

    /**
     * Velocidade do bardo via AttributeModifier (mesmo padrão do BerserkerFury).
     * Só atualiza se o valor arredondado mudou.
     */
    private static void applySpeed(class_3222 p, double val) {
        class_1324 inst = p.method_5996(class_5134.field_23719);
        if (inst == null) return;
        class_2960 id = class_2960.method_60655("mmon", "passos_de_palco");
        class_1322 existing = inst.method_6199(id);
        // The value is rounded to 3 decimals so the != check is stable and the modifier is
        // replaced only on a real change.
        double arred = Math.round(val * 1000) / 1000.0;
        if (arred > 0) {
            if (existing == null || existing.comp_2449() != arred) {
                // The old modifier with this id is removed before adding, so at most one remains.
                if (existing != null) inst.method_6200(id);
                inst.method_26835(new class_1322(id, arred, class_1322.class_1323.field_6331));
            }
        } else if (existing != null) {
            inst.method_6200(id);
        }
    }

    public static void sync(class_3222 p) {
        if (!isBard(p)) return;
        MmonPayloads.sendClassResource(p, "performance", perf(p), (int) MAX, bis(p), BIS[bis(p)], 0);
    }
}
