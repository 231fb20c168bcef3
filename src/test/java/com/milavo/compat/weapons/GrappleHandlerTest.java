package com.milavo.compat.weapons;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** The "gancho" (grapple) enchant: using the item pulls the player toward the block looked at, then cools down. */
class GrappleHandlerTest {

    @Test
    void grapplePullsTowardTheBlockAheadOnlyWhenOneIsInReach() {
        class_3222 sp = TestHost.host().player();
        sp.method_5808(0.5, 64, 0.5, 0f, 0f); // looking south (+z)
        sp.method_18800(0, 0, 0);
        class_1799 hook = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", "copper_shovel")));
        EnchantHelper.addEnchant(hook, "gancho");
        sp.method_5673(class_1304.field_6173, hook);
        try {
            // Nothing within the copper reach (8 + 1.6 blocks): the use goes on to the item.
            assertTrue(TestHost.say("use item").contains("copper_shovel: field_5811"));
            assertTrue(sp.method_18798().field_1350 == 0);

            class_2338 wall = new class_2338(0, 65, 7);
            sp.method_51469().method_8501(wall, class_2246.field_10340.method_9564());
            String out = TestHost.say("use item");
            assertTrue(out.contains("copper_shovel: field_5812"), out);
            assertTrue(sp.method_18798().field_1350 > 0.7 && sp.method_18798().field_1351 >= 0.42, out);
            // Cooling down: a second pull does not fire.
            sp.method_18800(0, 0, 0);
            assertTrue(TestHost.say("use item").contains("copper_shovel: field_5811"));
            assertTrue(sp.method_18798().field_1350 == 0);
            sp.method_51469().method_8501(wall, class_2246.field_10124.method_9564());
        } finally {
            sp.method_5673(class_1304.field_6173, class_1799.field_8037);
            sp.method_18800(0, 0, 0);
        }
    }
}
