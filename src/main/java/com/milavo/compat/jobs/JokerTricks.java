/*
 * Keeps the server-side state for three Joker tricks and drives them from one periodic tick.
 * markCc records crowd control on a mob with an expiry and an owner. ccOwnerOf and ccDamageBonus
 * read that record, and the box, the clone and Corre-Corre all add to it or count it. plantCaixa
 * and spawnSosia only queue entries in CAIXAS and SOSIAS; tick later arms, fires and expires them,
 * then adjusts each Joker's Corre-Corre attribute modifier. All of this state sits in static
 * collections shared by every caller.
 */
package com.milavo.compat.jobs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1642;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_5134;
import net.minecraft.server.MinecraftServer;

/** Truques do Palhaço: Caixa de Surpresas, Sósia de Papel, Corre-Corre. */
public final class JokerTricks {
    private JokerTricks() {}

    /**
     * True when either the primary or the second class id is "joker"; a player whose method_5682()
     * is null yields false without reaching JobProgressState.
     */
    private static boolean isJoker(class_3222 p) {
        if (p.method_5682() == null) return false;
        ClassProgress cp = JobProgressState.get(p.method_5682()).getClassProgress(p);
        return "joker".equals(cp.getClassId()) || "joker".equals(cp.getSecondClassId());
    }
    // mob debuffado por CC -> (tempo, dono).
    private static final Map<UUID, Object[]> CCED = new HashMap<>();

    /**
     * Overwrites any earlier entry for the target, so the latest call decides both owner and
     * expiry, even if that expiry is sooner than the previous one. Expiry is wall-clock
     * milliseconds.
     */
    public static void markCc(class_3222 joker, class_1309 target, long durMs) {
        CCED.put(target.method_5667(), new Object[]{System.currentTimeMillis() + durMs, joker.method_5667()});
    }

    /** Dono (Palhaço) que aplicou o CC neste mob; null se não há CC ativo. */
    public static UUID ccOwnerOf(UUID mob) {
        Object[] cc = CCED.get(mob);
        if (cc == null) return null;
        // Expired entries are removed when they are looked up here or in ccDamageBonus, and by the
        // periodic sweep in tick. The Corre-Corre count goes through this method.
        if (System.currentTimeMillis() > (long) cc[0]) { CCED.remove(mob); return null; }
        return (UUID) cc[1];
    }

    // Talento medo_do_palhaco: +25% dano para quem aplicou o CC.
    public static float ccDamageBonus(class_3222 attacker, class_1309 target, float amount) {
        Object[] cc = CCED.get(target.method_5667());
        if (cc == null) return 0;
        if (System.currentTimeMillis() > (long) cc[0]) { CCED.remove(target.method_5667()); return 0; }
        // Only the player stored as owner gets the bonus; other attackers hitting the same mob get
        // 0.
        if (!attacker.method_5667().equals(cc[1])) return 0;
        if (TalentEffectsHelper.getAnyClassRank(attacker, "medo_do_palhaco") <= 0) return 0;
        // Returned as an extra amount, not a multiplier: a hit of 20 yields 5.
        return amount * 0.25f;
    }

    // Caixa de Surpresas ----------------------------------------------------
    private record Caixa(class_243 pos, long expiry, UUID owner, class_3218 world, long[] activeUntil) {}

    /** Caixa de Surpresas (Joker).
     *  Polvora extra (talento polvora_extra): a duração da caixa cresce +1s
     *  por nível; no r5 o Palhaço pode armar até 2 ao mesmo tempo. */
    public static void plantCaixa(class_3222 joker, int rank) {
        // polvora_extra rank 3 gives a 23000 ms lifetime and a cap of 1; rank 5 gives 25000 ms and
        // a cap of 2.
        int polvora = TalentEffectsHelper.getAnyClassRank(joker, "polvora_extra");
        int cap = (polvora >= 5) ? 2 : 1;
        long viva = 20_000L + polvora * 1000L;
        List<Caixa> minhas = new ArrayList<>();
        // Boxes are appended in creation order, so the first matches collected here are the
        // oldest.
        for (Caixa c : CAIXAS) if (c.owner.equals(joker.method_5667())) minhas.add(c);
        // remove as mais antigas excedentes do Palhaço (troca)
        while (minhas.size() >= cap) CAIXAS.remove(minhas.remove(0));
        // The box sits at the player's current position; activeUntil is a one-element array so
        // tick can record activation inside the immutable record.
        CAIXAS.add(new Caixa(joker.method_19538(), System.currentTimeMillis() + viva,
                joker.method_5667(), joker.method_51469(), new long[]{0L}));
    }

    private static final List<Caixa> CAIXAS = new ArrayList<>();

