/*
 * Sends shop purchases as the shop screen does, a PurchaseItem payload with an item id and a
 * quantity, and captures the player's messages. The tests set the wallet cash directly. One checks
 * that a purchase is refused without cash and delivered with it. Another checks that a bad
 * quantity and a level gate are refused before any charge. The last checks resource selling
 * against the daily cap and the stock held. The bread counter reads the inventory before and
 * after, so delivery is measured as a difference.
 */
package com.milavo.compat.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.wallet.WalletData;
import com.milavo.compat.wallet.WalletState;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
import net.minecraft.class_2540;
import net.minecraft.class_3222;

/** Buying from the shop (config/mmon-compat/shop.json) as the shop screen sends it. */
class ShopPurchaseTest {

    /**
     * The id is written first and the quantity after it; the result is the text captured while the
     * payload is handled.
     */
    private static String buy(String shopItemId, int quantity) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(shopItemId);
        buf.method_53002(quantity);
        return Players.capture(() -> ClientPlayNetworking.send(new MmonPayloads.PurchaseItem(MmonPayloads.toBytes(buf))));
    }

    /**
     * Sums the counts of every bread stack across all inventory slots, so stacks split over
     * several slots are counted too.
     */
    private static int breads(class_3222 p) {
        class_1661 inv = p.method_31548();
        int n = 0;
        for (int i = 0; i < inv.method_5439(); i++)
            if (inv.method_5438(i).method_7909() == net.minecraft.class_7923.field_41178.method_10223(net.minecraft.class_2960.method_60654("minecraft:bread"))) n += inv.method_5438(i).method_7947();
        return n;
    }

    @Test
    void purchaseIsRefusedWithoutCashAndDeliveredWithIt() {
        class_3222 p = TestHost.host().player();
        WalletData wallet = WalletState.get(p.method_5682()).getWallet(p);
        int before = breads(p);
        wallet.cash = 5;
        // One bread offer costs 20, and 5 Cash is short, so neither cash nor bread changes.
        String out = buy("pao", 1);
        assertTrue(out.contains("[actionbar Player] §cCash insuficiente! Precisa de 20 Cash."), out);
        assertEquals(5, wallet.cash);
        assertEquals(before, breads(p));

        wallet.cash = 55; // any quantity the screen offers (1-64): 2 costs twice the unit price
        out = buy("pao", 2);
        // Worked: one unit gives 4 bread for 20 Cash, so quantity 2 gives 8 bread for 40, and 55 −
        // 40 leaves 15.
        assertTrue(out.contains("§a✦ Comprou 8x Pão por 40 Cash!"), out);
        assertTrue(out.contains("[payload S2C] mmon:sync_wallet"), out);
        assertEquals(15, wallet.cash);
        assertEquals(before + 8, breads(p));
        // Cash is reset to 0, not to a saved value.
        wallet.cash = 0;
    }

    @Test
    void oddQuantityAndLevelGateAreRefusedBeforeAnyCharge() {
        class_3222 p = TestHost.host().player();
        WalletData wallet = WalletState.get(p.method_5682()).getWallet(p);
        wallet.cash = 1000;
        // 65 is one above the screen's 1–64 range, so it is refused as a bad quantity.
        assertTrue(buy("tocha", 65).contains("§cQuantidade inválida!"));
        String out = buy("picareta_ferro", 1);
        assertTrue(out.contains("§c🔒 Libera no nível de jogador 5"), out);
        // The level-gated item leaves all 1000 Cash, so the gate is checked before charging.
        assertEquals(1000, wallet.cash);
        wallet.cash = 0;
    }

    @Test
    void beginnersSellResourcesWithinTheDailyCap() {
        class_3222 p = TestHost.host().player();
        WalletData wallet = WalletState.get(p.method_5682()).getWallet(p);
        int cash = wallet.cash;
        net.minecraft.class_1792 wheat = net.minecraft.class_7923.field_41178.method_10223(net.minecraft.class_2960.method_60654("minecraft:wheat"));
        // Slot 28 gets 20 wheat, more than one sale unit but less than two.
        p.method_31548().method_5447(28, new net.minecraft.class_1799(wheat, 20));
        // 64 sale units go past the daily cap, so nothing is sold.
        String out = buy("vender_trigo", 64);
        assertTrue(out.contains("§cTeto diário de venda atingido"), out);

        out = buy("vender_trigo", 1);
        // One unit sells 16 wheat for 8 Cash, which leaves 20 − 16 = 4 in slot 28. A second unit
        // needs 16 and is refused.
        assertTrue(out.contains("§a✦ Vendeu 16x Vender Trigo por §e8 Cash§a ("), out);
        assertEquals(cash + 8, wallet.cash);
        assertEquals(4, p.method_31548().method_5438(28).method_7947());
        assertTrue(buy("vender_trigo", 1).contains("§cVocê tem só §e4§c de §e16§c pra vender."));
        p.method_31548().method_5447(28, net.minecraft.class_1799.field_8037);
        wallet.cash = cash;
    }
}
