package com.milavo.compat.foods.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.client.Screens;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

/** The cooking cauldron's base picker offers a vanilla food it accepts (bread for the breakfast dish). */
class KitchenBaseTest {

    @Test
    void cauldronOffersVanillaBreadAsTheBreakfastBase() {
        class_1661 inv = TestHost.host().player().method_31548();
        inv.method_5447(20, new class_1799(class_1802.field_8229, 2));
        try {
            // The benches open from player level 5; the third cell is the breakfast dish, whose base slot opens the
            // picker; its first icon is picked.
            String out = Screens.fresh("/jobs setlevel Player farmer 5", "place -6 64 6 mmon-compat:cooking_cauldron",
                    "use block -6 64 6", "mouse 80 28", "mouse 171 39", "mouse 172 43", "screen");
            assertTrue(out.contains("item.minecraft.bread §7(T"), out);
        } finally {
            Screens.closeAll();
            TestHost.say("/jobs setlevel Player farmer 0", "break -6 64 6");
            inv.method_5447(20, class_1799.field_8037);
        }
    }
}
