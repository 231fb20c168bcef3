package com.milavo.compat.jobs;

import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.weapons.WeaponActives;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * The Reaper's signature: an execution loop over marked targets.
 *
 * States:
 *  - MARKED: list of {@link Marca} (up to 3/4 targets, each with its own
 *    expiry). The reaper deals +100% to marked targets.
 *  - HARVEST (meter): +1 on each marked kill (Final Hour: +2), cap 8 + 0.5
 *    per "colheita_farta" rank.
 *  - DRAIN: while marks are alive the reaper bleeds a fraction of max HP per
 *    second per live mark; the drained health is healed back on a marked kill.
 *  - DESTINATION: what a harvest cast (3 points) does — Reap (arms an
 *    execute), Bones (absorption) or Plague (poison on all marked + mobs
 *    within 4 blocks of them).
 */
public final class ReaperMarks {
    /**
     * Holds only static state and helpers and is never instantiated; every map below is keyed by
     * the reaper's UUID.
     */
    private ReaperMarks() {}

    public static final String[] DESTINOS = {"🗡 Ceifar", "🦴 Ossos", "☠ Praga"};

    private static final class Marca {
        class_1309 alvo;
        long expiraMs;
    }
    /**
     * Marks are kept in insertion order, so index 0 is always the oldest mark and is the first one
     * evicted at the cap.
     */
    private static final Map<UUID, List<Marca>> MARCAS = new HashMap<>();
    private static final Map<UUID, Float> COLHEITA = new HashMap<>();
    private static final Map<UUID, Integer> DESTINO = new HashMap<>();
    private static final Map<UUID, Float> DRENADO = new HashMap<>();
    private static final Map<UUID, Long> CEIFAR = new HashMap<>();
    private static final Map<UUID, Long> HORA_FINAL = new HashMap<>();
    private static final Map<UUID, Long> ULTIMO_SUSPIRO = new HashMap<>();

    private static final float CAP_BASE = 8f;

    public static boolean isReaper(class_3222 player) {
        if (player == null || player.method_5682() == null) return false;
        ClassProgress cs = JobProgressState.get(player.method_5682()).getClassProgress(player);
        return "reaper".equals(cs.getClassId()) || "reaper".equals(cs.getSecondClassId());
    }

    public static List<class_1309> marcados(class_3222 player) {
        List<class_1309> out = new ArrayList<>();
        List<Marca> ms = MARCAS.get(player.method_5667());
        if (ms == null) return out;
        long now = System.currentTimeMillis();
        // Prunes in place: null, dead, removed or expired targets are dropped. A mark is still
        // live at exactly its expiry millisecond, which matches the check in marcaVivaNoAbate.
        ms.removeIf(m -> m.alvo == null || !m.alvo.method_5805() || m.alvo.method_31481() || now > m.expiraMs);
        for (Marca m : ms) out.add(m.alvo);
        return out;
    }

    public static boolean isMarcado(class_3222 player, class_1309 alvo) {
        if (alvo == null) return false;
        // Matches by UUID and prunes the list first through marcados.
        for (class_1309 e : marcados(player)) if (e.method_5667().equals(alvo.method_5667())) return true;
        return false;
    }

    // ---- Marking -------------------------------------------------------------------------

    /** Whether the mark on the target is still unexpired, even if the target already died. */
    public static boolean marcaVivaNoAbate(class_3222 player, UUID alvoUuid) {
        List<Marca> ms = MARCAS.get(player.method_5667());
        if (ms == null) return false;
        long now = System.currentTimeMillis();
        for (Marca m : ms) {
            // Does not prune and does not check liveness, so a target that just died still counts
            // while its timer runs.
            if (m.alvo != null && m.alvo.method_5667().equals(alvoUuid) && now <= m.expiraMs) return true;
        }
        return false;
    }

