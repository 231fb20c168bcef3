package com.milavo.compat.claims.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.client.Screens;

import org.junit.jupiter.api.Test;

/** Phone → Claim: clicking a chunk asks the server, which answers and syncs the grid back. */
class ClaimGridScreenTest {

    @Test
    void clickOnTheSpawnChunkIsRefusedAndTheGridStaysUnclaimed() {
        fresh("key jobs", "click ◀ Phone", "screen");
        Screens.scrollDown(30);
        // The player's own chunk (the ● at 144,113) lies in the public spawn area.
        String out = TestHost.say("click 🗺 Claim", "mouse 146 116", "screen");
        assertTrue(out.contains("[payload C2S] mmon:claim_grid_action") && out.contains("não pode ser claimada"), out);
        assertTrue(out.contains("[payload S2C] mmon:sync_claim_grid") && out.contains("pessoal §70/"), out);
    }
}
