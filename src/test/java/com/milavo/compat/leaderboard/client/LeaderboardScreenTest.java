/*
 * Opens the ranking screen by its key and checks the request and reply payloads and the title,
 * then moves to the next board with the › arrow, whose page shows Mineiro's mined-ore record.
 */
package com.milavo.compat.leaderboard.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.client.Screens;

import org.junit.jupiter.api.Test;

/** The ranking key (no default key: the start assigns one, as a player does in Controls) and its board switching. */
class LeaderboardScreenTest {

    @Test
    void rankingKeyAsksTheServerAndShowsTheChallenges() {
        String out = Screens.fresh("key leaderboard", "screen");
        assertTrue(out.contains("[payload C2S] mmon:request_leaderboard") && out.contains("[payload S2C] mmon:sync_leaderboard"), out);
        assertTrue(out.contains("(LeaderboardScreen)") && out.contains("DESAFIOS COMPETITIVOS"), out);
    }

    @Test
    void nextArrowLoadsTheNextGroupsRecords() {
        // withKey binds the leaderboard to K only while "key k" runs; the screen it opens stays
        // up, so the next click goes to it.
        Screens.withKey("key.mmon.leaderboard", "key.keyboard.k", "key k");
        String out = TestHost.say("click ›", "screen");
        assertTrue(out.contains("[payload C2S] mmon:request_leaderboard"), out);
        assertTrue(out.contains("⛏ Mineiro") && out.contains("Minérios minerados"), out);
    }
}
