/*
 * Drives the tutorial's client-to-server round trips through the test host and checks what each
 * one visibly does. A screen key sends a ping that completes a milestone, and a server check syncs
 * a HUD panel that an open screen hides. An over-long ping key is cut before sending, and a server
 * reply shows a titled toast on the HUD. All tests share one host and player, so a test that opens
 * screens closes them again to leave the HUD visible.
 */
package com.milavo.compat.tutorial.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;
import com.milavo.compat.jobs.client.Screens;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.tutorial.TutorialTracker;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8779;
import org.junit.jupiter.api.Test;

/** The tutorial's client side: pings from screens, the HUD panel the server syncs, the toast. */
class TutorialClientTest {

    /**
     * Looks up mmon-compat:tutorial/<milestone> among the server's loaded entries and asks the
     * host player's record whether it is complete; an id with no entry counts as not done rather
     * than failing.
     */
    private static boolean done(String milestone) {
        class_3222 p = TestHost.host().player();
        class_8779 adv = TestHost.host().server().method_3851().method_12896(
                class_2960.method_60655("mmon-compat", "tutorial/" + milestone));
        return adv != null && p.method_14236().method_12882(adv).method_740();
    }

    @Test
    void rankingScreenPingReachesTheServerAndCompletesTheProfileMilestone() {
        String out = Screens.withKey("key.mmon.leaderboard", "key.keyboard.k", "key k");
        assertTrue(out.contains("[payload C2S] mmon:tutorial_ping"), out);
        assertTrue(done("s1_perfil"));
    }

    @Test
    void syncShowsThePanelAndAnOpenScreenHidesIt() {
        // Screens are closed first because the panel is only expected while no screen is open.
        Screens.closeAll();
        String out = Players.capture(() -> TutorialTracker.check(TestHost.host().player(), true));
        assertTrue(out.contains("[payload S2C] mmon:sync_tutorial"), out);
        assertTrue(TestHost.say("hud").contains("📜 Tutorial"));
        TestHost.say("key jobs");
        assertFalse(TestHost.say("hud").contains("📜 Tutorial"));
        Screens.closeAll();
    }

    @Test
    void aLongPingKeyIsCutToTheServersLimit() {
        // Each x is one byte, so 100 of them are well past the cut and the payload size alone
        // shows where it fell.
        String out = Players.capture(() -> TutorialPings.send("x".repeat(100)));
        // A 1-byte length, then the first 64 characters.
        assertTrue(out.contains("[payload C2S] mmon:tutorial_ping (65 bytes)") && !out.contains("failed"), out);
    }

    @Test
    void serverToastShowsTitleAndLineOverTheHud() {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814("mmon-compat:nao_existe");
        Screens.closeAll();
        TestHost.host();
        ClientPlayNetworking.send(new MmonPayloads.CraftRecipe(MmonPayloads.toBytes(buf)));
        String out = TestHost.say("tick 0", "hud");
        assertTrue(out.contains("⚒ Receitas") && out.contains("Receita não encontrada"), out);
    }
}
