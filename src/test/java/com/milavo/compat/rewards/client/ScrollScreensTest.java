/*
 * Opens the job XP scroll and the job reset scroll through their screens, with the active jobs set
 * to miner only. In the XP scroll test, the S2C open payload and the screen must appear. Clicking
 * the confirm must then send the C2S apply payload and raise the miner level by one on the server.
 * The reset test only checks that the screen lists the miner job with its level. Each test
 * restores the earlier active jobs list and empties the hand.
 */
package com.milavo.compat.rewards.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.JobProgress;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.jobs.client.Screens;

import org.junit.jupiter.api.Test;

/** The scrolls: using one opens its screen with the active jobs; the XP scroll's confirm raises the chosen job a level. */
class ScrollScreensTest {

    /**
     * Reads the host player's job progress from server state, so levels are checked where the
     * level-up is applied.
     */
    private static JobProgress jobs() {
        return JobProgressState.get(TestHost.host().server()).getProgress(TestHost.host().player());
    }

    @Test
    void xpScrollConfirmRaisesTheMarkedJobOneLevel() {
        // The active jobs are replaced with miner alone; the earlier list that is returned is put
        // back in finally.
        List<String> ativos = Screens.activeJobs(List.of("miner"));
        int nivel = jobs().getLevel("miner");
        try {
            // Mineiro is clicked to mark the job before the screen is dumped, so the confirm below
            // applies to miner.
            String out = fresh("hold mmon-compat:pergaminho_xp_job", "use item", "click Mineiro", "screen");
            assertTrue(out.contains("[payload S2C] mmon:open_xp_scroll") && out.contains("(XpScrollScreen)"), out);
            out = TestHost.say("click Subir 1 nível");
            assertTrue(out.contains("[payload C2S] mmon:xp_scroll_apply"), out);
            assertEquals(nivel + 1, jobs().getLevel("miner"));
        } finally {
            // The miner level is set back with the command, since the confirm changed it on the
            // server.
            fresh("/jobs setlevel Player miner " + nivel, "hold minecraft:air");
            Screens.activeJobs(ativos);
        }
    }

    @Test
    void jobResetScrollListsTheActiveJobs() {
        List<String> ativos = Screens.activeJobs(List.of("miner"));
        try {
            String out = fresh("hold mmon-compat:pergaminho_reset_job", "use item", "screen");
            assertTrue(out.contains("[payload S2C] mmon:open_job_reset") && out.contains("(JobResetScreen)") && out.contains("§fMineiro §7Nv"), out);
        } finally {
            fresh("hold minecraft:air");
            Screens.activeJobs(ativos);
        }
    }
}
