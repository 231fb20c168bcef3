package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.MmonAdvancements;
import com.milavo.compat.leaderboard.LeaderboardState;
import com.milavo.compat.leaderboard.LifetimeStats;
import com.milavo.compat.networking.MmonPayloads;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Minigame de Colheita: as frutas aparecem em 1 de 4 cantos, o cliente devolve a
 * contagem de acertos e o servidor valida e concede XP de coletor.
 *
 * stats:
 *   GATHER_MINIGAME:_perfect   — por fruta madura.
 *   GATHER_MINIGAME:_good      — por fruta tardia.
 *   GATHER_MINIGAME:_combo     — por acerto no maior combo da rodada.
 */
public final class GatherMinigame {

    private GatherMinigame() {}

    /** Frutas base por rodada — escala com o lvl gatherer. */
    private static final int BASE_FRUITS = 12;
    /** Cooldown por jogador entre rodadas. */
    private static final long COOLDOWN_MS = 30_000L;

    private record Pending(long seed, int fruitCount, int intervalMs, long startedAt,
            class_1792 fruit, int fruitN) {}
    private static final Map<UUID, Pending> PENDING = new HashMap<>();

    /**
     * The time of the last started round per player. It is set on every start, so the 30 s
     * cooldown counts from the start of a round.
     */
    private static final Map<UUID, Long> LAST_PLAY = new HashMap<>();

    public static void start(class_3222 p) { start(p, false); }

    /** {@code silencioso} = não avisa o jogador quando a rodada é recusada por cooldown. */
    public static void start(class_3222 p, boolean silencioso) {
        startWithHarvest(p, silencioso, null, 0);
    }

    public static boolean startWithHarvest(class_3222 p, boolean silencioso,
            class_1792 fruit, int fruitN) {
        JobConfig cfg = MMONCompat.getJobConfig();
        if (cfg == null) return false;
        JobProgressState state = JobProgressState.get(p.method_5682());
        JobProgress prog = state.getProgress(p.method_5667());

        long now = System.currentTimeMillis();
        Long last = LAST_PLAY.get(p.method_5667());
        // While on cooldown, any previous pending round is kept untouched.
        if (last != null && (now - last) < COOLDOWN_MS) {
            if (!silencioso) {
                // Whole seconds, rounded down: 29.6 s left shows 29.
                long left = (COOLDOWN_MS - (now - last)) / 1000;
                p.method_7353(class_2561.method_43470("§7Aguarde " + left + "s pra colher de novo."), true);
            }
            return false;
        }
        // Aborto da rodada anterior: a fruta guardada volta ao jogador.
        Pending old = PENDING.remove(p.method_5667());
        if (old != null && old.fruit() != null)
            p.method_31548().method_7398(new class_1799(old.fruit(), old.fruitN()));

        int level = prog.getLevel("gatherer");
        // Level 36 or above gives the 24-fruit maximum.
        int fruitCount = BASE_FRUITS + Math.min(12, level / 3); // 12..24
        // Goes from 1400 ms at level 0 down to 700 ms from level 70 on. Level 20 gives 1200 ms.
        int intervalMs = 1400 - Math.min(700, level * 10);
        long seed = now ^ (p.method_5667().getMostSignificantBits() * 37L);
        PENDING.put(p.method_5667(), new Pending(seed, fruitCount, intervalMs, now, fruit, fruitN));
        LAST_PLAY.put(p.method_5667(), now);

        class_2540 buf = PacketByteBufs.create();
        // The write order (seed, fruit count, interval, level) must match the reader.
        buf.method_52974(seed);
        buf.method_10804(fruitCount);
        buf.method_10804(intervalMs);
        buf.method_10804(level);
        ServerPlayNetworking.send(p, new MmonPayloads.OpenGatherGame(MmonPayloads.toBytes(buf)));
        return true;
    }

