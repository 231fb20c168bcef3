/*
 * Places an unripe and a ripe sweet berry bush and uses each one with an empty hand. Only the ripe
 * one may add gatherer XP. The gatherer is made active in slot 2 first and restored after the
 * test.
 */
package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_3830;

/** HarvestUseHandler: picking a ripe berry bush by hand pays the active gatherer; an unripe one pays nothing. */
class HarvestUseTest {

    @AfterEach
    void restore() {
        Restore.jobs("gatherer");
    }

    @Test
    void aRipeBushPaysTheGathererAnUnripeOneDoesNot() {
        class_3222 player = TestHost.host().player();
        TestHost.say("/jobs setactive Player 2 gatherer");
        JobProgress progress = JobProgressState.get(player.method_5682()).getProgress(player);
        long before = progress.getOrCreate("gatherer").totalXp;
        // An empty main hand makes the use a bare-hand pick rather than an item use.
        player.method_5673(class_1304.field_6173, class_1799.field_8037);
        var world = player.method_51469();
        // Age 1 at x 70: the unripe bush.
        world.method_8501(new class_2338(70, 64, 70), class_2246.field_16999.method_9564().method_11657(class_3830.field_17000, 1));
        // Age 3 at x 72: the ripe bush.
        world.method_8501(new class_2338(72, 64, 70), class_2246.field_16999.method_9564().method_11657(class_3830.field_17000, 3));

        TestHost.say("use block 70 64 70");
        // The unripe pick leaves the total XP unchanged.
        assertEquals(before, progress.getOrCreate("gatherer").totalXp);
        String out = TestHost.say("use block 72 64 70");
        // jobs.json: a sweet berry bush harvest pays the gatherer 3
        assertTrue(out.contains("[payload S2C] mmon:xp_gain_notify"), out);
        // Exactly 3 more, so the ripe pick was paid once.
        assertEquals(before + 3, progress.getOrCreate("gatherer").totalXp);
    }
}
