/*
 * Opens one accessory capsule from a held stack of two and checks that exactly one capsule is
 * spent. It then scans the inventory for a trinket and checks that the trinket found is not one of
 * the Joker-only ids, then clears every trinket so later tests start empty.
 */
package com.milavo.compat.trinkets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1799;
import net.minecraft.class_3222;

/** The accessory capsule: used, it gives one random trinket (never a Joker-only one) and is spent. */
class AccessoryCapsuleTest {

    @Test
    void capsuleGivesOneNonJokerTrinketAndIsSpent() {
        class_3222 p = TestHost.host().player();
        // Clears any trinket from inventory slots 9 to 35 before opening, so older trinkets there
        // cannot be taken for the new one.
        for (int i = 9; i < 36; i++) if (ModTrinkets.idOf(p.method_31548().method_5438(i)) != null) p.method_31548().method_5447(i, class_1799.field_8037);
        String out = TestHost.say("hold mmon-compat:capsula_acessorio 2", "use item");
        assertTrue(out.contains("[to Player] §d✨ Cápsula aberta: "), out);
        // Two capsules were held and one was used, so one remains in the hand.
        assertEquals(1, p.method_6047().method_7947());

        String given = null;
        // Stops at the first stack that idOf maps to a trinket id; every other stack gives null
        // and the scan goes on.
        for (int i = 0; i < p.method_31548().method_5439() && given == null; i++) given = ModTrinkets.idOf(p.method_31548().method_5438(i));
        assertTrue(given != null, "a trinket is in the inventory");
        assertFalse(ModTrinkets.JOKER_ONLY.contains(given), given);
        for (int i = 0; i < p.method_31548().method_5439(); i++) if (ModTrinkets.idOf(p.method_31548().method_5438(i)) != null) p.method_31548().method_5447(i, class_1799.field_8037);
        TestHost.say("hold minecraft:air");
    }
}
