/*
 * Checks the tutorial tracker. Each test sets up a player's class, jobs, guild or step directly in
 * server state, calls the tracker or the advancement code, and reads the step and the captured
 * payload log. A sync_tutorial payload is expected only when the step or a shown count changes.
 * The boss test uses the host's own player so the HUD can be read, and it restores that player's
 * step in a finally block.
 */
package com.milavo.compat.tutorial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.MmonAdvancements;
import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.tutorial.client.TutorialPings;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** The tutorial: the phone's ping, and the tracker advancing through completed steps. */
class TutorialTest {

    /**
     * True when the advancement mmon-compat:path is fully done for this player.
     */
    private static boolean done(class_3222 p, String path) {
        return p.method_14236().method_12882(p.method_5682().method_3851()
                .method_12896(class_2960.method_60655("mmon-compat", path))).method_740();
    }

    /** What the HUD shows (over the world: any open screen is closed first). */
    private static String hud() {
        // At most three close commands, so a screen that will not close cannot loop forever.
        for (int i = 0; i < 3 && net.minecraft.class_310.method_1551().field_1755 != null; i++) TestHost.say("close");
        return TestHost.say("hud");
    }

    @Test
    void phonePingCompletesTheCelularMilestone() {
        TestHost.host();
        // The ping is sent from the client side and must reach the server as a payload that grants
        // the phone milestone.
        String out = Players.capture(() -> TutorialPings.send("phone"));
        assertTrue(out.contains("[payload C2S] mmon:tutorial_ping"), out);
        assertTrue(done(TestHost.host().player(), "tutorial/i1_celular"));
    }

    @Test
    void checkAdvancesThroughEveryCompletedStepSavesAndSyncsOnce() {
        MinecraftServer server = TestHost.host().server();
        class_3222 p = Players.online("Aprendiz");
        JobProgressState jobs = JobProgressState.get(server);
        // Class, loadout and a first job are set directly, so one check can move through three
        // steps in a single call.
        jobs.getClassProgress(p).forceSetClass("warrior");
        TutorialTracker.TutorialState.get(server).setLoadoutOpened(p.method_5667());
        jobs.getProgress(p).activateJob("miner", 0);

        String out = Players.capture(() -> TutorialTracker.check(p));
        // Steps 0 (class), 1 (loadout) and 2 (jobs) are done: the player is on step 3.
        assertEquals(3, TutorialTracker.TutorialState.get(server).getStep(p.method_5667()));
        assertTrue(out.contains("[payload S2C Aprendiz] mmon:sync_tutorial"), out);

        // Nothing changed: no second sync.
        out = Players.capture(() -> TutorialTracker.check(p));
        // A check with no new progress saves nothing and sends no payload.
        assertFalse(out.contains("sync_tutorial"), out);
    }

    @Test
    void donationProgressResendsThePanelOnlyWhenTheCountChanges() {
        MinecraftServer server = TestHost.host().server();
        class_3222 p = Players.online("Doador");
        // Step 4 is the donation step the XP counts toward.
        TutorialTracker.TutorialState.get(server).setStep(p.method_5667(), 4);
        // 300 XP changes the shown count and sends a sync; adding 0 changes nothing and sends
        // none.
        assertTrue(Players.capture(() -> TutorialTracker.addDonationXp(p, 300)).contains("sync_tutorial"));
        assertFalse(Players.capture(() -> TutorialTracker.addDonationXp(p, 0)).contains("sync_tutorial"));
        Players.capture(() -> TutorialTracker.addDonationXp(p, 700));
        // With 300 + 700 = 1000 XP donated in total, the player moves from step 4 to step 5.
        assertEquals(5, TutorialTracker.TutorialState.get(server).getStep(p.method_5667()));
    }

    @Test
    void bossKillOnTheBossStepFinishesTheTutorial() {
        // The host's own player, whose client shows the panel; its step is put back afterwards.
        MinecraftServer server = TestHost.host().server();
        class_3222 p = TestHost.host().player();
        TutorialTracker.TutorialState state = TutorialTracker.TutorialState.get(server);
        int before = state.getStep(p.method_5667());
        try {
            // Granting the boss advancement only finishes the tutorial when the player is on the
            // boss step.
            state.setStep(p.method_5667(), TutorialTracker.BOSS_STEP);
            Players.capture(() -> MmonAdvancements.grant(p, "boss"));
            assertEquals(TutorialTracker.DONE_STEP, state.getStep(p.method_5667()));
            String hud = hud();
            assertTrue(hud.contains("✔ Derrote o Ancião Guardião"), hud);
            assertTrue(hud.contains("Tutorial completo"), hud);
        } finally {
            state.setStep(p.method_5667(), before);
        }
    }

    @Test
    void respawnShowsThePanelAgain() {
        String out = TestHost.say("respawn");
        assertTrue(out.contains("[host] Player died and respawned"), out);
        // A respawn resends the tutorial panel.
        assertTrue(out.contains("[payload S2C] mmon:sync_tutorial"), out);
    }

    @Test
    void milestonesFollowClassJobsAndGuild() throws Exception {
        MinecraftServer server = TestHost.host().server();
        class_3222 p = Players.online("Marcos");
        JobProgressState jobs = JobProgressState.get(server);
        jobs.getClassProgress(p).forceSetClass("warrior");
        jobs.getProgress(p).activateJob("miner", 0);
        com.milavo.compat.guilds.GuildManager.criar(p);

        Players.capture(() -> MmonAdvancements.checkMilestones(p));
        // Class warrior, job miner and a new guild together complete these five milestones in one
        // check.
        for (String adv : new String[] {"classe", "job", "tutorial/i2_classe", "tutorial/i4_trabalho", "tutorial/s3_guilda"})
            assertTrue(done(p, adv), adv);
        assertFalse(done(p, "job_10"));
        // The player is the only member of the new guild, so the party milestone stays incomplete.
        assertFalse(done(p, "tutorial/s2_party"), "a guild of one is no party");
    }
}
