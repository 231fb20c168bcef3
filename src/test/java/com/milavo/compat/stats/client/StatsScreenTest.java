/*
 * Opens the stats sheet with its key and checks the title, the next-point cost label and the Vida
 * Máx. row. It then sets a large cash balance, clicks the first stat's "+" button, and checks
 * three things: the purchase payload crossed to the server, the server's purchased total rose by
 * one, and the sheet shows the new total. The earlier cash balance is restored afterwards.
 */
package com.milavo.compat.stats.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.wallet.WalletState;

import org.junit.jupiter.api.Test;

/** The stats key and its "+" buttons: a point bought on the server comes back to the sheet. */
class StatsScreenTest {

    /**
     * Reads the purchased point total from server state, so the count is checked where the
     * purchase is applied.
     */
    private static int total() {
        return JobProgressState.get(TestHost.host().server()).getStatsProgress(TestHost.host().player()).getTotalPoints();
    }

    @Test
    void statsKeyOpensTheSheetWithTheNextPointsCost() {
        String out = fresh("key stats", "screen");
        assertTrue(out.contains("[screen] Stats (StatsScreen)") && out.contains("Custo proximo ponto") && out.contains("Vida Máx."), out);
    }

    @Test
    void plusButtonBuysAPointAndTheSheetCountsIt() {
        int cash = WalletState.get(TestHost.host().server()).getWallet(TestHost.host().player()).cash;
        int before = total();
        try {
            // The "+" of the first stat (Vida Máx.), drawn at 305,49.
            String out = fresh("/wallet set Player cash 100000", "key stats", "mouse 310 53", "screen");
            // The balance is large enough that cost cannot block the buy. The sheet showing before
            // + 1 proves the server's count came back to the screen.
            assertTrue(out.contains("[payload C2S] mmon:purchase_stat") && out.contains("✦ Vida Máx. ->"), out);
            assertEquals(before + 1, total());
            assertTrue(out.contains("Total comprado: §f" + (before + 1)), out);
        } finally {
            // Cash is restored with the command; purchased points are not undone.
            fresh("/wallet set Player cash " + cash);
        }
    }
}