    public static void submit(class_3222 p, long seed, int perfect, int good, int miss,
            int maxCombo, boolean completed) {
        // Removed before the seed check, so each round is settled at most once.
        Pending pending = PENDING.remove(p.method_5667());
        if (pending == null || pending.seed != seed) return;
        // A fruta guardada só é entregue se a rodada foi concluída.
        if (pending.fruit() != null) {
            // The fruit is handed over before the counts are validated, so a completed round still
            // delivers it even if it is rejected below.
            if (completed) {
                p.method_31548().method_7398(new class_1799(pending.fruit(), pending.fruitN()));
                p.method_7353(class_2561.method_43470("§d🍎 Colheita no inventário: §f"
                        + new class_1799(pending.fruit()).method_7964().getString()
                        + " §7×" + pending.fruitN()), true);
            } else {
                p.method_7353(class_2561.method_43470(
                        "§cColheita perdida — você saiu no meio do minigame."), true);
            }
        }
        // Sanidade da contagem do cliente: os números fecham com as frutas da
        // rodada e o combo nunca passa dos acertos.
        if (perfect < 0 || good < 0 || miss < 0 || maxCombo < 0) return;
        if (perfect + good + miss != pending.fruitCount()) return;
        if (maxCombo > perfect + good) return;
        // Piso de duração: metade do tempo da rodada; resultado instantâneo é recusado.
        long minMs = (long) pending.fruitCount() * pending.intervalMs() / 2L;
        if (System.currentTimeMillis() - pending.startedAt < minMs) return;
        JobConfig cfg = MMONCompat.getJobConfig();
        if (cfg == null) return;
        JobDefinition job = cfg.getJobs().get("gatherer");
        if (job == null) return;
        int xpPerfect = job.getXpFor("GATHER_MINIGAME", "_perfect");
        int xpGood = job.getXpFor("GATHER_MINIGAME", "_good");
        int xpCombo = job.getXpFor("GATHER_MINIGAME", "_combo");
        // Example with 3/2/1 XP: 10 perfect, 6 good and combo 8 give 30 + 12 + 8 = 50.
        int xp = perfect * xpPerfect + good * xpGood + maxCombo * xpCombo;
        if (xp <= 0) return; // sem XP configurado, nada a conceder
        // A combo equal to the fruit count means every fruit was hit in one unbroken run.
        boolean flawless = (miss == 0) && (maxCombo == pending.fruitCount());
        // The result is truncated, so 51 becomes 76.
        if (flawless) xp = (int) (xp * 1.5);

        LifetimeStats ls = LifetimeStats.get(p.method_5682());
        if (flawless) {
            ls.add(p.method_5667(), "gatherer.flawless", 1L);
            ls.streakHit(p.method_5667(), "gatherer.perfect_streak");
        } else {
            ls.streakBreak(p.method_5667(), "gatherer.perfect_streak");
        }
        JobXpHandler.grantXp(p, "gatherer", xp, cfg);
        // Counted for every round that pays XP, flawless or not.
        LeaderboardState.get(p.method_5682())
                .onEvent(p.method_5667(), "GATHER_MINIGAME", "_any");
        if (perfect + good > 0) {
            MmonAdvancements.grant(p, "colheita");
        }
        p.method_37908().method_8396(null, p.method_24515(),
                flawless ? class_3417.field_15195 : class_3417.field_15197, class_3419.field_15248, 0.7f, 1.0f);
        p.method_7353(class_2561.method_43470((flawless ? "§6★ COLHEITA PERFEITA! " : "§a✿ ")
                + "§fMaduras §a" + perfect
                + " §7· §fTardias §e" + good
                + " §7· §fPerdidas §c" + miss
                + " §7· §fCombo §b" + maxCombo
                + " §7→ §d+" + xp + " XP"), false);
    }

    /** Plano determinístico da rodada: por fruta, canto (0-3) e duas coordenadas 0-999. */
    public static int[] generate(long seed, int fruitCount) {
        Random rng = new Random(seed);
        // Three ints per fruit: the corner, then two coordinates.
        int[] out = new int[fruitCount * 3];
        int previous = -1;
        // Draws happen in a fixed order per fruit. nextBoolean is drawn only on a repeated corner,
        // so changing this loop changes the plan every seed produces.
        for (int i = 0; i < fruitCount; i++) {
            int corner = rng.nextInt(4);
            // Evita repetir o mesmo canto em metade dos casos.
            if (corner == previous && rng.nextBoolean()) {
                // Adding 1 to 3 modulo 4 always lands on a different corner.
                corner = (corner + 1 + rng.nextInt(3)) % 4;
            }
            out[i * 3] = corner;
            out[i * 3 + 1] = rng.nextInt(1000);
            out[i * 3 + 2] = rng.nextInt(1000);
            previous = corner;
        }
        return out;
    }

}
