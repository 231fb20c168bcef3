/*
 * Fires rock throwers as the host player and checks what the rocks do. One test throws twice to
 * see the cooldown, then hits a zombie with the rock directly to read its effect durations. The
 * other lets a thrown rock fly into a zombie placed in front of the player. Created entities are
 * discarded and the hand is emptied afterwards.
 */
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

        // Only rocks owned by the player within 3 blocks are counted; exactly one proves the
        // cooldown stopped the second throw.
        List<RockProjectileEntity> rocks = world.method_8390(RockProjectileEntity.class,
                new class_238(sp.method_24515()).method_1014(3), r -> r.method_24921() == sp);
        assertEquals(1, rocks.size());

        // Copper: tier 1, ladder letter C (Weakness for 100 + 12 x tier ticks).
        class_1309 zombie = (class_1309) class_1299.field_6051.method_5883(world);
        // The hit is fed straight to the rock with a hit result at the zombie's position, so no
        // flight or aiming is involved.
        rocks.get(0).method_7454(new class_3966(zombie, zombie.method_19538()));
        assertEquals(200, zombie.method_6112(class_1294.field_5912).method_5584());
        // 112 is 100 + 12 × 1 for tier 1; the other effect checked lasts 200 ticks.
        assertEquals(112, zombie.method_6112(class_1294.field_5911).method_5584());
        rocks.get(0).method_31472();
        sp.method_5673(class_1304.field_6173, class_1799.field_8037);
    }

    @Test
    void thrownRockFliesEastAndGlowsTheZombieInItsPath() {
        class_3222 sp = TestHost.host().player();
        class_3218 world = sp.method_51469();
        double x = sp.method_23317(), y = sp.method_23318(), z = sp.method_23321();
        float yaw = sp.method_36454(), pitch = sp.method_36455();
        try {
            // "use entity" puts the zombie two blocks east; the player looks at its middle.
            TestHost.say("use entity zombie", "look " + (x + 2) + " " + (y + 1) + " " + z, "hold mmon-compat:stone_rock_thrower",
                    "use item", "tick 2");
            // The zombie is looked for only after the rock has had two ticks of flight.
            List<class_1309> zombies = world.method_8390(class_1309.class, new class_238(sp.method_24515()).method_1014(3),
                    e -> e.method_5864() == class_1299.field_6051);
            assertEquals(1, zombies.size());
            assertTrue(zombies.get(0).method_6112(class_1294.field_5912) != null);
            zombies.get(0).method_31472();
            // Leftover rocks within 8 blocks are discarded so later tests that count rocks near
            // the player do not see them.
            world.method_8390(RockProjectileEntity.class, new class_238(sp.method_24515()).method_1014(8), r -> true).forEach(r -> r.method_31472());
        } finally {
            sp.method_5808(x, y, z, yaw, pitch);
            sp.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
    }
}
