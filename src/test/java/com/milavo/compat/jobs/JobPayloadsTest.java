/*
 * Sends the payloads that the jobs and class screens would send from the client, then ticks once
 * so the server receivers run. Each test checks both the progress state and the sync payloads
 * logged in that tick's output. The send helper writes its strings in the order given, so each
 * call lists the fields in the order the receiver reads them. The tests cover job activation,
 * class choice, talent points, class tree nodes and a second class, and the teardown restores the
 * inventory, the class and the tamer and lumberjack jobs.
 */
package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_3222;

/** What the jobs and class screens send: SetActiveJob and ChooseClass, handled by the server's receivers. */
class JobPayloadsTest {

    private Runnable inventory;

    @BeforeEach
    void snapshot() {
        inventory = Restore.inventory();
    }

    @AfterEach
    void restore() {
        inventory.run();
        Restore.noClass();
        Restore.jobs("tamer", "lumberjack");
    }

    /**
     * Writes each string to a fresh buffer in order, turns the buffer into bytes, builds the
     * payload with the given constructor and sends it as the client. It returns the output of the
     * tick that follows.
     */
    private static String send(java.util.function.Function<byte[], net.minecraft.class_8710> payload, String... strings) {
        class_2540 buf = PacketByteBufs.create();
        for (String s : strings) buf.method_10814(s);
        TestHost.host();
        ClientPlayNetworking.send(payload.apply(MmonPayloads.toBytes(buf)));
        // Callers search this one tick's output for the sync payloads and messages the receiver
        // produced.
        return TestHost.say("tick");
    }

    @Test
    void activatingAJobTakesAFreeSlotAndJobsCannotBeDeactivated() {
        class_3222 player = TestHost.host().player();
        JobProgress progress = JobProgressState.get(player.method_5682()).getProgress(player);
        // A copy of the active jobs, in slot order, taken before they are cleared; the finally
        // block uses it to put them back.
        java.util.List<String> active = new java.util.ArrayList<>(progress.getActiveJobs());
        active.forEach(progress::deactivateJob); // free slots, whatever ran before
        try {
            String out = send(MmonPayloads.SetActiveJob::new, "tamer", "activate");
            assertTrue(out.contains("[payload S2C] mmon:sync_active_jobs"), out);
            // With every slot free, the job lands at index 0.
            assertEquals("tamer", progress.getActiveJobs().get(0)); // the first free slot

            out = send(MmonPayloads.SetActiveJob::new, "tamer", "deactivate");
            assertTrue(out.contains("Jobs sao permanentes"), out);
            // The deactivate request is refused, and tamer stays active.
            assertTrue(progress.isJobActive("tamer"));
        } finally {
            progress.deactivateJob("tamer");
            // Each saved job goes back to its old index, and empty slots are skipped.
            for (int i = 0; i < active.size(); i++) if (active.get(i) != null) progress.setActiveJob(i, active.get(i), 1400);
        }
    }

    @Test
    void choosingAClassWorksOnlyWithoutOne() {
        class_3222 player = TestHost.host().player();
        ClassProgress cp = JobProgressState.get(player.method_5682()).getClassProgress(player);
        // Starting with no class lets the first valid choice succeed.
        TestHost.say("/class clear Player");

        // An unknown class id leaves the player with no class.
        send(MmonPayloads.ChooseClass::new, "nosuchclass");
        assertFalse(cp.hasClass());
        String out = send(MmonPayloads.ChooseClass::new, "archer");
        assertEquals("archer", cp.getClassId());
        assertTrue(out.contains("[payload S2C] mmon:sync_class_progress"), out);

        // Once a class is chosen, a further choice changes nothing, and archer stays.
        send(MmonPayloads.ChooseClass::new, "mage");
        assertEquals("archer", cp.getClassId());
    }

    @Test
    void aTalentPointIsSpentOncePerFiveJobLevels() {
        class_3222 player = TestHost.host().player();
        JobProgress progress = JobProgressState.get(player.method_5682()).getProgress(player);
        // Level 5 gives exactly one point. The reset first means no point is already spent from an
        // earlier run.
        TestHost.say("/jobs setlevel Player lumberjack 5", "/jobs resettalents Player lumberjack");

        String out = send(MmonPayloads.AllocateTalent::new, "lumberjack", "timber_mastery");
        assertTrue(out.contains("[payload S2C] mmon:sync_talents_progress"), out);
        assertEquals(1, progress.getTalentRank("lumberjack", "timber_mastery"));
        // talents.json: one point every 5 levels, so the second allocation is refused
        send(MmonPayloads.AllocateTalent::new, "lumberjack", "timber_mastery");
        // The second allocation is refused, so the rank is still 1.
        assertEquals(1, progress.getTalentRank("lumberjack", "timber_mastery"));
        assertTrue(TestHost.say("/jobs info Player lumberjack").contains("Talents: 1/1 pts spent"));
        // Resets again so the spent point does not carry into other tests.
        TestHost.say("/jobs resettalents Player lumberjack");
    }

    @Test
    void treeNodesAreBoughtFromTheClassEntryOutwardsAndRespecRefundsThem() {
        class_3222 player = TestHost.host().player();
        ClassProgress cp = JobProgressState.get(player.method_5682()).getClassProgress(player);
        // Starts the tree from a fresh warrior at class level 10.
        TestHost.say("/class clear Player", "/class setclass Player warrior", "/class setlevel Player 10");

        // class_tree.json: p_warrior_pain hangs off a_warrior, which hangs off the warrior entry
        send(MmonPayloads.AllocateTreeNode::new, "p_warrior_pain");
        // A node bought before its parent is refused, and its rank stays 0.
        assertEquals(0, cp.getUnifiedTalentRanks().getOrDefault("p_warrior_pain", 0));
        String out = send(MmonPayloads.AllocateTreeNode::new, "a_warrior");
        assertEquals(1, cp.getUnifiedTalentRanks().get("a_warrior"));
        // Buying the node also raises the rank of the talent it grants.
        assertEquals(1, cp.getTalentRank("shield_charge")); // the node's effect now counts
        assertTrue(out.contains("[payload S2C] mmon:sync_class_talents_progress"), out);

        out = TestHost.say("/mmontest respec");
        assertTrue(out.contains("Respec da arvore"), out);
        // The respec takes the granted talent's rank back to 0.
        assertEquals(0, cp.getTalentRank("shield_charge"));
    }

    @Test
    void aSecondClassNeedsPlayerLevelNinetyAndAnotherClass() {
        class_3222 player = TestHost.host().player();
        ClassProgress cp = JobProgressState.get(player.method_5682()).getClassProgress(player);
        TestHost.say("/class setclass Player warrior");
        try {
            // The refusal is only checked when the player level is under 90, since it depends on
            // levels that other tests leave behind.
            if (JobProgressState.get(player.method_5682()).getPlayerLevel(player) < 90) // other tests may leave job levels
                assertTrue(send(MmonPayloads.ChooseSecondClass::new, "mage").contains("Nao foi possivel escolher segunda classe!"));
            TestHost.say("/class setlevel Player 90"); // the class level alone lifts the player level to 90
            // Even at level 90, a second class the same as the first is refused.
            assertTrue(send(MmonPayloads.ChooseSecondClass::new, "warrior").contains("Nao foi possivel"));
            String out = send(MmonPayloads.ChooseSecondClass::new, "mage");
            assertTrue(out.contains("Segunda classe escolhida: mage!"), out);
            assertEquals("mage", cp.getSecondClassId());
        } finally {
            // Clears the second class whatever the outcome, so later tests start without one.
            cp.forceSetSecondClass(null);
        }
    }
}