    /** Marks the target. Marking an already marked target resets its timer; at the
     *  cap the oldest mark is dropped. */
    public static void mark(class_3222 player, class_1309 alvo) {
        if (!isReaper(player) || alvo == null || !alvo.method_5805()) return;
        List<Marca> ms = MARCAS.computeIfAbsent(player.method_5667(), k -> new ArrayList<>());
        // Must run before the duplicate search and the cap loop so expired or dead marks neither
        // match nor take up a slot.
        marcados(player);  // cleans up
        long exp = System.currentTimeMillis() + duracaoMs(player);
        for (Marca m : ms) {
            // Entries are non-null here because marcados just pruned nulls.
            if (m.alvo.method_5667().equals(alvo.method_5667())) {  // refreshes the mark (resets timer)
                m.expiraMs = exp;
                sync(player);
                return;
            }
        }
        while (ms.size() >= maxMarcas(player)) ms.remove(0);
        Marca m = new Marca();
        m.alvo = alvo;
        m.expiraMs = exp;
        ms.add(m);
        // Visual mark — glowing for the mark's duration
        alvo.method_6092(new class_1293(class_1294.field_5912,
                (int) (duracaoMs(player) / 50L), 0, false, false, true));
        ContributionTracker.recordContribution(alvo.method_5667(), player.method_5667());
        sync(player);
    }

    /** Max simultaneous marks: base 3, +1 with "caca_dupla". */
    public static int maxMarcas(class_3222 player) {
        return 3 + (TalentEffectsHelper.getAnyClassRank(player, "caca_dupla") > 0 ? 1 : 0);
    }

    /** Mark duration: 10s + 1s per "olho_da_morte" rank. */
    public static long duracaoMs(class_3222 player) {
        // Example: rank 3 gives 13_000 ms.
        return 10_000L + 1_000L * TalentEffectsHelper.getAnyClassRank(player, "olho_da_morte");
    }

    // ---- Combat ---------------------------------------------------------------------------

    /** Damage bonus (as a fraction of the hit) for the reaper vs the target: +100% if
     *  marked (+20% with "pressagio"). An armed Reap executes a target below the
     *  health threshold. */
    public static float damageBonus(class_3222 player, class_1309 alvo, float amount) {
        if (!isReaper(player)) return 0;
        float b = 0;
        if (isMarcado(player, alvo)) {
            b += 1.0f;   // +100%
            if (TalentEffectsHelper.getAnyClassRank(player, "pressagio") > 0) b += 0.2f;
        }
        // Reap is independent of marks; an armed Reap can execute an unmarked target.
        Long c = CEIFAR.get(player.method_5667());
        if (c != null) {
            // An expired arm is cleared here, by tick, or when re-armed.
            if (System.currentTimeMillis() > c) {
                CEIFAR.remove(player.method_5667());
            } else {
                float limiar = 0.30f + 0.02f * TalentEffectsHelper.getAnyClassRank(player, "fio_da_foice");
                // Dividing by at least 1 avoids a zero max health. Example: rank 5 gives a 0.40
                // threshold.
                if (alvo.method_6032() / Math.max(1.0f, alvo.method_6063()) < limiar) {
                    // Disarming before returning means one arm executes at most one target.
                    CEIFAR.remove(player.method_5667());
                    // enough extra damage to deal twice the target's remaining health
                    b += alvo.method_6032() * 2.0f / Math.max(0.1f, amount);
                    player.method_7353(class_2561.method_43470("§5🗡 CEIFADO!"), true);
                    sync(player);
                }
            }
        }
        return b;
    }

    // ---- Harvest ⚡ --------------------------------------------------------------------

    public static float colheita(class_3222 player) {
        return COLHEITA.getOrDefault(player.method_5667(), 0f);
    }
    public static float cap(class_3222 player) {
        // Effectively +1 per two ranks. Example: rank 3 gives 8 + floor(1.5) = 9, and rank 4 gives
        // 10.
        return CAP_BASE + (float) Math.floor(TalentEffectsHelper.getAnyClassRank(player, "colheita_farta") * 0.5);
    }
    public static void addColheita(class_3222 player, float n) {
        // Clamped to [0, cap]; colher passes a negative n to spend points.
        COLHEITA.put(player.method_5667(), Math.max(0, Math.min(cap(player), colheita(player) + n)));
        sync(player);
    }

    public static boolean horaFinalAtiva(class_3222 player) {
        Long fim = HORA_FINAL.get(player.method_5667());
        if (fim == null) return false;
        if (System.currentTimeMillis() > fim) {
            HORA_FINAL.remove(player.method_5667());
            return false;
        }
        return true;
    }

