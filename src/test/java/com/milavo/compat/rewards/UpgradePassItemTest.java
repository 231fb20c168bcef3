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
 * On a bench a player uses it sneaking (else the bench opens), which the host can't do: the pass's
 * own use on the block is called for those.
 */
class UpgradePassItemTest {

    @Test
    void aBenchUpToT3GoesUpOneTier() {
        class_3222 p = TestHost.host().player();
        class_2338 pos = new class_2338(-4, 66, 5);
        try {
            String out = TestHost.say("place -4 66 5 mmon-compat:battle_table", "place -4 67 5 minecraft:stone",
                    "hold mmon-compat:passe_upgrade_menor 3", "use block -4 67 5");
            assertTrue(out.contains("Use numa bancada do MMCO"), out);
            usar(p, pos);
            assertEquals(2, p.method_51469().method_8320(pos).method_11654(BattleTableBlock.TIER));
            assertEquals(2, p.method_6047().method_7947());

            p.method_51469().method_8501(pos, p.method_51469().method_8320(pos).method_11657(BattleTableBlock.TIER, 4));
            usar(p, pos);
            assertEquals(4, p.method_51469().method_8320(pos).method_11654(BattleTableBlock.TIER));
            assertEquals(2, p.method_6047().method_7947());
        } finally {
            TestHost.say("close", "break -4 67 5", "break -4 66 5");
            p.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
    }

    private static void usar(class_3222 p, class_2338 pos) {
        net.minecraft.class_3965 hit = new net.minecraft.class_3965(net.minecraft.class_243.method_24953(pos),
                net.minecraft.class_2350.field_11036, pos, false);
        p.method_6047().method_7909().method_7884(new net.minecraft.class_1838(p, net.minecraft.class_1268.field_5808, hit));
    }
}
