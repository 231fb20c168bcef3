/*
 * Tags a mmon-compat wooden hoe with the wood "nogueira" and checks through TestHost commands that
 * use without sneaking casts nothing. Two uses while sneaking must cast the ritual once and then
 * report its cooldown, leaving the player with class_1294.field_5907.
 */
package com.milavo.compat.weapons;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** The wood rituals: a tool of a ritual wood used while sneaking casts its ritual, then waits out its cooldown. */
class WoodRitualsTest {

    @Test
    void walnutToolUsedSneakingCastsHardBarkOnceThenIsOnCooldown() {
        class_3222 sp = TestHost.host().player();
        class_1799 hoe = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", "wooden_hoe")));
        hoe.method_57379(ModComponents.WOOD, "nogueira");
        sp.method_5673(class_1304.field_6173, hoe);
        try {
            assertFalse(TestHost.say("use item").contains("Ritual"));
            String out = TestHost.say("sneak", "use item", "use item");
            assertTrue(out.contains("§d🕯️ Ritual: §fCasca Rígida§7 (CD 3min)"), out);
            assertTrue(out.contains("§7🕯️ Casca Rígida em recarga — 1"), out);
            assertTrue(sp.method_6059(class_1294.field_5907));
        } finally {
            // Undoes each change the test made: unsneak, remove that effect and reset what was
            // held.
            TestHost.say("unsneak");
            sp.method_6016(class_1294.field_5907);
            sp.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
    }
}
