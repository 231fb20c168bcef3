/*
 * Empties slots 9 to 35 and puts 3 and 5 of one item in slots 20 and 30. It then opens the
 * inventory with the i key, clicks button 1, and checks that the payload went out and that the
 * server merged both stacks into slot 9. The saved stacks are written back in finally, leaving the
 * shared player's inventory as it was.
 */
package com.milavo.compat.qol.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import org.junit.jupiter.api.Test;

/** The QoL column on the inventory screen: its sort button sorts the main inventory on the server. */
class InvQolButtonsTest {

    @Test
    void inventoryKeyShowsTheColumnAndSortMergesTheMainInventory() {
        class_1661 inv = TestHost.host().player().method_31548();
        class_1799[] saved = new class_1799[36];
        for (int i = 9; i < 36; i++) {
            saved[i] = inv.method_5438(i);
            inv.method_5447(i, class_1799.field_8037);
        }
        try {
            inv.method_5447(20, new class_1799(class_1802.field_8229, 3));
            inv.method_5447(30, new class_1799(class_1802.field_8229, 5));
            String out = fresh("key i", "screen", "click 1");
            assertTrue(out.contains("[screen]   [1] ⇅") && out.contains("[screen]   [3] ✖"), out);
            assertTrue(out.contains("[payload C2S] mmon:inv_qol"), out);
            // 3 + 5 = 8, and after the sort the merged stack sits in slot 9, the first bag slot.
            assertEquals(8, inv.method_5438(9).method_7947());
            assertTrue(inv.method_5438(20).method_7960() && inv.method_5438(30).method_7960());
        } finally {
            for (int i = 9; i < 36; i++) inv.method_5447(i, saved[i]);
            TestHost.say("close");
        }
    }
}
