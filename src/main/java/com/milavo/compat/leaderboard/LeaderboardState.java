/*
 * Runs a repeating 72-hour leaderboard round. tick starts a round when none is loaded, and
 * restarts it if a stored challenge is no longer known to ChallengePool. When time runs out, tick
 * ranks players on each challenge, adds gems to their wallets and starts the next round. Gameplay
 * code reports actions through onEvent, which forwards them to LifetimeStats and bumps the
 * per-challenge counters that getRanking later sorts. The round start time, the chosen challenges
 * and each player's counters go to and from NBT. get fetches the instance stored under STATE_ID
 * and remembers the server for onEvent.
 */
package com.milavo.compat.leaderboard;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.MmonAdvancements;
import com.milavo.compat.tutorial.TutorialGraph;
import com.milavo.compat.wallet.WalletData;
import com.milavo.compat.wallet.WalletNetworking;
import com.milavo.compat.wallet.WalletState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_26;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

public class LeaderboardState extends class_18 {
    private static final String STATE_ID = "mmon_leaderboard";
    /**
     * Every progress array has this length, whatever number of challenges was actually selected,
     * so slots past activeChallenges.size() stay at zero.
     */
    public  static final int    CHALLENGE_COUNT = 6;
    /** Ciclo = 72 horas reais (3 dias). No fim do ciclo as Gemas são distribuídas. */
    public  static final long   CYCLE_DURATION_MS = 72L * 60 * 60 * 1000;

    // Gem rewards by rank (1st-10th)
    private static final int[] GEM_REWARDS = {8, 6, 4, 2, 2, 1, 1, 1, 1, 1};

    // State
    private long cycleStartTime = 0;
    /**
     * The position in this list is the challenge index used by incrementProgress, getRanking and
     * the c0, c1, ... NBT keys, so its order must stay fixed for the whole round.
     */
    private List<ChallengePool.ChallengeDef> activeChallenges = new ArrayList<>();
    // playerUUID → int[6] per-challenge count
    private final Map<UUID, int[]> playerProgress = new HashMap<>();

    // ─── Tick ───────────────────────────────────────────────────────────────

    public void tick(MinecraftServer server) {
        // A start time of zero or an empty challenge list leaves nothing to track, so a fresh
        // round starts without any payout.
        if (cycleStartTime == 0 || activeChallenges.isEmpty()) {
            startNewCycle(server);
            return;
        }

        // Catálogo mudou → reinicia com desafios do pool novo em vez de manter desafios fantasma.
        for (ChallengePool.ChallengeDef d : activeChallenges) {
            // One challenge that the current pool does not know is enough to discard the whole
            // round and its progress, without calling endCycle, so no gems are paid for it.
            if (!ChallengePool.isKnown(d)) {
                MMONCompat.LOGGER.info("[MMON Leaderboard] Desafio órfão '{}' — reiniciando ciclo com o pool novo", d.description());
                startNewCycle(server);
                return;
            }
        }

        long now = System.currentTimeMillis();
        // A round started at T ends on the first tick at or after T + 259,200,000 ms. endCycle
        // must run before startNewCycle, because startNewCycle clears the progress that endCycle
        // ranks.
        if (now >= cycleStartTime + CYCLE_DURATION_MS) {
            endCycle(server);
            startNewCycle(server);
        }
    }

    private void startNewCycle(MinecraftServer server) {
        cycleStartTime = System.currentTimeMillis();
        // The seed is the number of whole 72-hour windows since the epoch, so two rounds started
        // inside the same window pass the same seed to selectRandom.
        long seed = cycleStartTime / CYCLE_DURATION_MS;
        activeChallenges = new ArrayList<>(ChallengePool.selectRandom(CHALLENGE_COUNT, seed));
        // Counters are stored by index, so they must be cleared whenever the challenge list is
        // replaced, or old counts would be credited to the new challenges.
        playerProgress.clear();
        method_80();
        MMONCompat.LOGGER.info("[MMON Leaderboard] New cycle started with {} challenges", activeChallenges.size());
        // Announce to all players
        server.method_3760().method_43514(
            class_2561.method_43470("§6§l[Leaderboard] §eNovos desafios disponiveis! Abra com L."),
            false
        );
    }

