package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.milavo.compat.TestHost;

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
            TestHost.say("/jobs setlevel Player fisherman 0", "/jobs setactive Player 0 fisherman");
            long before = data.totalXp;
            JobXpHandler.handleFishCatch(p, new class_1799(class_1802.field_8429), false);
            long cod = data.totalXp - before;
            JobXpHandler.handleFishCatch(p, new class_1799(class_7923.field_41178.method_10223(
                    class_2960.method_60655("mmon-compat", "fish_cod_t3"))), false);
            assertEquals(cod, data.totalXp - before - cod);
        } finally {
            Restore.jobs("fisherman");
        }
    }
}