    /** Kill by the reaper: a marked kill gives harvest, heals back the drained health
     *  and removes the mark. */
    public static void onKill(class_3222 player, class_1309 vitima) {
        if (!isReaper(player)) return;
        // isMarcado would prune the already-dead victim first, so the unexpired-mark check is used
        // instead.
        if (marcaVivaNoAbate(player, vitima.method_5667())) {
            addColheita(player, horaFinalAtiva(player) ? 2f : 1f);
            // The health drained by the marks is healed back on a marked kill.
            float dren = DRENADO.getOrDefault(player.method_5667(), 0f);
            if (dren > 0) {
                player.method_6025(dren);
                DRENADO.remove(player.method_5667());
            }
            // Removes from the list (killed)
            List<Marca> ms = MARCAS.get(player.method_5667());
            // Removes the mark right away so the sync below shows the reduced count.
            if (ms != null) ms.removeIf(m -> m.alvo.method_5667().equals(vitima.method_5667()));
            Vfx.burst(player.method_51469(), vitima.method_23317(), vitima.method_23323(0.6), vitima.method_23321(),
                    class_2398.field_23114, 12, 0.4);
            sync(player);
        }
        // Insatiable: any kill with a cleaver heals 10% max HP.
        if (TalentEffectsHelper.getAnyClassRank(player, "insaciavel") > 0
                && "cleaver".equals(WeaponActives.typeOf(player.method_6047()))) {
            player.method_6025(player.method_6063() * 0.10f);
        }
    }

    // ---- Destination ---------------------------------------------------------------------

    public static int destino(class_3222 player) {
        return DESTINO.getOrDefault(player.method_5667(), 0);
    }

    /** Cycles to the next destination through the class loadout. */
    public static int cycleDestino(class_3222 player) {
        int novoIdx = ClassLoadout.next(player, "reaper.destino", destino(player), DESTINOS.length);
        setDestino(player, novoIdx);
        return novoIdx;
    }
    public static void setDestino(class_3222 player, int idx) {
        // Out-of-range indices are ignored.
        if (idx < 0 || idx >= DESTINOS.length) return;
        DESTINO.put(player.method_5667(), idx);
        sync(player);
    }

    /** Casts the current destination — consumes 3 ⚡. */
    public static boolean colher(class_3222 player) {
        // The 3 points are spent before the switch, so Plague with no live marks still costs 3 and
        // reaches nobody.
        if (colheita(player) < 3f) return false;
        addColheita(player, -3f);
        class_3218 world = player.method_51469();
        switch (destino(player)) {
            case 0 -> { // Reap — for 8s the next hit executes a target below the threshold
                // Re-casting replaces the end time, giving a fresh 8 s window.
                CEIFAR.put(player.method_5667(), System.currentTimeMillis() + 8_000L);
                player.method_7353(class_2561.method_43470(
                        "§5🗡 Ceifar armado: o próximo golpe EXECUTA alvo abaixo de "
                                + Math.round((0.30f + 0.02f * TalentEffectsHelper.getAnyClassRank(player, "fio_da_foice")) * 100) + "%."), true);
            }
            case 1 -> { // Bones — tanky absorption
                float abs = 6f + TalentEffectsHelper.getAnyClassRank(player, "ossos_duros");
                // Total absorption is capped at 20. Example: 16 existing plus 6 gives 20.
                player.method_6073(Math.min(20, player.method_6067() + abs));
                player.method_7353(class_2561.method_43470(
                        "§7🦴 Ossos: +" + (int) abs + " de absorção."), true);
                Vfx.shell(world, player, class_2398.field_23956, 12);
            }
            default -> { // Plague — Poison on all marked + AoE around them
                // Example: rank 5 gives 1.5 + 1.5 = 3.0.
                float dmg = 1.5f + 0.3f * TalentEffectsHelper.getAnyClassRank(player, "praga_negra");
                int n = 0;
                for (class_1309 alvo : marcados(player)) {
                    DotManager.apply(alvo, player, dmg, 100, 20, "poison");
                    // A mob within 4 blocks of two marked targets is hit once per target and
                    // counted each time, so n counts applications, not distinct mobs.
                    for (class_1308 mob : world.method_8390(
                            class_1308.class, alvo.method_5829().method_1014(4), e -> e.method_5805() && e != alvo)) {
                        DotManager.apply(mob, player, dmg, 100, 20, "poison");
                        n++;
                    }
                    Vfx.ring(world, alvo.method_23317(), alvo.method_23318() + 0.2, alvo.method_23321(), 4.0,
                            class_2398.field_11249, 12);
                }
                player.method_7353(class_2561.method_43470(
                        "§2☠ Praga: espalhou pra " + n + " inimigo(s) perto dos marcados."), true);
            }
        }
        sync(player); // the "Ceifar armado" halo rides the HUD line — repaint it
        return true;
    }

