package com.milavo.compat.jobs.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

/** The timber game runs on the game's clock: with ticks between clicks each chop counts, and the game ends with its result and XP. */
class TimberChopTest {

    @Test
    void chopsTimedOnTheCentreFellTheTreeCleanly() throws InterruptedException {
        class_3218 world = TestHost.host().player().method_51469();
        class_1661 inv = TestHost.host().player().method_31548();
        for (int y = 71; y <= 72; y++) world.method_8501(new class_2338(431, y, -431), class_2246.field_10431.method_9564());
        try {
            fresh("hold minecraft:air", "break 431 71 -431", "screen");
            // Two oak logs: the marker crosses the bar in 57 ticks and moves as the screen is drawn; 14 draws two
            // ticks apart bring it near the centre.
            for (int i = 0; i < 14; i++) TestHost.say("tick 2", "screen");
            String out = TestHost.say("mouse 100 100", "tick 5", "screen");
            assertTrue(out.contains("§aPerfect 1"), out);
            Thread.sleep(1300); // the server refuses results faster than 600 ms a chop
            out = TestHost.say("mouse 100 100", "tick");
            assertTrue(out.contains("§6✦ Corte limpo! §fPerfect §a2") && out.contains("§7→ §d+"), out);
        } finally {
            Screens.closeAll();
            for (int y = 71; y <= 72; y++) world.method_8501(new class_2338(431, y, -431), class_2246.field_10124.method_9564());
            for (int i = 0; i < inv.method_5439(); i++) if (inv.method_5438(i).method_31574(class_1802.field_8583)) inv.method_5447(i, class_1799.field_8037);
        }
    }
}
