/*
 * Applies damage-over-time effects to zombies spawned away from the other tests and lets server
 * ticks run them. One test checks that a DOT spreads to a neighbour, the other that a DOT ends
 * when its time is up. Each test removes its zombies afterwards, and the spread test also clears
 * its forced talent rank.
 */
package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1299;
import net.minecraft.class_1642;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** DOTs ticked by the server (PassiveEffectsTicker -> DotManager.tick). */
class DotManagerTest {

    /**
     * Spawns a zombie at y 64 at the given x and z in the player's world and returns it, so the
     * test can track it and remove it.
     */
    private static class_1642 zombie(double x, double z) {
        class_3218 world = TestHost.host().player().method_51469();
        class_1642 e = class_1299.field_6051.method_5883(world);
        e.method_5808(x, 64, z, 0f, 0f);
        world.method_8649(e);
        return e;
    }

    @Test
    void creepingDeathSpreadsToANeighbourWhileTheDotsAreWalked() {
        class_3222 caster = TestHost.host().player();
        class_1642 first = zombie(300.5, 300.5);
        // Two blocks from the first zombie along x, close enough to count as its neighbour.
        class_1642 neighbour = zombie(302.5, 300.5);
        TestHost.say("/mmontest set creeping_death 1");
        try {
            // a harmless DOT hitting every tick: each hit has a 10% chance to spread
            DotManager.apply(first, caster, 0f, 400, 1, "poison");
            assertFalse(DotManager.hasDot(neighbour.method_5667()));
            boolean spread = false;
            // At 10% per hit, the chance that 200 hits all fail to spread is 0.9^200, about 7e-10.
            // The loop stops on the first tick the neighbour carries a DOT.
            for (int t = 0; t < 200 && !spread; t++) {
                String out = TestHost.say("tick");
                // Every tick must also run without the host reporting a failure while the DOTs are
                // walked.
                assertFalse(out.contains("[host] failed"), out);
                spread = DotManager.hasDot(neighbour.method_5667());
            }
            assertTrue(spread, "the DOT spread to the neighbour");
        } finally {
            TestHost.say("/mmontest clear");
            first.method_31472();
            neighbour.method_31472();
        }
    }

    @Test
    void aDotStopsWhenItsTimeRunsOut() {
        class_1642 target = zombie(320.5, 320.5);
        // One damage every 10 ticks, with the DOT lasting 30 ticks.
        DotManager.apply(target, TestHost.host().player(), 1f, 30, 10, "bleed");
        float before = target.method_6032();
        // 40 ticks runs 10 past the DOT's end, which leaves time for it to be dropped.
        TestHost.say("tick 40");
        // three hits (ticks 10, 20, 30), then the DOT is gone
        assertTrue(Math.abs(before - 3f - target.method_6032()) < 0.001f, "health " + target.method_6032());
        assertFalse(DotManager.hasDot(target.method_5667()));
        target.method_31472();
    }
}
