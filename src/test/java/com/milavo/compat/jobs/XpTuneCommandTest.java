/*
 * Drives /mmonxp through the test host: an operator sets the job multiplier and reads it back,
 * another player's attempt and an out-of-range value leave it unchanged, and a zero job multiplier
 * keeps a job's total XP where it was. Each test ends with "global 1.0" in a finally block, so
 * later tests start from ×1.
 */
package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;

import net.minecraft.class_3222;

/** /mmonxp: operators tune the job and class XP multipliers live. */
class XpTuneCommandTest {

    @Test
    void operatorSetsMultipliersAndOthersCannot() {
        try {
            assertTrue(TestHost.say("/mmonxp job 2.5").contains("XP de JOB agora é §e×2.5"));
            String out = TestHost.say("/mmonxp");
            assertTrue(out.contains("§7XP de job: §e×2.5 §7· XP de classe: §e×1.0"), out);
            // Players.command runs the line as the named online player; for that player the reply
            // is Unknown command.
            out = Players.command(Players.online("Curioso"), "mmonxp global 9");
            assertTrue(out.contains("[to Curioso] Unknown command"), out);
            // Above the 0..100 bound: refused by the argument, nothing changes.
            assertTrue(!TestHost.say("/mmonxp global 500").contains("agora é"));
            // The reading still shows ×2.5, so neither the other player's line nor the 500 changed
            // the setting.
            assertTrue(TestHost.say("/mmonxp").contains("§e×2.5"));
        } finally {
            TestHost.say("/mmonxp global 1.0");
        }
    }

    @Test
    void aZeroJobMultiplierGrantsNoJobXp() {
        class_3222 p = TestHost.host().player();
        // data is the live fisherman record on the server, so its totalXp can be read again after
        // the commands without fetching it anew.
        JobProgress.JobData data = JobProgressState.get(p.method_5682()).getProgress(p).getOrCreate("fisherman");
        try {
            // Level 0, fisherman active in slot 0, then a job multiplier of 0: the addxp of 50
            // below must then leave totalXp unchanged.
            TestHost.say("/jobs setlevel Player fisherman 0", "/jobs setactive Player 0 fisherman", "/mmonxp job 0");
            long before = data.totalXp;
            TestHost.say("/jobs addxp Player fisherman 50");
            assertEquals(before, data.totalXp);
        } finally {
            TestHost.say("/mmonxp global 1.0");
            Restore.jobs("fisherman");
        }
    }
}