    /** Arms Final Hour for durMs (marked kills give double harvest). */
    public static void armHoraFinal(class_3222 player, long durMs) {
        // Replaces any running Final Hour instead of extending it.
        HORA_FINAL.put(player.method_5667(), System.currentTimeMillis() + durMs);
        sync(player);
    }

    // ---- Tick: mark drain + cleanup -----------------------------------------------------

    private static int tickCounter = 0;
    public static void tick(MinecraftServer server) {
        // The body runs once every 20 server ticks, i.e. about once per second, which makes the
        // bleed a per-second rate.
        if (++tickCounter % 20 != 0) return;
        for (class_3222 player : server.method_3760().method_14571()) {
            // Leaving the class drops the marks but keeps harvest, destination and drain.
            if (!isReaper(player)) { MARCAS.remove(player.method_5667()); continue; }
            // An expired Reap is cleared here too, so the HUD stops showing it armed.
            Long ceifar = CEIFAR.get(player.method_5667());
            if (ceifar != null && System.currentTimeMillis() > ceifar) {
                CEIFAR.remove(player.method_5667());
                sync(player);
            }
            int vivas = marcados(player).size();
            // When every mark lapses without a marked kill, the drained health is forfeited.
            if (vivas == 0) { DRENADO.remove(player.method_5667()); continue; }
            // A dead reaper loses the marks; the drain total is left as is.
            if (player.method_29504()) { MARCAS.remove(player.method_5667()); continue; }

            // Bleed per second: 1.5% max HP (-0.1% per "pacto_de_sangue" rank, floor 0.5%) per live mark.
            float frac = Math.max(0.005f, 0.015f - 0.001f * TalentEffectsHelper.getAnyClassRank(player, "pacto_de_sangue"));
            float dmg = player.method_6063() * frac * vivas;

            // Without the talent, or while on cooldown, the bleed applies even if it would take
            // the reaper below 4 HP.
            if (player.method_6032() - dmg < 4f) {
                // ⛧ Last Breath: once a minute, a bleed that would drop below 4 HP drops the marks instead.
                if (TalentEffectsHelper.getAnyClassRank(player, "ultimo_suspiro") > 0) {
                    long now = System.currentTimeMillis();
                    Long ultimo = ULTIMO_SUSPIRO.get(player.method_5667());
                    // The first use is always allowed; after that only when more than 60 s have
                    // passed.
                    if (ultimo == null || now - ultimo > 60_000L) {
                        ULTIMO_SUSPIRO.put(player.method_5667(), now);
                        // Skips this second's bleed; the drain already stored is still refunded by
                        // a marked kill.
                        MARCAS.remove(player.method_5667());   // the marks release the reaper (the bleed stops)
                        player.method_7353(class_2561.method_43470(
                                "§d✦ Último Suspiro: a marca te soltou."), true);
                        sync(player);
                        continue;
                    }
                }
            }
            player.method_5643(player.method_48923().method_48831(), dmg);
            DRENADO.merge(player.method_5667(), dmg, Float::sum);   // healed back on a marked kill
            Vfx.burst(player.method_51469(), player.method_23317(), player.method_23323(0.9), player.method_23321(),
                    class_2398.field_23114, 2, 0.3);
        }
    }

    /** HUD push. */
    public static void sync(class_3222 player) {
        if (!isReaper(player)) return;
        int vivas = marcados(player).size();
        // destino is always a valid index because setDestino rejects anything out of range.
        String label = DESTINOS[destino(player)]
                + (vivas > 0 ? " §c☠ " + vivas + " marca(s) — drenando!" : "")
                + (System.currentTimeMillis() <= CEIFAR.getOrDefault(player.method_5667(), 0L) ? " §5(Ceifar armado)" : "")
                + (horaFinalAtiva(player) ? " §6(HORA FINAL!)" : "");
        MmonPayloads.sendClassResource(player,
                "colheita", colheita(player), (int) cap(player), destino(player), label, 0);
    }
}
