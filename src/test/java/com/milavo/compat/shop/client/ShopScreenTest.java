package com.milavo.compat.shop.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.wallet.WalletData;
import com.milavo.compat.wallet.WalletState;

import org.junit.jupiter.api.Test;

/** The shop key and its buy button: the purchase crosses to the server and the screen shows the new balance. */
class ShopScreenTest {

    private static WalletData wallet() {
        return WalletState.get(TestHost.host().server()).getWallet(TestHost.host().player());
    }

    @Test
    void shopKeyListsTheOffersAndTheCash() {
        String out = fresh("/wallet set Player cash 0", "key shop", "screen");
        assertTrue(out.contains("[screen] Shop (ShopScreen)") && out.contains("Pão x4") && out.contains("Sem $"), out);
    }

    @Test
    void buyButtonChargesTheWalletAndTheScreenShowsTheNewBalance() {
        int cash = wallet().cash;
        try {
            // the quantity field clicked, its "1" erased with Backspace and 2 typed
            String out = fresh("/wallet set Player cash 100", "key shop", "mouse 185 20", "key backspace", "type 2", "click Comprar", "screen");
            assertTrue(out.contains("[payload C2S] mmon:purchase_item") && out.contains("Comprou 8x Pão por 40 Cash"), out);
            assertEquals(60, wallet().cash);
            assertTrue(out.contains("§aCash: §f60"), out);
        } finally {
            fresh("/wallet set Player cash " + cash);
        }
    }
}