    // Sósia de Papel --------------------------------------------------------
    private static final Map<UUID, Object[]> SOSIAS = new HashMap<>();

    public static void spawnSosia(class_3222 joker, int rank) {
        class_3218 w = joker.method_51469();
        class_1642 clone = new class_1642(class_1299.field_6051, w);
        clone.method_5808(joker.method_23317(), joker.method_23318(), joker.method_23321(), joker.method_36454(), 0);
        clone.method_5665(class_2561.method_43470("§d🎭 " + joker.method_5477().getString()));
        clone.method_5880(true);
        clone.method_5977(true);
        clone.method_5803(true);
        // Health is 10 plus 2 per rank, capped by method_6063(): rank 3 asks for 16.
        clone.method_6033(Math.min(clone.method_6063(), 10f + rank * 2f));
        clone.method_5834(true);
        w.method_8649(clone);
        JokerMinions.setOwner(clone.method_5667(), joker.method_5667());
        // Stores expiry (8 s), owner UUID and world, which tick uses to find the clone again by
        // UUID.
        SOSIAS.put(clone.method_5667(), new Object[]{System.currentTimeMillis() + 8000L, joker.method_5667(), w});
        // junta mobs próximos e troca alvo
        for (class_1308 m : w.method_8390(
                class_1308.class, joker.method_5829().method_1014(10),
                class_1309::method_5805)) {
            // Every mob within 10 blocks of the player that passes method_5805 is retargeted to
            // the clone and marked as CC for the same 8 s.
            m.method_5980(clone);
            markCc(joker, m, 8000L);
        }
        Vfx.burst(w, clone.method_23317(), clone.method_23323(1.0), clone.method_23321(), class_2398.field_11249, 16, 0.5);
    }

    // Tick único (combinado: caixas + sósia + joker passivo)
    private static int tickCounter = 0;

