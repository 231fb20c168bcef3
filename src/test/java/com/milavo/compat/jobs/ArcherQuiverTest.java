/*
 * Calls ArcherQuiver's hit handler directly and checks that the roots arrow sets the zombie's jump
 * attribute to 0 and gives back 0.42 once the root ends.
 */
package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1299;
import net.minecraft.class_1642;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

/** ArcherQuiver.onProjectileHit, called as CombatEffectsMixin calls it (the start applies no injecting mixin). */
class ArcherQuiverTest {

    @Test
    void theRootsArrowTakesTheJumpAwayForItsDurationOnly() throws InterruptedException {
        class_3222 archer = TestHost.host().player();
        class_3218 world = archer.method_51469();
        class_1642 zombie = class_1299.field_6051.method_5883(world);
        zombie.method_5808(420.5, 64, 420.5, 0f, 0f);
        world.method_8649(zombie);
        // This is the archer's own slot array; slot 0 is set to raizes below and emptied again in
        // finally.
        String[] slots = ArcherQuiver.State.get(archer.method_5682()).slots(archer.method_5667());
        TestHost.say("/class setclass Player archer");
        try {
            slots[0] = "raizes";                                 // one arrow: power 1, roots for 20 ticks
            ArcherQuiver.onProjectileHit(archer, zombie, 4f, null);
            assertEquals(0.0, zombie.method_45325(class_5134.field_23728), 1e-9);
            // 1050 ms of wall time outlasts the 20-tick root, which is 1000 ms at 50 ms a tick,
            // and the following ticks let the server lift it back to 0.42.
            Thread.sleep(1050);
            TestHost.say("tick 20");
            assertEquals(0.42, zombie.method_45325(class_5134.field_23728), 1e-9);
        } finally {
            slots[0] = "";
            Restore.noClass();
            zombie.method_31472();
        }
    }
}
