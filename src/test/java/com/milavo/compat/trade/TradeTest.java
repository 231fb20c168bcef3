/*
 * Walks a two-player trade from the host's side. `open` sends the invite, has the other player
 * accept, then offers five of one item from SLOT. The tests then end the trade in one of several
 * ways: both sides confirm, the balance is short at confirm, a cancel command, moving apart, a
 * death, or drawing the screen once. Each test checks that offered items return to the host unless
 * the trade completes, and that the session is gone afterwards. The `bread` helper counts that
 * item across the whole inventory, so return checks compare before and after totals.
 */
package com.milavo.compat.trade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.trade.client.TradeScreen;
import com.milavo.compat.wallet.WalletState;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2540;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;

/** /trocar between two players: invite, accept, offers, both confirm. */
class TradeTest {
    /**
     * Inventory slot the offered stack is put in before the offer action moves it into the
     * session.
     */
    private static final int SLOT = 20;

    /** What the trade screen sends: action, then up to two ints. */
    private static String action(int acao, int... args) {
        // The action code goes first, then each extra argument in order; `action(0, SLOT, 5)`
        // offers 5 items from slot 20, and `action(3)` with no arguments is what finishes the
        // trade in the tests below.
        class_2540 buf = PacketByteBufs.create();
        buf.method_52997(acao);
        for (int a : args) buf.method_10804(a);
        return Players.capture(() -> ClientPlayNetworking.send(new MmonPayloads.TradeAction(MmonPayloads.toBytes(buf))));
    }

    private static TradeSession open(class_3222 p, class_3222 other) {
        String out = TestHost.say("/trocar " + other.method_5477().getString());
        assertTrue(out.contains("Convite de troca enviado pra §f" + other.method_5477().getString()), out);
        out = Players.command(other, "trocar aceitar");
        assertTrue(out.contains("[to Player] §a⇄ Troca aberta com §f" + other.method_5477().getString()), out);
        // The host is the player that TestHost commands act for, so the stack is placed in the
        // host's inventory and offered through the host's action payload.
        p.method_31548().method_5447(SLOT, new class_1799(class_1802.field_8229, 5));
        action(0, SLOT, 5);
        return TradeSession.de(p);
    }

    @Test
    void acceptedTradeSwapsItemsForCashWhenBothConfirm() {
        class_3222 p = TestHost.host().player();
        class_3222 buyer = Players.online("Comprador");
        WalletState wallets = WalletState.get(p.method_5682());
        wallets.getWallet(buyer).cash = 80;
        int cashBefore = wallets.getWallet(p).cash;
        TradeSession s = open(p, buyer);
        // The offer takes the items out of the inventory at once, so the slot is already empty
        // while the trade is open.
        assertTrue(p.method_31548().method_5438(SLOT).method_7960());
        // The buyer's side is driven through the session directly, because only the host can send
        // client payloads.
        Players.capture(() -> s.setCash(buyer, 50));
        Players.capture(() -> s.confirmar(buyer));

        String out = action(3);
        assertTrue(out.contains("§a✔ Troca concluída!"), out);
        // Worked numbers: the buyer starts with 80 and offers 50, so it ends with 30 and the host
        // gains exactly 50. The host's cash is put back afterwards for later tests.
        assertEquals(cashBefore + 50, wallets.getWallet(p).cash);
        assertEquals(30, wallets.getWallet(buyer).cash);
        assertEquals(5, bread(buyer));
        assertNull(TradeSession.de(p));
        wallets.getWallet(p).cash = cashBefore;
    }

    @Test
    void shortBalanceAtConfirmCancelsAndReturnsTheOffers() {
        class_3222 p = TestHost.host().player();
        class_3222 buyer = Players.online("Caloteiro");
        WalletState wallets = WalletState.get(p.method_5682());
        wallets.getWallet(buyer).cash = 80;
        // Slot 20 is emptied first so `open` places a clean stack of 5 there.
        p.method_31548().method_5447(SLOT, class_1799.field_8037);
        int breadBefore = bread(p);
        TradeSession s = open(p, buyer);
        Players.capture(() -> s.setCash(buyer, 50));
        Players.capture(() -> s.confirmar(buyer));
        // The buyer's cash drops from 80 to 10 after it confirms its offer of 50, so the shortfall
        // is only found when the host confirms.
        wallets.getWallet(buyer).cash = 10;

        String out = action(3);
        assertTrue(out.contains("§cTroca cancelada — cash insuficiente"), out);
        assertEquals(5, bread(p) - breadBefore);
        // No cash moves on a failed confirm: the buyer keeps its 10 and the host gets its 5 items
        // back.
        assertEquals(10, wallets.getWallet(buyer).cash);
        assertNull(TradeSession.de(p));
    }

