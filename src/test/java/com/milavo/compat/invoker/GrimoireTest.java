/*
 * Drives the Invoker's soul grimoire and squad actions on the test host, and checks the results
 * through the chat, actionbar and payload lines that Players.capture returns. Souls are added
 * straight to the server-wide InvokerSouls store, and the player's class is forced to invoker
 * beforehand, because the first test shows the grimoire is refused to other classes. Each test
 * searches the captured text for the expected message. Tests that summon or open a menu recall and
 * close them, so later tests start with an empty budget and no open screen.
 */
package com.milavo.compat.invoker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1713;
import net.minecraft.class_3222;

/** The Invoker's soul grimoire: a menu of captured souls; a click summons one within the point budget. */
class GrimoireTest {

    @Test
    void onlyInvokersGetTheGrimoire() {
        class_3222 p = TestHost.host().player();
        // The host's player plays no Invoker here.
        if ("invoker".equals(JobProgressState.get(p.method_5682()).getClassProgress(p).getClassId())) return;
        // The request is sent through client networking, as the client would send it, and the
        // server's reply to the host is captured.
        String out = Players.capture(() -> ClientPlayNetworking.send(new MmonPayloads.RequestGrimoire(new byte[0])));
        assertTrue(out.contains("[to Player] §cSó a classe Invoker tem grimório."), out);
    }

    @Test
    void soulClickSummonsWithinTheBudgetAndRefusesBeyondIt() {
        class_3222 inv = Players.online("Invocador");
        JobProgressState.get(inv.method_5682()).getClassProgress(inv).forceSetClass("invoker");
        InvokerSouls souls = InvokerSouls.get(inv.method_5682());
        // Captured in this order, the tier 1 soul lands in menu slot 0 and the tier 2 soul in slot
        // 1; slot 8 then reports a budget of 0 of 1 points used and 2 of 6 souls held.
        souls.capture(inv.method_5667(), "zumbi_brutamontes", 1);
        souls.capture(inv.method_5667(), "esqueleto_atirador", 2);

        Players.capture(() -> GrimoireService.open(inv));
        assertTrue(inv.field_7512.method_7611(0).method_7677().method_7964().getString().contains("Zumbi Brutamontes §7[T1]"));
        assertTrue(inv.field_7512.method_7611(8).method_7677().method_7964().getString().contains("Pontos: §f0/1 §7· Almas: §f2/6"));

        // Clicking slot 0 summons the tier 1 soul, which costs the whole budget of 1 point, so
        // usedPoints reads 1 afterwards.
        String out = Players.capture(() -> inv.field_7512.method_7593(0, 0, class_1713.field_7790, inv));
        assertTrue(out.contains("[actionbar Invocador] §5✦ Invocado §7— pontos 1/1"), out);
        assertEquals(1, InvokerSummons.usedPoints(inv));

        // Slot 1 holds the tier 2 soul, which costs 2; with 1 of 1 points already used it cannot
        // fit, so the summon is refused.
        out = Players.capture(() -> inv.field_7512.method_7593(1, 0, class_1713.field_7790, inv));
        assertTrue(out.contains("§eSem pontos: §f1/1 §e(custo 2)"), out);
        // Recalling the summons and closing the menu stop the spent points and the open screen
        // from leaking into other tests.
        InvokerSummons.recallAll(inv.method_5682(), inv.method_5667());
        inv.method_7346();
    }

    @Test
    void markedMobKilledBecomesASoulOfItsVariant() {
        class_3222 hunter = Players.online("Cacador");
        var world = hunter.method_51469();
        var zombie = (net.minecraft.class_1308) net.minecraft.class_7923.field_41177
                .method_10223(net.minecraft.class_2960.method_60654("minecraft:zombie")).method_5883(world);
        zombie.method_5808(hunter.method_23317() + 2, hunter.method_23318(), hunter.method_23321(), 0f, 0f);
        world.method_8649(zombie);
        zombie.method_5780("mmonv.zumbi_brutamontes");
        InvokerMarks.marcar(hunter, zombie);

        // 1000 damage from the hunter kills the marked zombie in one hit, so the capture runs on
        // this call.
        String out = Players.capture(() -> zombie.method_5643(world.method_48963().method_48802(hunter), 1000f));
        assertTrue(out.contains("[actionbar Cacador] §5✦ Alma capturada: "), out);
        // The new capture becomes the selected soul, and it keeps the variant id that was set on
        // the mob.
        InvokerSouls.Soul soul = InvokerSouls.get(hunter.method_5682()).of(hunter.method_5667()).selectedSoul();
        assertEquals("zumbi_brutamontes", soul.variantId);
        assertEquals(1, soul.tier);
    }

    @Test
    void squadAppReleasesASoulAndSyncs() {
        class_3222 inv = Players.online("Soltador");
        JobProgressState.get(inv.method_5682()).getClassProgress(inv).forceSetClass("invoker");
        InvokerSouls souls = InvokerSouls.get(inv.method_5682());
        souls.capture(inv.method_5667(), "zumbi_berrador", 3);

        // The buffer carries 2 and then 0, which the handler takes as releasing soul index 0, as
        // the assertions below show.
        net.minecraft.class_2540 buf = net.fabricmc.fabric.api.networking.v1.PacketByteBufs.create();
        buf.method_52997(2);
        buf.method_10804(0);
        String out = Players.capture(() -> InvokerSquad.handleAction(inv, buf));
        assertTrue(out.contains("[actionbar Soltador] §5☽ Alma liberada."), out);
        assertTrue(out.contains("[payload S2C Soltador] mmon:sync_invoker_souls"), out);
        assertEquals(0, souls.of(inv.method_5667()).souls.size());
    }

    @Test
    void releasingASoulBeforeTheSelectedOneKeepsThatSoulSelected() {
        class_3222 inv = Players.online("Escolhedor");
        JobProgressState.get(inv.method_5682()).getClassProgress(inv).forceSetClass("invoker");
        InvokerSouls souls = InvokerSouls.get(inv.method_5682());
        souls.capture(inv.method_5667(), "zumbi_brutamontes", 1);
        souls.capture(inv.method_5667(), "esqueleto_atirador", 2);
        souls.capture(inv.method_5667(), "zumbi_berrador", 3); // the newest is the selected one

        net.minecraft.class_2540 buf = net.fabricmc.fabric.api.networking.v1.PacketByteBufs.create();
        // Releasing index 0 shifts the rest of the list down, yet the selection must follow the
        // same soul, zumbi_berrador, and not stay on a stale index.
        buf.method_52997(2);
        buf.method_10804(0);
        Players.capture(() -> InvokerSquad.handleAction(inv, buf));
        assertEquals("zumbi_berrador", souls.of(inv.method_5667()).selectedSoul().variantId);
    }
}
