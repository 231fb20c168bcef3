/*
 * Sets a class and an active miner job, opens the profile screen on the client, and lets one tick
 * carry the request and the server's reply. The test then checks the profile lines that were
 * synced. The class and the miner job are restored afterwards.
 */
package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.client.ProfileScreen;

import net.minecraft.class_310;

/** ProfileService: the profile screen asks for its own profile and shows what the server sends back. */
class ProfileServiceTest {

    @AfterEach
    void restore() {
        Restore.noClass();
        Restore.jobs("miner");
    }

    @Test
    void theProfileShowsTheRequestersClassAndActiveJobs() {
        // setclass adds no class XP, so the profile is expected to show the mage at lvl 0.
        TestHost.say("/class setclass Player mage", "/jobs setactive Player 0 miner", "/jobs setlevel Player miner 7");
        TestHost.host();
        class_310.method_1551().method_1507(new ProfileScreen(null)); // its init sends RequestProfile("")
        // One tick carries the request and the reply; screen dumps the shown text before the
        // screen is closed.
        String out = TestHost.say("tick", "screen", "close");
        assertTrue(out.contains("[payload S2C] mmon:sync_profile"), out);
        assertTrue(out.contains("§7Classe: §fmage §7lvl §e0"), out);
        assertTrue(out.contains("§fminer §7lvl §e7"), out);
    }
}