    @Test
    void cancelCommandEndsTheTradeForBoth() {
        class_3222 p = TestHost.host().player();
        class_3222 other = Players.online("Desistente");
        p.method_31548().method_5447(SLOT, class_1799.field_8037);
        int breadBefore = bread(p);
        open(p, other);
        String out = TestHost.say("/trocar cancelar");
        assertTrue(out.contains("[to Desistente] §cTroca cancelada — cancelada por Player"), out);
        assertEquals(breadBefore + 5, bread(p));
        // A second cancel finds no session, which shows the first one ended it for both players.
        assertTrue(TestHost.say("/trocar cancelar").contains("§cVocê não está numa troca."));
    }

    @Test
    void walkingApartCancelsTheTradeAndReturnsTheOffer() {
        class_3222 p = TestHost.host().player();
        class_3222 other = Players.online("Andarilho");
        p.method_31548().method_5447(SLOT, class_1799.field_8037);
        int breadBefore = bread(p);
        TradeSession s = open(p, other);
        // Moves the partner 100 blocks away; the 20 ticks that follow give the distance check time
        // to run, and the partner is moved back at the end.
        other.method_5808(100.5, 64, 0.5, 0f, 0f);
        String out = TestHost.say("tick 20");
        assertTrue(out.contains("[to Player] §cTroca cancelada — vocês se afastaram"), out);
        assertEquals(breadBefore + 5, bread(p));
        assertNull(TradeSession.de(other));
        other.method_5808(0.5, 64, 0.5, 0f, 0f);
    }

    @Test
    void dyingCancelsTheTradeAndTheOfferComesBack() {
        class_3222 p = TestHost.host().player();
        class_3222 other = Players.online("Enlutado");
        p.method_31548().method_5447(SLOT, class_1799.field_8037);
        int breadBefore = bread(p);
        open(p, other);
        String out = TestHost.say("respawn");
        assertTrue(out.contains("[to Enlutado] §cTroca cancelada — alguém morreu"), out);
        // The world keeps inventories (keepInventory, set by the mod on the first boot).
        assertEquals(breadBefore + 5, bread(TestHost.host().player()));
        assertNull(TradeSession.de(other));
    }

    @Test
    void tradeScreenDrawsItsBackgroundOnceUnderItsButtons() {
        class_3222 p = TestHost.host().player();
        class_3222 other = Players.online("Pintor");
        p.method_31548().method_5447(SLOT, class_1799.field_8037);
        open(p, other);
        // A one-element array because the anonymous screen can only capture an effectively final
        // local, yet must count calls.
        int[] fundos = {0};
        class_310 mc = class_310.method_1551();
        mc.method_1507(new TradeScreen() {
            @Override
            public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) { fundos[0]++; }
        });
        class_332 ctx = new class_332(mc);
        // Renders the open screen once with the mouse off-screen at (-1, -1); the trade is
        // cancelled before the asserts so a failing assert does not leave it open.
        mc.field_1755.method_25394(ctx, -1, -1, 0f);
        TestHost.say("/trocar cancelar");
        // Exactly one call means the background is drawn once per frame, not again behind the
        // buttons.
        assertEquals(1, fundos[0]);
        assertTrue(ctx.drawnText.contains("Confirmar") && ctx.drawnText.contains("Cancelar"), ctx.drawnText.toString());
    }

    private static int bread(class_3222 p) {
        int n = 0;
        for (int i = 0; i < p.method_31548().method_5439(); i++)
            if (p.method_31548().method_5438(i).method_7909() == class_1802.field_8229) n += p.method_31548().method_5438(i).method_7947();
        return n;
    }
}
