/*
 * Holds, in static fields shared by every screen, the reward lists per aptitude, the claimed
 * reward ids and the pending item stacks last received. applySync replaces all three together. The
 * getters return what is stored, so callers see the latest sync on each call. The claim helpers
 * combine these lists with the levels that ClassClientState and JobsClientState report to decide
 * whether anything can be collected.
 */
package com.milavo.compat.rewards.client;

import com.milavo.compat.jobs.client.ClassClientState;
import com.milavo.compat.jobs.client.JobsClientState;
import com.milavo.compat.rewards.RewardEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cache client-side das recompensas por aptidão + claims.
 */
public final class RewardsClientState {

    /**
     * Starts empty, so lookups before the first sync return no rewards and hasAnyRewards() is
     * false.
     */
    private static Map<String, List<RewardEntry>> rewardsByAptitude = Collections.emptyMap();
    private static Set<String> claimedIds = new HashSet<>();
    /** Itens aguardando o player clicar pra coletar. */
    private static List<PendingStack> pending = Collections.emptyList();

    /** Item+quantidade pendente no cliente. */
    public record PendingStack(String itemId, int count) {}

    private RewardsClientState() {}

    public static void applySync(Map<String, List<RewardEntry>> rewards, Set<String> claimed,
                                 List<PendingStack> pendingList) {
        // The map is kept as passed in, while the claimed set is copied into a new HashSet so
        // markClaimed can add to it.
        rewardsByAptitude = rewards;
        claimedIds = new HashSet<>(claimed);
        // List.copyOf yields an unmodifiable list, so callers of getPending cannot alter the
        // cached pending items.
        pending = List.copyOf(pendingList);
    }

    public static List<PendingStack> getPending() { return pending; }
    public static int getPendingCount() { return pending.size(); }

    public static List<RewardEntry> getRewards(String aptitude) {
        return rewardsByAptitude.getOrDefault(aptitude, Collections.emptyList());
    }

    public static Map<String, List<RewardEntry>> getAllRewards() { return rewardsByAptitude; }

    public static boolean isClaimed(String rewardId) { return claimedIds.contains(rewardId); }

    /**
     * The local mark lasts until the next applySync replaces the whole set.
     */
    public static void markClaimed(String rewardId) { claimedIds.add(rewardId); }

    public static boolean hasAnyRewards() { return !rewardsByAptitude.isEmpty(); }

    // ─── Helpers de indicador ───

    /** Aptidões ATIVAS do player: player_level, classes e jobs ativos. */
    public static List<String> activeAptitudeIds() {
        // "player_level" is always first, followed by up to two class ids and then the active job
        // ids.
        List<String> out = new ArrayList<>();
        out.add("player_level");
        if (ClassClientState.hasClass()) out.add(ClassClientState.getClassId());
        if (ClassClientState.hasSecondClass()) out.add(ClassClientState.getSecondClassId());
        out.addAll(JobsClientState.getActiveJobIds());
        return out;
    }

    /** Nível atual (client) de uma aptidão por id (player_level / classe 1 /
     *  classe 2 / job). */
    public static int levelFor(String aptitude) {
        // Checks player_level first, then the first and second class. Any other id is looked up as
        // job progress.
        if ("player_level".equals(aptitude)) return JobsClientState.getPlayerLevel();
        if (ClassClientState.hasClass() && aptitude.equals(ClassClientState.getClassId()))
            return ClassClientState.getLevel();
        if (ClassClientState.hasSecondClass() && aptitude.equals(ClassClientState.getSecondClassId()))
            return ClassClientState.getSecondLevel();
        return JobsClientState.getProgress(aptitude).level;
    }

    /** Tem pelo menos um prêmio ALCANÇÁVEL e NÃO coletado nessa aptidão? */
    public static boolean hasClaimable(String aptitude) {
        int lvl = levelFor(aptitude);
        for (RewardEntry e : getRewards(aptitude)) {
            // A reward counts once the level reaches its requirement and its id is not claimed; at
            // level 10 a reward needing 10 qualifies.
            if (lvl >= e.getRequiredLevel() && !claimedIds.contains(e.getId())) return true;
        }
        return false;
    }

    public static boolean hasAnyClaimable() {
        // Only active aptitudes are scanned; rewards under other ids never make this true.
        for (String a : activeAptitudeIds()) if (hasClaimable(a)) return true;
        return false;
    }
}
