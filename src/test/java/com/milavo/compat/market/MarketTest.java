/*
 * Exercises the player market on the test server: setting and clamping sale-block prices,
 * purchases by the player and by a second online player, the owner's stock view and break drops,
 * the armor pedestal's rename, off hand and one-time sale, and shop signs with their list, paid
 * teleport and rename. Packets are sent through ClientPlayNetworking as the client would send
 * them; buy-menu clicks call the buyForTest hooks directly and read the replies from stdout.
 * Wallet cash, placed blocks and the held item are put back in finally blocks.
 */
package com.milavo.compat.market;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milavo.compat.TestHost;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.wallet.WalletData;
import com.milavo.compat.wallet.WalletState;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** The player market: the sale block (prices, buying, the owner paid, its stock), the shop sign and its list with TP, the pedestal. */
class MarketTest {

    private static class_3222 player() {
        return TestHost.host().player();
    }

    /** What the player is sent while the buy menu's click (buyForTest) runs. */
    private static String click(Runnable compra) {
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        // Swaps System.out for a UTF-8 buffer so what is printed during the runnable can be
        // returned; the original stream comes back even when the purchase throws.
        System.setOut(new java.io.PrintStream(b, true, java.nio.charset.StandardCharsets.UTF_8));
        try {
            compra.run();
        } finally {
            System.setOut(out);
        }
        // Decoded with the same UTF-8 the PrintStream wrote, so § and accented text survive.
        return b.toString(java.nio.charset.StandardCharsets.UTF_8);
    }

    private static WalletData wallet(UUID u) {
        return WalletState.get(TestHost.host().server()).getWallet(u);
    }

