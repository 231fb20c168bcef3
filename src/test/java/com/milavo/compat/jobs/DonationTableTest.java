package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/** The donation table: a resource in hand becomes half its job XP for the active job that values it most. */
class DonationTableTest {

    private Runnable inventory;

    @BeforeEach
    void snapshot() {
        inventory = Restore.inventory();
    }

    @AfterEach
    void restore() {
        inventory.run();
        Restore.jobs("fisherman");
    }

    @Test
    void donatingAStackPaysHalfTheJobXpAndUnvaluedItemsAreRefused() {
        class_3222 player = TestHost.host().player();
        TestHost.say("/jobs setactive Player 1 fisherman", "place 60 64 60 mmon-compat:donation_table");
        JobProgress progress = JobProgressState.get(player.method_5682()).getProgress(player);
        long before = progress.getOrCreate("fisherman").totalXp;

        // jobs.json: salmon is worth 8 fisherman XP; 4 of them at 50% give 16
        player.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8209, 4));
        String out = TestHost.say("use block 60 64 60");
        assertTrue(out.contains("+16 XP §7(fisherman)"), out);
        assertTrue(progress.getOrCreate("fisherman").totalXp >= before + 16); // more only with XP bonuses
        assertTrue(player.method_6047().method_7960());

        out = TestHost.say("hold minecraft:stick 3", "use block 60 64 60");
        assertTrue(out.contains("não vale XP pros seus jobs ativos"), out);
        assertEquals(3, player.method_6047().method_7947());
    }
}
