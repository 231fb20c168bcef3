/*
 * Places a battle table with a stone block above it, then holds three lesser upgrade passes. Using
 * a pass on the stone must be refused. Using one on the table while sneaking must raise the
 * table's TIER property and use up one pass. A table forced to tier 4 must refuse the pass and
 * keep both the tier and the pass count. Cleanup stops sneaking, breaks both blocks and empties
 * the main hand.
 */
package com.milavo.compat.rewards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.battletable.BattleTableBlock;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/**
 * The lesser upgrade pass: +1 tier on a workstation up to T3, used up; elsewhere refused and kept.
 * On a bench a player uses it sneaking (else the bench opens).
 */
class UpgradePassItemTest {

    @Test
    void aBenchUpToT3GoesUpOneTier() {
        class_3222 p = TestHost.host().player();
        class_2338 pos = new class_2338(-4, 66, 5);
        try {
            String out = TestHost.say("place -4 66 5 mmon-compat:battle_table", "place -4 67 5 minecraft:stone",
                    "hold mmon-compat:passe_upgrade_menor 3", "use block -4 67 5");
            // The stone is not a bench, so the pass is refused with a hint and no pass is used.
            assertTrue(out.contains("Use numa bancada do MMCO"), out);
            TestHost.say("sneak", "use block -4 66 5");
            // The hand count falls from 3 to 2, so exactly one pass was used.
            assertEquals(2, p.method_51469().method_8320(pos).method_11654(BattleTableBlock.TIER));
            assertEquals(2, p.method_6047().method_7947());

            // The block state is written directly with tier 4, one above the pass's limit.
            p.method_51469().method_8501(pos, p.method_51469().method_8320(pos).method_11657(BattleTableBlock.TIER, 4));
            // Sneaking from the step above is still active, so this use reaches the item and not
            // the bench screen.
            out = TestHost.say("use block -4 66 5");
            assertTrue(out.contains("O passe menor só sobe bancadas até o tier 3 (esta é T4)"), out);
            assertEquals(4, p.method_51469().method_8320(pos).method_11654(BattleTableBlock.TIER));
            assertEquals(2, p.method_6047().method_7947());
        } finally {
            TestHost.say("unsneak", "break -4 67 5", "break -4 66 5");
            p.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
    }
}