    @Test
    void vendorPricesAreClampedAndASalePaysTheOfflineOwner() throws Exception {
        class_3222 p = player();
        class_2338 pos = new class_2338(2, 66, -3);
        // Placing and then using the block as its owner makes the server send open_vendor_prices.
        String out = TestHost.say("place 2 66 -3 mmon-compat:bloco_venda", "use block 2 66 -3");
        assertTrue(out.contains("[payload S2C] mmon:open_vendor_prices"), out);
        VendorBlockEntity be = (VendorBlockEntity) p.method_51469().method_8321(pos);
        assertTrue(be.isOwner(p.method_5667()));

        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        // Price packet: block position, a count of 2, then the prices; 30 is kept and 5,000,000 is
        // clamped to PRICE_MAX.
        buf.method_10804(2);
        buf.method_10804(30);
        buf.method_10804(5_000_000);
        ClientPlayNetworking.send(new MmonPayloads.VendorSetPrices(MmonPayloads.toBytes(buf)));
        // One tick lets the server apply the packet and confirm.
        assertTrue(TestHost.say("tick").contains("Preços da loja salvos"));
        assertEquals(30, be.getPrice(0));
        assertEquals(MarketService.PRICE_MAX, be.getPrice(1));

        // Now someone else's (offline) shop with 5 diamonds at 30 each.
        UUID outro = UUID.fromString("00000000-0000-4000-8000-0000000000a1");
        // The block now belongs to a UUID with no online player, so the sale has to credit an
        // offline owner's wallet.
        be.setOwner(outro, "Outro");
        be.method_5447(0, new class_1799(class_1802.field_8477, 5));
        WalletData w = wallet(p.method_5667());
        int cashAntes = w.cash;
        int donoAntes = wallet(outro).cash;
        try {
            // 20 cash is below the price of 30, so the first click must be refused and leave both
            // the stock and the cash as they were.
            w.cash = 20;
            out = TestHost.say("use block 2 66 -3");
            // A non-owner's use opens the buy menu titled with the owner's name.
            assertTrue(out.contains("Player opens 🛒 Loja de Outro"), out);
            out = click(() -> MarketService.buyForTest(p, pos, 0));   // the buy menu's click
            assertTrue(out.contains("Cash insuficiente (§630§c)"), out);
            assertEquals(5, be.method_5438(0).method_7947());
            assertEquals(20, w.cash);

            w.cash = 100;
            out = click(() -> MarketService.buyForTest(p, pos, 0));
            assertTrue(out.contains("§a✔ item.minecraft.diamond §7por §630 cash"), out);
            // The owner gets the price less MarketService's tax on that item, while the buyer pays
            // the full 30: 100 - 30 = 70.
            int liquido = 30 - MarketService.taxOf(new class_1799(class_1802.field_8477), 30);
            assertEquals(70, w.cash);
            assertEquals(donoAntes + liquido, wallet(outro).cash);
            // One diamond leaves the stock: 5 becomes 4.
            assertEquals(4, be.method_5438(0).method_7947());
            // The economy log holds one JSON object per line; the last line must be the owner's
            // net credit and the one before it the buyer's -30, so the order of the two writes
            // matters.
            List<String> log = Files.readAllLines(
                    FabricLoader.getInstance().getConfigDir().resolve("mmon-compat/economy_log.jsonl"));
            JsonObject venda = JsonParser.parseString(log.get(log.size() - 1)).getAsJsonObject();
            assertEquals("venda_loja", venda.get("motivo").getAsString());
            assertEquals("Outro", venda.get("nome").getAsString());
            assertEquals(liquido, venda.get("valor").getAsInt());
            JsonObject compra = JsonParser.parseString(log.get(log.size() - 2)).getAsJsonObject();
            assertEquals("compra_loja", compra.get("motivo").getAsString());
            assertEquals(-30, compra.get("valor").getAsInt());
        } finally {
            w.cash = cashAntes;
            TestHost.say("close", "break 2 66 -3");
            p.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
    }

    @Test
    void anotherPlayerBuysAtThePlayersSaleBlockWhileTheirCashLasts() {
        class_3222 p = player();
        // Freguesa is an online second player; the "as Freguesa" lines below act as that player.
        class_3222 ana = com.milavo.compat.commands.Players.online("Freguesa");
        TestHost.say("place 4 66 3 mmon-compat:bloco_venda", "hold minecraft:air");
        VendorBlockEntity be = (VendorBlockEntity) p.method_51469().method_8321(new class_2338(4, 66, 3));
        be.method_5447(0, new class_1799(class_1802.field_8477, 2));
        be.setPrice(0, 30);
        WalletData w = wallet(p.method_5667());
        int cashAntes = w.cash;
        try {
            // 40 cash buys one diamond at 30 and leaves 10, so the second slot click must fail:
            // one sale, one refusal, stock going from 2 to 1.
            String out = TestHost.say("/wallet give Freguesa cash 40", "as Freguesa use block 4 66 3", "as Freguesa slot 0", "as Freguesa slot 0");
            assertTrue(out.contains("[actionbar Freguesa] §a✔ item.minecraft.diamond §7por §630 cash"), out);
            assertTrue(out.contains("[actionbar Freguesa] §cCash insuficiente (§630§c)"), out);
            assertEquals(10, wallet(ana.method_5667()).cash);
            // The test player, as seller, gains 30 less the tax.
            assertEquals(cashAntes + 30 - MarketService.taxOf(new class_1799(class_1802.field_8477), 30), w.cash);
            assertEquals(1, be.method_5438(0).method_7947());
        } finally {
            w.cash = cashAntes;
            TestHost.say("break 4 66 3");
        }
    }

    @Test
    void theSneakingOwnerOpensTheVendorStock() {
        class_3222 p = player();
        try {
            TestHost.say("place 5 66 -7 mmon-compat:bloco_venda");
            p.method_5673(class_1304.field_6173, class_1799.field_8037);
            String out = TestHost.say("sneak", "use block 5 66 -7");
            // Sneaking with that slot empty, the owner's use opens the stock view instead of the
            // buy menu.
            assertTrue(out.contains("Player opens Estoque da loja"), out);
        } finally {
            TestHost.say("unsneak", "break 5 66 -7");
        }
    }

    @Test
    void theOwnerBreakingTheSaleBlockGetsItsStockBack() {
        class_3222 p = player();
        class_2338 pos = new class_2338(6, 66, -9);
        TestHost.say("place 6 66 -9 mmon-compat:bloco_venda");
        VendorBlockEntity be = (VendorBlockEntity) p.method_51469().method_8321(pos);
        // The stock sits in slot 3, not 0, so the drop cannot come only from the first slot.
        be.method_5447(3, new class_1799(class_1802.field_8477, 5));
        String out = TestHost.say("hold minecraft:air", "break 6 66 -9");
        assertTrue(out.contains("[host] broke mmon-compat:bloco_venda"), out);
        // Counts the diamond item entities within one block around the position; all 5 must have
        // dropped.
        List<net.minecraft.class_1542> drops = p.method_51469().method_8390(net.minecraft.class_1542.class,
                new net.minecraft.class_238(pos).method_1014(1.0), e -> e.method_6983().method_31574(class_1802.field_8477));
        assertEquals(5, drops.stream().mapToInt(e -> e.method_6983().method_7947()).sum());
        drops.forEach(net.minecraft.class_1542::method_31472);
    }

    @Test
    void theSneakingOwnerNamesThePedestalSetAndPutsOneItemInTheMannequinsOffHand() {
        class_3222 p = player();
        class_2338 pos = new class_2338(-2, 66, -4);
        try {
            TestHost.say("close", "place -2 66 -4 mmon-compat:pedestal_armadura");
            // The first stand found at the pedestal's position is the one checked below.
            net.minecraft.class_1531 stand = ArmorPedestalBlock.standsAt(p.method_51469(), pos).get(0);
            p.method_5673(class_1304.field_6173, class_1799.field_8037);
            // First button, typed text, third button: the typed text ends up appended to the
            // default name, giving "Set em exibiçãoAzul".
            String out = TestHost.say("sneak", "use block -2 66 -4", "click 1", "type Azul", "click 3");
            assertTrue(out.contains("§a⚔ Set renomeado: §6Set em exibiçãoAzul"), out);
            assertEquals("Set em exibiçãoAzul", stand.method_5797().getString());

            // Holding 3 shields, one use puts exactly one in the stand's off hand and leaves 2 in
            // the held stack.
            out = TestHost.say("hold minecraft:shield 3", "use entity minecraft:armor_stand -2 67 -4");
            assertTrue(out.contains("§a⚔ Item na mão secundária do manequim."), out);
            assertEquals(1, stand.method_6079().method_7947());
            assertEquals(2, p.method_6047().method_7947());
        } finally {
            TestHost.say("unsneak", "close", "break -2 66 -4");
            p.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
    }

    @Test
    void aShopSignWithinTheLimitIsListedAndReachedByTp() {
        class_3222 p = player();
        ShopsState shops = ShopsState.get(TestHost.host().server());
        // The player may own 1 + bonusShops signs; the loop places from the current count up to
        // limite, one more than allowed. E.g. with none owned and limite 1, signs go to x = -30
        // and -31: the first registers at 1/1, the second is refused.
        int limite = 1 + wallet(p.method_5667()).bonusShops;
        int tem = shops.countByOwner(p.method_5667());
        double x = p.method_23317(), y = p.method_23318(), z = p.method_23321();
        WalletData w = wallet(p.method_5667());
        int cashAntes = w.cash;
        try {
            StringBuilder out = new StringBuilder();
            for (int i = tem; i <= limite; i++) out.append(TestHost.say("place " + (-30 - i) + " 70 12 mmon-compat:letreiro_loja"));
            assertTrue(out.toString().contains("Loja registrada no Phone!"), out.toString());
            assertTrue(out.toString().contains("Limite de lojas: " + limite + "/" + limite), out.toString());
            // The refused sign at x = -30 - limite is not left in the world.
            assertTrue(p.method_51469().method_8320(new class_2338(-30 - limite, 70, 12)).method_26215());

            ClientPlayNetworking.send(new MmonPayloads.RequestShopsMenu(new byte[0]));
            // An empty RequestShopsMenu is answered on the next tick with the shop list.
            assertTrue(TestHost.say("tick").contains("[payload S2C] mmon:sync_shops_list"));
            // the new shop is the last one of the player's, sorted by name among all
            int idx = -1;
            List<ShopsState.Shop> todas = shops.all();
            java.util.List<ShopsState.Shop> ordem = new java.util.ArrayList<>(todas);
            // ShopTp takes an index into the sorted shop list, so the test rebuilds that order:
            // the tag's first category ("~" when there is none, which sorts after letters), then
            // the lower-cased name. The shop looked for is the last one accepted, at x = -30 -
            // limite + 1.
            ordem.sort(java.util.Comparator
                    .comparing((ShopsState.Shop s) -> ShopsState.catsOf(s.tag()).stream().findFirst().orElse("~"))
                    .thenComparing(s -> s.nome().toLowerCase(java.util.Locale.ROOT)));
            for (int i = 0; i < ordem.size(); i++)
                if (ordem.get(i).pos().equals(new class_2338(-30 - limite + 1, 70, 12))) idx = i;
            // 25 cash pays the teleport exactly, so the balance must end at 0.
            w.cash = 25;
            class_2540 buf = PacketByteBufs.create();
            buf.method_10804(idx);
            ClientPlayNetworking.send(new MmonPayloads.ShopTp(MmonPayloads.toBytes(buf)));
            String tp = TestHost.say("tick 5");
            // The welcome message names the shop by its owner.
            assertTrue(tp.contains("Bem-vindo à §6Loja de Player"), tp);
            assertEquals(0, w.cash);
            // z = 12 shows the player was moved to the row of signs.
            assertEquals(12, p.method_24515().method_10260());

            // standing by it, the owner renames the shop (formatting stripped, description cut to 40)
            class_2338 sign = new class_2338(-30 - limite + 1, 70, 12);
            p.method_5673(class_1304.field_6173, class_1799.field_8037);
            String abre = TestHost.say("use block " + sign.method_10263() + " 70 12");
            // The owner's use of the sign opens the shop-name editor.
            assertTrue(abre.contains("[payload S2C] mmon:open_shop_name"), abre);
            class_2540 nome = PacketByteBufs.create();
            nome.method_10807(sign);
            // A name padded with spaces and carrying a § code, and a 50-character description: the
            // server trims and strips them to "A Forja" and cuts the description to 40.
            nome.method_10814("  A §Forja  ");
            nome.method_10814("x".repeat(50));
            ClientPlayNetworking.send(new MmonPayloads.ShopSignName(MmonPayloads.toBytes(nome)));
            String ren = TestHost.say("tick");
            assertTrue(ren.contains("Loja renomeada: §6A Forja §7— " + "x".repeat(40)), ren);
            // Shops are looked up by position and dimension id.
            assertEquals("A Forja", shops.at(sign, "minecraft:overworld").nome());
        } finally {
            w.cash = cashAntes;
            // Puts the player back where the test began.
            p.method_5814(x, y, z);
            for (int i = tem; i <= limite; i++) TestHost.say("break " + (-30 - i) + " 70 12");
            p.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
        // Breaking the signs must unregister the shop; checked after finally, so it tests the
        // finished cleanup.
        assertNull(shops.at(new class_2338(-30 - limite + 1, 70, 12), "minecraft:overworld"));
    }

    @Test
    void aPedestalPieceIsPricedByItsOwnerAndSoldOnce() {
        class_3222 p = player();
        class_2338 pos = new class_2338(-3, 66, -2);
        WalletData w = wallet(p.method_5667());
        int cashAntes = w.cash;
        try {
            String out = TestHost.say("place -3 66 -2 mmon-compat:pedestal_armadura");
            net.minecraft.class_1531 stand = ArmorPedestalBlock.standsAt(p.method_51469(), pos).get(0);
            // The placer is recorded as owner of the new stand.
            assertTrue(PedestalService.isOwner(stand, p.method_5667()), out);
            class_2540 buf = PacketByteBufs.create();
            buf.method_10807(pos);
            buf.method_10804(2);
            buf.method_10804(40);
            // Two prices for the set: 40 is kept, -5 is raised to 0.
            buf.method_10804(-5);
            ClientPlayNetworking.send(new MmonPayloads.VendorSetPrices(MmonPayloads.toBytes(buf)));
            assertTrue(TestHost.say("tick").contains("Preços do set salvos"));
            // The prices are read back from the stand itself.
            assertEquals(40, PedestalService.getPrices(stand)[0]);
            assertEquals(0, PedestalService.getPrices(stand)[1]);

            UUID outro = UUID.fromString("00000000-0000-4000-8000-0000000000a2");
            // Ownership is a tag on the stand holding the owner's UUID; removing the player's tag
            // and adding outro's hands the stand over.
            stand.method_5752().remove("mmon_pedestal_owner:" + p.method_5667());
            stand.method_5780("mmon_pedestal_owner:" + outro);
            stand.method_5673(PedestalService.SLOTS[0], new class_1799(class_1802.field_8477));
            int donoAntes = wallet(outro).cash;
            w.cash = 100;
            out = click(() -> PedestalService.buyForTest(p, pos, 0));
            assertTrue(out.contains("§a✔ Comprou §fitem.minecraft.diamond §apor §640 cash"), out);
            assertEquals(60, w.cash);
            // The new owner gets 40 less the tax, and the buyer is left with 100 - 40 = 60.
            assertEquals(donoAntes + 40 - MarketService.taxOf(new class_1799(class_1802.field_8477), 40), wallet(outro).cash);
            assertTrue(stand.method_6118(PedestalService.SLOTS[0]).method_7960());
            // After the sale the piece's slot is empty and its price back to 0, so a second click
            // is refused and charges nothing.
            assertEquals(0, PedestalService.getPrices(stand)[0]);
            assertTrue(click(() -> PedestalService.buyForTest(p, pos, 0)).contains("Essa peça já foi vendida."));
            assertEquals(60, w.cash);

            TestHost.say("break -3 66 -2");
            // Breaking the pedestal also removes its stand.
            assertTrue(ArmorPedestalBlock.standsAt(p.method_51469(), pos).isEmpty());
        } finally {
            w.cash = cashAntes;
            p.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
    }
}
