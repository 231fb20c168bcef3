package com.milavo.compat.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3966;

/** The Invoker's rock thrower: a used thrower throws a rock carrying its tier and aptitude letter. */
class RockThrowerItemTest {

    @Test
    void copperThrowerThrowsRockThatGlowsAndWeakensByTierThenCoolsDown() {
        class_3222 sp = TestHost.host().player();
        class_3218 world = sp.method_51469();
        String out = TestHost.say("hold mmon-compat:copper_rock_thrower", "use item", "use item");
        // The second use falls in the cooldown (FAIL).
        assertTrue(out.contains("copper_rock_thrower: field_21466\n"), out);
        assertTrue(out.contains("copper_rock_thrower: field_5814"), out);

        List<RockProjectileEntity> rocks = world.method_8390(RockProjectileEntity.class,
                new class_238(sp.method_24515()).method_1014(3), r -> r.method_24921() == sp);
        assertEquals(1, rocks.size());

        // Copper: tier 1, ladder letter C (Weakness for 100 + 12 x tier ticks).
        class_1309 zombie = (class_1309) class_1299.field_6051.method_5883(world);
        rocks.get(0).method_7454(new class_3966(zombie, zombie.method_19538()));
        assertEquals(200, zombie.method_6112(class_1294.field_5912).method_5584());
        assertEquals(112, zombie.method_6112(class_1294.field_5911).method_5584());
        rocks.get(0).method_31472();
        sp.method_5673(class_1304.field_6173, class_1799.field_8037);
    }
}
