package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.wallet.WalletState;

import net.minecraft.class_3222;

/** Using a treasure capsule: prizes and cash on the server, the gatcha spin sent to the client's screen. */
class TreasureCapsulesTest {

    @Test
    void usingACapsuleSpendsOnePaysCashAndSpinsTheGatcha() {
        class_3222 player = TestHost.host().player();
        WalletState wallet = WalletState.get(player.method_5682());
        int cashBefore = wallet.getWallet(player).cash;
        Runnable inventory = Restore.inventory();
        try {
            String out = TestHost.say("hold mmon-compat:capsula_tesouro_t3 2", "use item", "screen", "close");

            assertTrue(out.contains("[payload S2C] mmon:gatcha_spin"), out);
            assertTrue(out.contains("Cápsula de Tesouro T3"), out);
            assertEquals(1, player.method_6047().method_7947());
            // T3: three rolls, each paying at least the common 2 + tier
            assertTrue(wallet.getWallet(player).cash - cashBefore >= 3 * 5, "cash " + wallet.getWallet(player).cash);
        } finally {
            inventory.run();
            wallet.getWallet(player).cash = cashBefore;
        }
    }
}
