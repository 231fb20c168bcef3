package com.milavo.compat.jobs.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.milavo.compat.TestHost;

import org.junit.jupiter.api.Test;

/** The jobs screen's Activate button (a round trip that changes the server) and the XP notice the HUD then shows. */
class JobsScreenTest {

    @Test
    void activateButtonStartsTheJobAndItsXpShowsOnTheHud() {
        List<String> ativos = Screens.activeJobs(List.of()); // jobs are permanent in game: the test frees the slots and puts them back
        try {
            String out = fresh("key jobs", "click Mineiro", "click Activate", "screen", "close");
            assertTrue(out.contains("[payload C2S] mmon:set_active_job") && out.contains("[payload S2C] mmon:sync_active_jobs"), out);
            assertTrue(out.contains("✔ Active") && out.contains("Active Jobs: 1/3"), out);
            out = TestHost.say("place 9 71 -40 minecraft:stone", "break 9 71 -40", "hud");
            assertTrue(out.contains("[payload S2C] mmon:xp_gain_notify") && out.matches("(?s).*\\[hud\\]   \\+\\d+ XP Mineiro.*"), out);
        } finally {
            Screens.activeJobs(ativos);
        }
    }

    @Test
    void activitiesStayInViewAfterScrollingPastTheirEnd() {
        String out = fresh("key jobs", "click Mineiro", "click Activities", "scroll 20", "scroll -1", "screen", "close");
        assertTrue(out.contains("Mining / Breaking") && out.contains("  Stone"), out);
    }
}