    private void endCycle(MinecraftServer server) {
        // With no challenges there is nothing to rank or pay.
        if (activeChallenges.isEmpty()) return;
        WalletState walletState = WalletState.get(server);
        // For each challenge, rank players by count, give gems to top 10
        // Accumulate total gems per player
        Map<UUID, Integer> totalGems = new HashMap<>();
        for (int c = 0; c < activeChallenges.size(); c++) {
            List<Map.Entry<UUID, Integer>> ranked = getRanking(c);
            // Only the first ten places pay. Tied players keep the order left by the stable sort,
            // and each one gets the gems of their own position.
            for (int pos = 0; pos < ranked.size() && pos < GEM_REWARDS.length; pos++) {
                UUID uuid = ranked.get(pos).getKey();
                int progress = ranked.get(pos).getValue();
                // getRanking already drops zero counts, so this break only stops at non-positive
                // values.
                if (progress <= 0) break;
                // Gems add up across challenges: first place in two challenges plus third in
                // another gives 8 + 8 + 4 = 20.
                totalGems.merge(uuid, GEM_REWARDS[pos], Integer::sum);
            }
        }
        // Apply gem rewards
        for (var entry : totalGems.entrySet()) {
            // Wallets are credited whether or not the player is online. Only the chat message,
            // sync, advancement and tutorial step need a connected player.
            WalletData wallet = walletState.getWallet(entry.getKey());
            wallet.addGemas(entry.getValue());
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            if (player != null) {
                player.method_7353(class_2561.method_43470("§d✦ Leaderboard encerrado! Voce ganhou " +
                    entry.getValue() + " Gemas!"), false);
                WalletNetworking.sendSync(player);
                MmonAdvancements.grant(player, "campeao");
                TutorialGraph.passo(player, "s4_podium");
            }
        }
        walletState.method_80();
        MMONCompat.LOGGER.info("[MMON Leaderboard] Cycle ended. Distributed gems to {} players", totalGems.size());
    }

    // ─── Progress tracking ──────────────────────────────────────────────────

    public void incrementProgress(UUID playerUuid, int challengeIndex) {
        // Indices outside the active list are ignored, so an event for a slot with no challenge
        // this round counts nothing.
        if (challengeIndex < 0 || challengeIndex >= activeChallenges.size()) return;
        // Arrays are created on the first matching event, so players who never matched have no
        // entry and never appear in rankings.
        int[] progress = playerProgress.computeIfAbsent(playerUuid, k -> new int[CHALLENGE_COUNT]);
        progress[challengeIndex]++;
        method_80();
    }

    public int[] getProgress(UUID playerUuid) {
        // A player with no entry gets a fresh zero array that is not stored. Stored arrays are
        // returned directly, so writes by the caller reach the state.
        return playerProgress.getOrDefault(playerUuid, new int[CHALLENGE_COUNT]);
    }

    /**
     * Builds a highest-first list of players with a positive count on one challenge. The index
     * must be below CHALLENGE_COUNT.
     */
    public List<Map.Entry<UUID, Integer>> getRanking(int challengeIndex) {
        List<Map.Entry<UUID, Integer>> entries = new ArrayList<>();
        for (var entry : getAllProgressBoxed().entrySet()) {
            int val = entry.getValue()[challengeIndex];
            if (val > 0) entries.add(Map.entry(entry.getKey(), val));
        }
        // Comparing b to a gives descending order, and equal counts keep the map's iteration
        // order.
        entries.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
        return entries;
    }

    /**
     * Copies every progress array into boxed Integer arrays, and getRanking reads one element from
     * each copy.
     */
    private Map<UUID, Integer[]> getAllProgressBoxed() {
        Map<UUID, Integer[]> result = new HashMap<>();
        for (var e : playerProgress.entrySet()) {
            Integer[] br = new Integer[CHALLENGE_COUNT];
            for (int i = 0; i < CHALLENGE_COUNT; i++) br[i] = e.getValue()[i];
            result.put(e.getKey(), br);
        }
        return result;
    }

