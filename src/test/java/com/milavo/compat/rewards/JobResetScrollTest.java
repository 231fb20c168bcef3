/*
 * Gives the player two reset scrolls, makes sure fisherman is active with one talent ranked, and
 * uses a scroll through its screen. The spent points must be shown and reported as reset, and one
 * scroll must be consumed. A second use with nothing spent must keep the scroll. The finally block
 * removes the talent and deactivates the job only if the test activated it.
 */
package com.milavo.compat.rewards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.JobProgress;
import com.milavo.compat.jobs.JobProgressState;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** The job reset scroll: picks an active job in its screen and gives its talent points back. */
class JobResetScrollTest {

    @Test
    void resettingAJobClearsItsTalentsAndUsesTheScroll() {
        class_3222 p = TestHost.host().player();
        JobProgress jp = JobProgressState.get(p.method_5682()).getProgress(p);
        // Saved so that cleanup deactivates fisherman only when this test was the one that
        // activated it.
        boolean ativo = jp.isJobActive("fisherman");
        try {
            String out = TestHost.say("hold mmon-compat:pergaminho_reset_job 2");
            if (!ativo) jp.activateJob("fisherman", 0);
            jp.getOrCreate("fisherman").talentRanks.put("tg_talento", 2);
            // Read after the rank is set, so both message checks compare against what rank 2 of
            // this talent costs.
            int gastos = jp.getSpentPoints("fisherman");
            out = TestHost.say("use item", "screen", "click Pescador", "click ✔ Resetar talentos");
            assertTrue(out.contains("§e" + gastos + " ponto(s) gastos"), out);
            assertTrue(out.contains("Talentos de §ffisherman §aresetados: §f" + gastos), out);
            assertEquals(0, jp.getSpentPoints("fisherman"));
            // Two scrolls were held and one was consumed, which leaves 1.
            assertEquals(1, p.method_6047().method_7947());

            // with nothing spent the scroll is kept
            out = TestHost.say("use item", "click Pescador", "click ✔ Resetar talentos");
            assertTrue(out.contains("pergaminho guardado"), out);
            assertEquals(1, p.method_6047().method_7947());
        } finally {
            TestHost.say("close");
            jp.getOrCreate("fisherman").talentRanks.remove("tg_talento");
            if (!ativo) jp.deactivateJob("fisherman");
            p.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
    }
}
