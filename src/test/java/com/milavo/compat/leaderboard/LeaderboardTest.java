/*
 * Checks the round's leaderboard from two sides: the /lb chat listing with the player's own
 * progress and podium, and the client's request packet answered with the challenge list or, for a
 * group id, that group's lifetime stats. state() makes sure a round is running before either test
 * reads it.
 */
package com.milavo.compat.leaderboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.leaderboard.client.LeaderboardClientState;
import com.milavo.compat.networking.MmonPayloads;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import org.junit.jupiter.api.Test;

/** /lb and the app's leaderboard request: the round's challenges, the player's progress and the podium. */
class LeaderboardTest {

    private static LeaderboardState state() {
        LeaderboardState st = LeaderboardState.get(TestHost.host().server());
        // When no round is active the server is ticked to the next multiple of 1200; e.g. at tick
        // 3500, 3500 % 1200 = 1100, so it runs 100 ticks to reach 3600.
        if (st.getActiveChallenges().isEmpty()) {
            long t = TestHost.host().server().method_3780();
            TestHost.say("tick " + (1200 - t % 1200));
        }
        assertFalse(st.getActiveChallenges().isEmpty());
        return st;
    }

    @Test
    void lbListsTheChallengesWithMyProgressAndThePodium() {
        LeaderboardState st = state();
        UUID me = TestHost.host().player().method_5667();
        ChallengePool.ChallengeDef def = st.getActiveChallenges().get(0);
        // One increment on challenge 0 gives the player a count above zero; n is read back, not
        // assumed, since earlier runs may already have counted.
        st.incrementProgress(me, 0);
        int n = st.getProgress(me)[0];
        String out = TestHost.say("/lb");
        assertTrue(out.contains("§6#1 §f" + def.description() + " §a(Voce: " + n + ")"), out);
        // The player must also stand first on the podium with that same count.
        assertTrue(out.contains("  #1 §fPlayer §7— " + n), out);
    }

    @Test
    void theAppsRequestIsAnsweredWithTheChallenges() {
        LeaderboardState st = state();
        class_2540 buf = PacketByteBufs.create();
        // The request's string names the board: "challenges" for the round, a group id such as
        // miner for lifetime stats.
        buf.method_10814("challenges");
        ClientPlayNetworking.send(new MmonPayloads.RequestLeaderboard(MmonPayloads.toBytes(buf)));
        // One tick lets the server handle the request and the client take in the reply.
        String out = TestHost.say("tick");
        assertTrue(out.contains("[payload S2C] mmon:sync_leaderboard"), out);
        assertEquals(st.getActiveChallenges().size(), LeaderboardClientState.getChallenges().size());
        assertEquals(st.getActiveChallenges().get(0).description(),
                LeaderboardClientState.getChallenges().get(0).description());

        // a lifetime group answers with that group's stats instead
        buf = PacketByteBufs.create();
        buf.method_10814("miner");
        ClientPlayNetworking.send(new MmonPayloads.RequestLeaderboard(MmonPayloads.toBytes(buf)));
        TestHost.say("tick");
        assertEquals("miner", LeaderboardClientState.getGroup());
        // A group answer fills the same client list, one entry per stat of that group.
        assertEquals(LifetimeStats.group("miner").stats().size(), LeaderboardClientState.getChallenges().size());
    }
}
