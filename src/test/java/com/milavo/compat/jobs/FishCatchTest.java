/*
 * Checks that fisherman XP for a tiered cod matches a plain cod, both when the cod goes straight
 * to the catch handler and when it comes from a won fishing game. Each test first measures the
 * gain from a plain cod, then asserts that the second catch gains the same amount. Fisherman
 * progress is restored afterwards, and in the second test the inventory and the open screens too.
 */
package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.client.FishingScreen;
import com.milavo.compat.jobs.client.Screens;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

/** A tiered fish the fishing game hands out pays the fish rate of jobs.json, not the junk rate. */
class FishCatchTest {

    @Test
    void aTieredCodPaysAsACod() {
        class_3222 p = TestHost.host().player();
        JobProgress.JobData data = JobProgressState.get(p.method_5682()).getProgress(p).getOrCreate("fisherman");
        try {
            // An inactive job earns nothing, so fisherman is put in slot 0 before anything is
            // measured.
            TestHost.say("/jobs setlevel Player fisherman 0", "/jobs setactive Player 0 fisherman");
            long before = data.totalXp;
            JobXpHandler.handleFishCatch(p, new class_1799(class_1802.field_8429), false);
            // The baseline: the gain from one plain cod.
            long cod = data.totalXp - before;
            // The tiered cod is looked up in the item registry by its id.
            JobXpHandler.handleFishCatch(p, new class_1799(class_7923.field_41178.method_10223(
                    class_2960.method_60655("mmon-compat", "fish_cod_t3"))), false);
            // Total minus the start minus the first gain is the second catch's gain alone.
            assertEquals(cod, data.totalXp - before - cod);
        } finally {
            Restore.jobs("fisherman");
        }
    }

    /** A won fishing game pays the catch's fish rate, though the catch went into the inventory first. */
    @Test
    void aWonFishingGamePaysTheFishRate() throws ReflectiveOperationException {
        class_3222 p = TestHost.host().player();
        JobProgress.JobData data = JobProgressState.get(p.method_5682()).getProgress(p).getOrCreate("fisherman");
        Runnable inventory = Restore.inventory();
        try {
            TestHost.say("/jobs setlevel Player fisherman 0", "/jobs setactive Player 0 fisherman");
            long before = data.totalXp;
            JobXpHandler.handleFishCatch(p, new class_1799(class_1802.field_8429), false);
            long cod = data.totalXp - before;
            // The start must report true, which means a game was opened for this catch.
            assertTrue(FishingMinigame.start(p, new class_1799(class_1802.field_8429), false));
            TestHost.say("tick"); // the client opens the game with its seed
            // The seed is a private field of the client screen. It is read by reflection so finish
            // gets the same seed the client used.
            Field seed = FishingScreen.class.getDeclaredField("seed");
            seed.setAccessible(true);
            // The true argument marks the game as won.
            FishingMinigame.finish(p, (long) seed.get(Screens.open()), true, 0);
            assertEquals(cod, data.totalXp - before - cod);
        } finally {
            // Screens are closed and the inventory restored, since the won catch was put into the
            // inventory.
            Screens.closeAll();
            inventory.run();
            Restore.jobs("fisherman");
        }
    }
}
