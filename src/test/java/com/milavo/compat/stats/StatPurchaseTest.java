/*
 * Sends a stat purchase as the stats screen does, a PurchaseStat payload with a stat id, and
 * captures the player's messages. Using the next-point cost read from the stats progress, one Cash
 * short is refused and the exact cost is accepted. The accepted buy empties the wallet, adds one
 * max_hp point, syncs stats to the client and raises max health by one. An unknown stat id is
 * refused.
 */
package com.milavo.compat.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.wallet.WalletData;
import com.milavo.compat.wallet.WalletState;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_3222;

/** Buying a stat point for Cash, as the stats screen sends it. */
class StatPurchaseTest {

    private static String buy(String statId) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(statId);
        return Players.capture(() -> ClientPlayNetworking.send(new MmonPayloads.PurchaseStat(MmonPayloads.toBytes(buf))));
    }

    @Test
    void statPointCostsCashAndRaisesTheAttribute() {
        class_3222 p = TestHost.host().player();
        WalletData wallet = WalletState.get(p.method_5682()).getWallet(p);
        StatsProgress stats = JobProgressState.get(p.method_5682()).getStatsProgress(p);
        // The cost is read before buying, because the refused and the accepted purchase are both
        // measured against it.
        int cost = stats.getCostForNext();
        int points = stats.getPoints("max_hp");
        float maxHealth = p.method_6063();

        wallet.cash = cost - 1;
        // With cost − 1 Cash the buy is refused and the point count stays as it was.
        assertTrue(buy("max_hp").contains("§cCash insuficiente! Precisa de " + cost + " Cash."));
        assertEquals(points, stats.getPoints("max_hp"));

        wallet.cash = cost;
        String out = buy("max_hp");
        assertTrue(out.contains("§a✦ Vida Máx. -> " + (points + 1) + " (" + cost + " Cash)"), out);
        assertTrue(out.contains("[payload S2C] mmon:sync_stats"), out);
        // Paying exactly the cost leaves 0 Cash.
        assertEquals(0, wallet.cash);
        // One max_hp point adds exactly 1 to the player's max health.
        assertEquals(maxHealth + 1f, p.method_6063());
        assertTrue(buy("sorte").contains("§cStat invalido!"));
    }
}
