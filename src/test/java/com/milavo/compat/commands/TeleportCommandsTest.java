/*
 * Exercises the teleport commands with a second online player and the host's wallet. /tpa and
 * /tpaccept move the requester and use up the request, and /tpdeny tells the requester. /rtp
 * checks its cash cost, refunds it when no ground is found, and is refused outside the overworld.
 * Positions and cash are reset after use.
 */
package com.milavo.compat.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.wallet.WalletData;
import com.milavo.compat.wallet.WalletState;

import net.minecraft.class_1937;
import net.minecraft.class_3222;

/** /rtp, /tpa, /tpaccept and /tpdeny. */
class TeleportCommandsTest {

    @Test
    void tpaAcceptedMovesTheRequesterToTheAccepter() {
        class_3222 p = TestHost.host().player();
        class_3222 friend = Players.online("Anfitriao");
        // The friend is placed at a known spot, so the host's coordinates after the accept can be
        // compared with it.
        friend.method_5808(200.5, 70, -150.5, 0f, 0f);
        String out = TestHost.say("/tpa Anfitriao");
        assertTrue(out.contains("[to Anfitriao] §ePlayer quer teleportar ate voce"), out);
        out = Players.command(friend, "tpaccept");
        assertTrue(out.contains("[to Player] §a✦ Teleporte aceito!"), out);
        assertEquals(200.5, p.method_23317());
        assertEquals(-150.5, p.method_23321());
        // The host is put back at 0.5, 64, 0.5 for later tests.
        p.method_5808(0.5, 64, 0.5, 0f, 0f);

        // The request is used up: a second accept finds nothing.
        assertTrue(Players.command(friend, "tpaccept").contains("nao tem pedidos de teleporte pendentes"));
    }

    @Test
    void tpDenyTellsTheRequester() {
        Players.online("Recusador");
        TestHost.say("/tpa Recusador");
        // online returns the player who already joined, not a new one.
        String out = Players.command(Players.online("Recusador"), "tpdeny");
        assertTrue(out.contains("[to Player] §c✦ Recusador negou seu pedido de teleporte."), out);
        assertTrue(TestHost.say("/tpa Ninguem").contains("Jogador nao encontrado: Ninguem"));
    }

    @Test
    void rtpChargesThenRefundsWhenNoSafeGroundIsFound() {
        // The stand-in world has no terrain: every try lands on no ground, and after 8 the cost goes back.
        class_3222 p = TestHost.host().player();
        WalletData wallet = WalletState.get(p.method_5682()).getWallet(p);
        // 50 is below the cost of 100, so the first /rtp is refused before anything is charged.
        wallet.cash = 50;
        assertTrue(TestHost.say("/rtp").contains("Voce precisa de 100 Cash para usar /rtp! (Voce tem: 50)"));
        wallet.cash = 150;
        String out = TestHost.say("/rtp");
        assertTrue(out.contains("Nao foi possivel encontrar um local seguro"), out);
        // The refund leaves the balance at 150, and x still at 0.5 shows the host was not moved.
        assertEquals(150, wallet.cash);
        assertEquals(0.5, p.method_23317());
        wallet.cash = 0;
    }

    @Test
    void rtpOnlyWorksInTheOverworld() {
        class_3222 p = TestHost.host().player();
        // Sends the host to a world other than the overworld, where /rtp must refuse.
        p.method_14251(p.method_5682().method_3847(class_1937.field_25181), 0.5, 64, 0.5, 0f, 0f);
        assertTrue(TestHost.say("/rtp").contains("Este comando so funciona no Overworld!"));
        // Brings the host back to 0.5, 64, 0.5 so later tests run in the usual world.
        p.method_14251(p.method_5682().method_30002(), 0.5, 64, 0.5, 0f, 0f);
    }
}
