package com.milavo.compat.leaderboard.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Estado do Leaderboard no cliente.
 */
public class LeaderboardClientState {

    /** Uma linha do ranking. */
    public record RankEntry(String playerName, int count) {}

            /** Entrada de ranking: descricao, progresso do jogador e os melhores colocados. */
            public record ChallengeData(String description, int myProgress, List<RankEntry> topPlayers) {}

            // ── Estado exposto ──────────────────────────────────────────────────────────
    private static long timeRemainingMs = 0;
    /**
     * Static, so every screen instance shares this state.
     */
    private static List<ChallengeData> challenges = new ArrayList<>();
    private static boolean loading = false;
    private static String group = "challenges";

    public static String getGroup()                        { return group; }

            /** Substitui o estado pelos dados sincronizados e encerra o loading. */
    public static void applySync(String g, long timeRemaining, List<ChallengeData> newChallenges) {
        group             = g;
        timeRemainingMs   = timeRemaining;
        // Copies the list so later changes to the caller's list don't reach this state. A null
        // list throws here, before loading is cleared.
        challenges        = new ArrayList<>(newChallenges);
        loading           = false;
    }

            public static long getTimeRemainingMs()        { return timeRemainingMs; }
            public static List<ChallengeData> getChallenges() { return challenges; }
            public static boolean isLoading()              { return loading; }
            public static void setLoading(boolean b)        { loading = b; }

            /**
             * Leaves the group as it is, so the next request still asks for the last selected
             * group.
             */
            public static void clear() {
        challenges        = new ArrayList<>();
        timeRemainingMs   = 0;
        loading           = false;
    }
}