    public long getCycleStartTime() { return cycleStartTime; }
    public long getTimeRemainingMs() {
        long remaining = (cycleStartTime + CYCLE_DURATION_MS) - System.currentTimeMillis();
        // Clamped at zero, so an overdue round that tick has not yet ended reports no time left
        // rather than a negative value.
        return Math.max(0, remaining);
    }
    /**
     * Returns the live list. startNewCycle replaces this list rather than clearing it, so a list
     * held by a caller goes stale after a new round.
     */
    public List<ChallengePool.ChallengeDef> getActiveChallenges() { return activeChallenges; }

// ─── LIFETIME STATS ───────────────────────────────────────────────
/** Hook: os modos disparam isto a cada ação significativa. Grava os totais
 *  vitalícios e conta o progresso dos desafios da rodada. */
public void onEvent(UUID u, String type, String target) {
// lastServer is only set by get, so until get has run once, lifetime totals are skipped while
// round progress is still counted.
if (lastServer != null) LifetimeStats.get(lastServer).onEvent(u, type, target);
// progresso dos desafios da rodada
for (int i = 0; i < activeChallenges.size(); i++)
if (ChallengePool.matches(activeChallenges.get(i), type, target))
this.incrementProgress(u, i);
}

/**
 * Static, so it is shared across instances and holds the server from the latest get call.
 */
private static MinecraftServer lastServer; // último server visto (onEvent não recebe o server)

    // ─── Serialization ──────────────────────────────────────────────────────

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registryLookup) {
        nbt.method_10544("cycleStartTime", cycleStartTime);
        // Challenges are saved by value, so fromNbt can rebuild them and tick can test them again
        // with ChallengePool.isKnown.
        class_2499 challengesList = new class_2499();
        for (ChallengePool.ChallengeDef def : activeChallenges) {
            class_2487 c = new class_2487();
            c.method_10582("eventType", def.eventType());
            c.method_10582("target", def.target());
            c.method_10582("description", def.description());
            challengesList.add(c);
        }
        nbt.method_10566("challenges", challengesList);
        class_2487 progressNbt = new class_2487();
        for (var entry : playerProgress.entrySet()) {
            class_2487 p = new class_2487();
            int[] prog = entry.getValue();
            // Each counter is stored under c plus its challenge index, inside a compound keyed by
            // the player's UUID string.
            for (int i = 0; i < prog.length; i++) p.method_10569("c" + i, prog[i]);
            progressNbt.method_10566(entry.getKey().toString(), p);
        }
        nbt.method_10566("progress", progressNbt);
        return nbt;
    }

    public static LeaderboardState fromNbt(class_2487 nbt, class_7225.class_7874 registryLookup) {
        LeaderboardState state = new LeaderboardState();
        // If this comes back as 0, or no challenges are read below, the next tick starts a new
        // round.
        state.cycleStartTime = nbt.method_10537("cycleStartTime");
        if (nbt.method_10545("challenges")) {
            class_2499 list = nbt.method_10554("challenges", 10);
            for (int i = 0; i < list.size(); i++) {
                class_2487 c = list.method_10602(i);
                state.activeChallenges.add(new ChallengePool.ChallengeDef(
                    c.method_10558("eventType"), c.method_10558("target"), c.method_10558("description")
                ));
            }
        }
        if (nbt.method_10545("progress")) {
            class_2487 progressNbt = nbt.method_10562("progress");
            for (String key : progressNbt.method_10541()) {
                // A malformed key makes UUID.fromString throw IllegalArgumentException, which is
                // not caught here and ends the load.
                UUID uuid = UUID.fromString(key);
                class_2487 p = progressNbt.method_10562(key);
                int[] prog = new int[CHALLENGE_COUNT];
                // Exactly CHALLENGE_COUNT counters are read back per player, matching the array
                // length that method_75 writes.
                for (int i = 0; i < CHALLENGE_COUNT; i++) prog[i] = p.method_10550("c" + i);
                state.playerProgress.put(uuid, prog);
            }
        }
        return state;
    }

    /**
     * Pairs the no-argument constructor with fromNbt, and get passes it along with STATE_ID.
     */
    private static final class_18.class_8645<LeaderboardState> TYPE =
        new class_18.class_8645<>(LeaderboardState::new, LeaderboardState::fromNbt, null);

    public static LeaderboardState get(MinecraftServer server) {
        // Recorded on every lookup so that onEvent, which takes no server argument, can reach
        // LifetimeStats.
        lastServer = server;
        class_26 manager = server.method_30002().method_17983();
        return manager.method_17924(TYPE, STATE_ID);
    }
}
