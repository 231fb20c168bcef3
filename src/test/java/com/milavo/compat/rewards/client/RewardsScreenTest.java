package com.milavo.compat.rewards.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The rewards key: opens the prize box the join sync filled. */
class RewardsScreenTest {

    @Test
    void rewardsKeyOpensThePrizeBox() {
        String out = fresh("key rewards", "screen");
        assertTrue(out.contains("[screen] Prêmios (RewardsScreen)") && out.contains("CAIXA DE PRÊMIOS"), out);
    }
}
