/*
 * Types /jobs subcommands as the operator player and checks both the text they print and the job
 * progress they leave. The fisherman, musician and explorer jobs are restored after each test. The
 * last test sends the same command tree from a permission-0 source to show the tree cannot be used
 * there.
 */
package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.client.Screens;

import net.minecraft.class_2165;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.server.MinecraftServer;

/** /jobs: the admin tree over job progress, typed as the player (operator). */
class JobsCommandTest {

    @AfterEach
    void restore() {
        Restore.jobs("fisherman", "musician", "explorer");
    }

    private static JobProgress progress() {
        MinecraftServer server = TestHost.host().server();
        return JobProgressState.get(server).getProgress(TestHost.host().player());
    }

    @Test
    void addxpLevelsUpAnActiveJobByTheFormulaFromJobsJson() {
        // Level 0 makes the XP count from a fresh level. Slot 2 makes fisherman active, since an
        // inactive job earns nothing.
        TestHost.say("/jobs setlevel Player fisherman 0", "/jobs setactive Player 2 fisherman");
        long before = progress().getOrCreate("fisherman").totalXp;
        String out = TestHost.say("/jobs addxp Player fisherman 383");
        int granted = (int) (progress().getOrCreate("fisherman").totalXp - before); // 383 unless a bonus applies
        // jobs.json: base 100, exponent 1.5 -> Lv1 needs 100, Lv2 282, Lv3 519; the rest carries over
        assertTrue(out.contains("[Jobs] Gave 383 XP to Player in fisherman"), out);
        assertTrue(out.contains("[payload S2C] mmon:sync_active_jobs"), out); // a level-up resyncs
        assertEquals(2, progress().getLevel("fisherman"));
        // Worked: Lv1 needs 100 and Lv2 needs 282, 382 together, so 383 XP reads Lv.2 (1/519 XP).
        // Using granted - 382 keeps the check right when a bonus pays more.
        assertTrue(TestHost.say("/jobs info Player fisherman")
                .contains("fisherman: Lv.2 (" + (granted - 382) + "/519 XP)"));
    }

    @Test
    void setactiveShowsTheJobActiveOnTheJobsScreen() {
        // Passing an empty list frees every slot and returns the previous jobs, which the finally
        // block puts back.
        List<String> antes = Screens.activeJobs(List.of()); // the slots freed, then put back
        try {
            // After setactive, opens the jobs screen, clicks the miner entry, dumps the screen
            // text and closes the screen.
            String out = Screens.fresh("/jobs setactive Player 0 miner", "key jobs", "click Mineiro", "screen", "close");
            assertTrue(out.contains("Active Jobs: 1/3") && out.contains("✔ Active"), out);
        } finally {
            Screens.activeJobs(antes);
        }
    }

    @Test
    void anInactiveJobEarnsNothing() {
        // Musician is never made active, so the 500 XP is not kept and the info line stays at Lv.0
        // (0/100 XP).
        String out = TestHost.say("/jobs setlevel Player musician 0", "/jobs addxp Player musician 500",
                "/jobs info Player musician");
        assertFalse(progress().isJobActive("musician"));
        assertTrue(out.contains("musician: Lv.0 (0/100 XP)"), out);
    }

    @Test
    void badPlayerJobOrSlotChangesNothing() {
        // Four commands, each wrong in one way: unknown player, unknown job, slot 3 and level 201.
        String out = TestHost.say("/jobs setlevel Nobody miner 3", "/jobs setlevel Player nojob 3",
                "/jobs setactive Player 3 miner", "/jobs setlevel Player miner 201");
        assertTrue(out.contains("Player not found: Nobody"), out);
        assertTrue(out.contains("Unknown job: nojob"), out);
        var state = JobProgressState.get(TestHost.host().server());
        // Slots count from 0, so with 3 slots index 3 is out of range. The message is only checked
        // when the slot count is 3.
        if (progress().getJobSlotCount(state.getPlayerLevel(TestHost.host().player())) == 3) // player level under 300
            assertTrue(out.contains("Invalid slot 3. Player has 3 slots"), out);
        // Level 201 is refused, so no confirmation appears.
        assertFalse(out.contains("to level 201"), out);
        // An unknown job id is not created as a side effect.
        assertFalse(progress().getJobIds().contains("nojob"));
    }

    @Test
    void theTreeNeedsPermissionLevelTwo() {
        MinecraftServer server = TestHost.host().server();
        List<String> said = new ArrayList<>();
        // Collects every message sent to this source so the reply can be checked.
        class_2165 output = new class_2165() {
            @Override
            public void method_43496(class_2561 message) { said.add(message.getString()); }
        };
        TestHost.say("/jobs setlevel Player explorer 4");
        // A source at permission level 0 tied to the same player; the command is given without a
        // leading slash.
        server.method_3734().method_44252(new class_2168(output, 0, server, TestHost.host().player()),
                "jobs setlevel Player explorer 9");
        // The explorer level is still 4, so the command never ran.
        assertEquals(4, progress().getLevel("explorer"));
        assertTrue(said.get(0).startsWith("Unknown command"), said.toString());
    }
}
