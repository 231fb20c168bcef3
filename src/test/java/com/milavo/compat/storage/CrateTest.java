/*
 * Holds a crate and puts five items in inventory slot 9 and another crate in slot 10. It opens the
 * crate from the hand and quick-moves both slots into the crate menu. The items must leave slot 9,
 * and the inner crate must stay in slot 10. Closing and reopening must show the five items in the
 * crate's first slot, so they were kept with the held crate. Cleanup closes the menu, clears slot
 * 10 and empties the hand.
 */
package com.milavo.compat.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** Cargo crates: opened from the hand, their contents live in the item. */
class CrateTest {

    @Test
    void crateInHandKeepsWhatIsShiftClickedInButNoOtherCrate() {
        class_3222 p = TestHost.host().player();
        TestHost.say("hold mmon-compat:crate_t6");
        p.method_31548().method_5447(9, new class_1799(class_1802.field_8229, 5));
        // Slot 10 holds a crate of another tier, to check that crates are refused inside a crate.
        p.method_31548().method_5447(10, new class_1799(class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", "crate_t2"))));

        TestHost.say("use item");
        CrateScreenHandler menu = assertInstanceOf(CrateScreenHandler.class, p.field_7512);
        // 3 rows of crate, then the player's inventory rows (inventory slot 9 is menu slot 27).
        menu.method_7593(27, 0, class_1713.field_7794, p);
        // Menu slot 28 is inventory slot 10, the inner crate, which must stay where it is.
        menu.method_7593(28, 0, class_1713.field_7794, p);
        assertTrue(p.method_31548().method_5438(9).method_7960());
        assertEquals(1, p.method_31548().method_5438(10).method_7947(), "a crate never goes inside a crate");
        TestHost.say("close");
        // The menu is also closed on the player, so the next use opens a new menu that reads from
        // the held crate.
        p.method_7346();

        TestHost.say("use item");
        // The first slot of the reopened menu must hold the same five items, so they stayed with
        // the crate.
        class_1799 stored = p.field_7512.method_7611(0).method_7677();
        assertEquals(class_1802.field_8229, stored.method_7909());
        assertEquals(5, stored.method_7947());
        p.method_7346();
        p.method_31548().method_5447(10, class_1799.field_8037);
        TestHost.say("hold minecraft:air");
    }
}
