/*
 * Checks how the mod handles a vanilla composter placed directly in the world. Each tiered crop
 * adds one level, a full composter pays out one Adubo of the highest tier fed, and breaking the
 * composter forgets that tier. Each test places its own composter at a separate position. Each one
 * also empties the main hand in finally, because the held stacks outlive the test.
 */
package com.milavo.compat.foods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3962;
import net.minecraft.class_7923;

/** The composter takes the mod's tiered crops one level each and gives the Adubo of the highest tier fed. */
class ComposterAduboTest {

    @Test
    void eightTieredItemsFillItAndTheHighestTierFedGivesTheAdubo() {
        class_3222 sp = TestHost.host().player();
        class_2338 pos = new class_2338(371, 64, -377);
        sp.method_51469().method_8501(pos, class_2246.field_17563.method_9564());
        try {
            // Vanilla items are left to vanilla composting.
            assertTrue(TestHost.say("hold mmon-compat:iron_hoe", "use block 371 64 -377").contains(": field_5811"));
            // One T3 melon and seven T1 wheat go in: the melon is level 1, the six wheat in the
            // loop bring it to 7, and the last use below makes level 8.
            TestHost.say("hold mmon-compat:crop_melon_t3");
            TestHost.say("use block 371 64 -377");
            TestHost.say("hold mmon-compat:crop_wheat_t1 7");
            for (int i = 0; i < 6; i++) TestHost.say("use block 371 64 -377");
            String out = TestHost.say("use block 371 64 -377");
            assertTrue(out.contains("Composteira pronta"), out);
            // Level 8 is the full, ready state the message above announces.
            assertEquals(8, sp.method_51469().method_8320(pos).method_11654(class_3962.field_17565));

            // Collecting empties the composter to level 0 and pays out T3, the highest tier fed,
            // even though seven of the eight items were T1.
            out = TestHost.say("use block 371 64 -377");
            assertTrue(out.contains("Adubo T3!"), out);
            assertEquals(0, sp.method_51469().method_8320(pos).method_11654(class_3962.field_17565));
            var adubo = class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", "adubo_t3"));
            // Sums matching stacks over all slots, so the check holds wherever the Adubo lands;
            // exactly one must be paid.
            int n = 0;
            for (int i = 0; i < sp.method_31548().method_5439(); i++)
                if (sp.method_31548().method_5438(i).method_7909() == adubo) n += sp.method_31548().method_5438(i).method_7947();
            assertEquals(1, n);
        } finally {
            sp.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
    }

    @Test
    void aComposterBrokenBeforeCollectingLeavesNoTierForTheNextOneThere() {
        class_3222 sp = TestHost.host().player();
        class_2338 pos = new class_2338(371, 64, -380);
        sp.method_51469().method_8501(pos, class_2246.field_17563.method_9564());
        try {
            // Two T3 melons bring it to level 2 before it is broken and a new composter is placed
            // on the same spot.
            TestHost.say("hold mmon-compat:crop_melon_t3 2", "use block 371 64 -380", "use block 371 64 -380");
            TestHost.say("break 371 64 -380", "place 371 64 -380 minecraft:composter");
            TestHost.say("hold mmon-compat:crop_wheat_t1 8");
            // Eight T1 wheat fill the new composter from 0 to 8. If the T3 record had survived the
            // break, the payout would read T3 instead of T1.
            for (int i = 0; i < 8; i++) TestHost.say("use block 371 64 -380");
            String out = TestHost.say("use block 371 64 -380");
            assertTrue(out.contains("Adubo T1!"), out);
        } finally {
            sp.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
    }
}
