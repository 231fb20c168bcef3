/*
 * Gives the player a fresh mage and right-clicks the Tempo grimoire to check that it is refused
 * before its unlock level and that nothing ends up equipped. The grimoire slot 0, the inventory
 * and the class are restored afterwards.
 */
package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_3222;

/** The mage's grimoires: equipping one with a right click. */
class MageGrimoiresTest {

    @Test
    void aRightClickRefusesAGrimoireTheMagesLevelHasNotUnlocked() {
        class_3222 player = TestHost.host().player();
        Runnable inventory = Restore.inventory();
        try {
            String out = TestHost.say("/class clear Player", "/class setclass Player mage",
                    "hold mmon-compat:grimorio_tempo", "use item");
            // class_unlocks.json: the Tempo grimoire opens at mage level 30
            assertTrue(out.contains("libera no nível 30"), out);
            // An empty school from escola means no grimoire is equipped.
            assertEquals("", MageGrimoires.escola(player));
        } finally {
            // Clears slot 0 in case the use equipped something anyway.
            MageGrimoires.unequipSlot(player, 0);
            inventory.run();
            Restore.noClass();
        }
    }
}
