/*
 * Runs a musician rhythm round in two steps that must come in order. start checks a per-player
 * cooldown, derives note count and BPM from the player's musician level, stores a Pending entry
 * keyed by UUID and sends seed, count, BPM and level to the client. submit takes that entry back,
 * checks the reported counts against it and the elapsed time, then grants XP, a quest event, an
 * advancement and a leaderboard event. generate rebuilds the lane sequence from the seed, so any
 * side holding the same seed and count gets identical lanes. PENDING and LAST_PLAY are plain
 * static HashMaps shared by all players.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.MmonAdvancements;
import com.milavo.compat.leaderboard.LeaderboardState;
import com.milavo.compat.networking.MmonPayloads;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Mini-jogo de Ritmo pro Músico. O servidor gera a trilha (seed) e a velocidade (BPM);
 * o cliente devolve a contagem. XP = perfect×peso + good×peso + maxCombo×peso, validado
 * no servidor. Sem miss e com combo cheio → XP ×1.5.
 */
public final class RhythmMinigame {
    private RhythmMinigame() {}

    public static final int LANES = 3;

    private static final int BASE_NOTES = 24;
    private static final int BASE_BPM   = 100;
    /**
     * Measured from start, not from submit, so an abandoned round still counts toward the wait.
     */
    private static final long COOLDOWN_MS = 30_000;

    private record Pending(long seed, int noteCount, int bpm, long startedAt) {}
    private static final Map<UUID, Pending> PENDING = new HashMap<>();
    private static final Map<UUID, Long> LAST_PLAY = new HashMap<>();

    public static void start(class_3222 player) {
        JobConfig config = MMONCompat.getJobConfig();
        if (config == null) return;
        JobProgressState state = JobProgressState.get(player.method_5682());
        JobProgress progress = state.getProgress(player.method_5667());
        long now = System.currentTimeMillis();
        Long last = LAST_PLAY.get(player.method_5667());
        if (last != null && now - last < COOLDOWN_MS) {
            // Example: last start 12 000 ms ago gives (30 000 − 12 000) / 1000 = 18 s; integer
            // division truncates, so 500 ms left shows as 0 s.
            long left = (COOLDOWN_MS - (now - last)) / 1000;
            player.method_7353(class_2561.method_43470("§7Aguarde " + left + "s pra tocar de novo."), true);
            return;
        }
        int level  = progress.getLevel("musician");
        // Level 10 gives 24 + 5 = 29 notes; the bonus stops at +24 (48 notes) from level 48 up.
        int noteCount = BASE_NOTES + Math.min(24, level / 2);
        // Level 10 gives 110 BPM; the bonus stops at +60 (160 BPM) from level 60 up.
        int bpm = BASE_BPM + Math.min(60, level);

        long seed = now ^ (player.method_5667().getLeastSignificantBits() * 31);
        PENDING.put(player.method_5667(), new Pending(seed, noteCount, bpm, now));
        // A new start overwrites any earlier pending round for this player, so only the latest
        // seed can be submitted.
        LAST_PLAY.put(player.method_5667(), now);

        class_2540 buf = PacketByteBufs.create();
        // Written as one long then three varints; the reader must take them in this same order.
        buf.method_52974(seed);
        buf.method_10804(noteCount);
        buf.method_10804(bpm);
        buf.method_10804(level);
        ServerPlayNetworking.send(player, new MmonPayloads.OpenRhythmGame(MmonPayloads.toBytes(buf)));
    }

    public static void submit(class_3222 player, long seed, int perfect, int good,
                              int miss, int maxCombo) {
        // Removed before any check, so every submission, even a rejected one, uses up the round
        // and a repeated seed finds nothing.
        Pending pending = PENDING.remove(player.method_5667());
        if (pending == null || pending.seed() != seed) return;
        if (perfect < 0 || good < 0 || miss < 0 || maxCombo < 0) return;

        int total = perfect + good + miss;
        if (total != pending.noteCount()) return;
        if (maxCombo > perfect + good) return;
        // Half a beat per note: 29 notes at 110 BPM gives 29 × 30 000 / 110 = 7 909 ms; faster
        // replies are dropped. Math.max keeps a zero BPM from dividing by zero.
        long minMs = (long) pending.noteCount() * 30_000 / Math.max(1, pending.bpm());
        if (System.currentTimeMillis() - pending.startedAt() < minMs) return;

        JobConfig config = MMONCompat.getJobConfig();
        if (config == null) return;
        JobDefinition job = config.getJobs().get("musician");
        if (job == null) return;

        int xpPerfect = job.getXpFor("RHYTHM_MINIGAME", "_perfect");
        int xpGood    = job.getXpFor("RHYTHM_MINIGAME", "_good");
        int xpCombo   = job.getXpFor("RHYTHM_MINIGAME", "_combo");
        int xp = perfect * xpPerfect + good * xpGood + maxCombo * xpCombo;
        // Returning here also skips the quest, advancement and leaderboard events below.
        if (xp <= 0) return;

        boolean flawless = (miss == 0) && maxCombo == pending.noteCount();
        // The cast truncates: 101 XP becomes 151, not 151.5.
        if (flawless) xp = (int) (xp * 1.5);

        JobXpHandler.grantXp(player, "musician", xp, config);
        QuestTracker.onEvent(player, "PLAY_NOTE", "_rhythm");

        if (perfect + good > 0) MmonAdvancements.grant(player, "ritmo");
        LeaderboardState.get(player.method_5682())
                .onEvent(player.method_5667(), "RHYTHM_MINIGAME", "_any");

        player.method_37908().method_8396(null, player.method_24515(),
                flawless ? class_3417.field_15195 : class_3417.field_14725.comp_349(),
                class_3419.field_15248, 0.7f, 1.0f);
        player.method_7353(class_2561.method_43470((flawless ? "§6★ IMPECÁVEL! " : "§a♪ ")
                + "§fPerfect §a" + perfect + " §7· §fGood §e" + good
                + " §7· §fMiss §c" + miss + " §7· §fCombo §b" + maxCombo
                + " §7→ §d+" + xp + " XP"), false);
    }

    /** Pista (lane 0..LANES-1 por nota), gerada do seed; quando sorteia a mesma lane da
     *  nota anterior, metade das vezes troca pra outra. */
    public static int[] generate(long seed, int noteCount) {
        Random rng = new Random(seed);
        int[] lanes = new int[noteCount];
        // Starting at −1 means the first note never rerolls.
        int prev = -1;
        for (int i = 0; i < noteCount; i++) {
            int lane = rng.nextInt(LANES);
            // Adding 1..LANES−1 modulo LANES always lands on a different lane, e.g. lane 1 with
            // nextInt(2) = 1 gives (1 + 1 + 1) % 3 = 0. The extra random calls happen only on a
            // repeat, so any rebuild must follow this exact call order.
            if (lane == prev && rng.nextBoolean()) lane = (lane + 1 + rng.nextInt(LANES - 1)) % LANES;
            lanes[i] = lane;
            prev = lane;
        }
        return lanes;
    }
}
