package com.milavo.compat.market.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Using an armour pedestal: the server's OpenVendorPrices opens the price sheet of its stock. */
class VendorPricesScreenTest {

    @Test
    void usingThePedestalOpensItsPriceSheet() {
        String out = fresh("place 7 70 -40 mmon-compat:pedestal_armadura", "use block 7 70 -40", "screen", "close", "break 7 70 -40");
        assertTrue(out.contains("[payload S2C] mmon:open_vendor_prices"), out);
        assertTrue(out.contains("(VendorPricesScreen)") && out.contains("PREÇOS") && out.contains("Salvar preços"), out);
    }
}