    public static void tick(MinecraftServer server) {
        // Only every 20th call does any work; timers compare against wall-clock time, so their
        // lengths do not depend on how often tick runs.
        if (++tickCounter % 20 != 0) return;
        long now = System.currentTimeMillis();
        // Sweeps out CC entries that expired without being looked up again.
        CCED.values().removeIf(cc -> now > (long) cc[0]);

        // Caixas agindo
        var caixaIt = CAIXAS.iterator();
        while (caixaIt.hasNext()) {
            Caixa c = caixaIt.next();
            // An idle box past its expiry is dropped, but an armed box is kept until its
            // activation window ends even if its lifetime has run out.
            if (now > c.expiry && c.activeUntil[0] == 0L) { caixaIt.remove(); continue; }
            class_3222 owner = server.method_3760().method_14602(c.owner);
            // Trigger zone reaches 3 blocks horizontally and 2 vertically from the box.
            class_238 near = new class_238(c.pos.method_1023(3, 2, 3), c.pos.method_1031(3, 2, 3));
            if (c.activeUntil[0] == 0L) {
                List<class_1308> perto = c.world.method_8390(class_1308.class, near, class_1309::method_5805);
                if (!perto.isEmpty()) {
                    // A box arms once: activeUntil becomes non-zero, so the idle branch is never
                    // taken again and the final else removes it after 4 s.
                    c.activeUntil[0] = now + 4000L;
                    class_1308 alvo = perto.get(0);
                    alvo.method_5980(null);
                    // Flee point lies 10 blocks straight away from the box: a mob at box + (3, 0,
                    // 4) has direction (0.6, 0, 0.8) and heads to its position + (6, 0, 8).
                    class_243 fuga = alvo.method_19538().method_1019(
                            alvo.method_19538().method_1020(c.pos).method_1029().method_1021(10));
                    alvo.method_5942().method_6337(fuga.field_1352, fuga.field_1351, fuga.field_1350, 1.6);
                    alvo.method_6092(new class_1293(class_1294.field_5912, 80, 0));
                    // With the owner offline the mob stays unmarked, so it brings no CC bonus or
                    // Corre-Corre credit.
                    if (owner != null) markCc(owner, alvo, 4000L);
                    Vfx.burst(c.world, c.pos.field_1352, c.pos.field_1351 + 0.6, c.pos.field_1350, class_2398.field_11224, 12, 0.4);
                    Vfx.som(c.world, alvo, class_3417.field_14622.comp_349(), 1f, 1.8f);
                }
            } else if (now <= c.activeUntil[0]) {
                // dispara raio no mais próximo na área
                List<class_1308> ao = c.world.method_8390(class_1308.class,
                        new class_238(c.pos.method_1023(6, 3, 6), c.pos.method_1031(6, 3, 6)), class_1309::method_5805);
                // While armed, each working tick hits only the single nearest mob within 6 blocks
                // horizontally and 3 vertically, for 2.5 damage.
                ao.stream().min(Comparator.comparingDouble(m -> m.method_19538().method_1025(c.pos)))
                        .ifPresent(m -> {
                            m.method_5643(c.world.method_48963().method_48831(), 2.5f);
                            Vfx.beam(c.world, c.pos.method_1031(0, 0.6, 0),
                                    m.method_19538().method_1031(0, m.method_17682() * 0.6, 0),
                                    class_2398.field_11249, 8);
                        });
            } else {
                caixaIt.remove();
            }
        }

        // Sósia agindo
        var sosiaIt = SOSIAS.entrySet().iterator();
        while (sosiaIt.hasNext()) {
            var e = sosiaIt.next();
            class_3218 w = (class_3218) e.getValue()[2];
            // Looks the clone up by UUID in the world saved at spawn; an entity that no longer
            // exists gives null.
            var se = w.method_14190(e.getKey());
            class_1309 clone = (se instanceof class_1309 sl) ? sl : null;
            boolean expira = now > (long) e.getValue()[0];
            if (clone == null || !clone.method_5805() || expira) {
                class_243 at = clone != null ? clone.method_19538() : null;
                class_3222 owner = server.method_3760().method_14602((UUID) e.getValue()[1]);
                // Retargeting and effects happen only when the entity still exists; if it is
                // already gone the entry is just dropped.
                if (at != null) {
                    List<class_1308> perto = w.method_8390(class_1308.class,
                            new class_238(at.method_1023(5, 2, 5), at.method_1031(5, 2, 5)), class_1309::method_5805);
                    for (int i = 0; i < perto.size(); i++) {
                        class_1308 m = perto.get(i);
                        // Each mob targets the next one in the list, wrapping at the end: A, B, C
                        // become A→B, B→C, C→A. A lone mob matches itself and is skipped.
                        class_1308 outro = perto.get((i + 1) % perto.size());
                        if (outro != m) m.method_5980(outro);
                        if (owner != null) markCc(owner, m, 5000L);
                    }
                    Vfx.burst(w, at.field_1352, at.field_1351 + 1, at.field_1350, class_2398.field_11248, 24, 0.8);
                    Vfx.som(w, clone != null ? clone : owner, class_3417.field_14917, 0.9f, 1.4f);
                }
                // Discards the clone only if it still passes method_5805, which covers the expiry
                // case.
                if (clone != null && clone.method_5805()) clone.method_31472();
                sosiaIt.remove();
            }
        }

        // Joker passivo: Corre-Corre (velocidade crescente por mob debuffado). Aplica e remove
        // o modifier de forma idempotente.
        for (class_3222 p : server.method_3760().method_14571()) {
            // Non-Jokers get rank 0, which leaves val at 0 and removes any leftover modifier
            // below.
            int rank = isJoker(p) ? TalentEffectsHelper.getAnyClassRank(p, "corre_corre") : 0;
            double val = 0;
            if (rank > 0) {
                int debuffados = 0;
                // Counts mobs within 8 blocks that have a live CC entry from any Joker, not only
                // this player, or that carry any effect whose method_5573 is false.
                for (class_1308 m : p.method_51469().method_8390(
                        class_1308.class, p.method_5829().method_1014(8),
                        class_1309::method_5805)) {
                    // conta mobs com CC marcado ou com algum efeito negativo
                    boolean deb = ccOwnerOf(m.method_5667()) != null
                            || m.method_6026().stream()
                                .anyMatch(ef -> !ef.method_5579().comp_349().method_5573());
                    if (deb) debuffados++;
                }
                // 2% per rank per counted mob, capped at 0.3: rank 3 with 4 mobs gives 0.24, while
                // rank 5 with 4 mobs gives 0.4, clipped to 0.3.
                val = Math.min(0.3, rank * 0.02 * debuffados);
            }
            class_1324 inst = p.method_5996(class_5134.field_23719);
            if (inst == null) continue;
            class_2960 id = class_2960.method_60655("mmon", "corre_corre");
            class_1322 existing = inst.method_6199(id);
            // Só aplica se o valor MUDOU (ou não existe) — idempotente, sem spam de addModifier
            double arred = Math.round(val * 1000d) / 1000d;
            if (arred > 0) {
                if (existing == null || existing.comp_2449() != arred) {
                    // The old modifier is removed first because the new one reuses the same id.
                    if (existing != null) inst.method_6200(id);
                    inst.method_26835(new class_1322(
                            id, arred, class_1322.class_1323.field_6331));
                }
            } else if (existing != null) {
                inst.method_6200(id);
            }
        }
    }
}
