/*
 * Checks the tool tier gate on blocks set in the shared host world. An ore that a copper pickaxe
 * cannot break is refused with a message, then breaks with an iron one. Logs are checked through
 * the before-break event and through the gate's own check with bare hands. The hand is emptied
 * after every test.
 */
package com.milavo.compat.weapons;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** A tier T resource breaks only with a tool of tier T-1 or more; tiers 0 and 1 are free. */
class ToolTierGateTest {

    private final class_3222 sp = TestHost.host().player();

    @AfterEach
    void emptyHand() {
        // Runs after each test so a held tool never carries over into the next.
        sp.method_5673(class_1304.field_6173, class_1799.field_8037);
    }

    @Test
    void t3OreRefusesCopperPickaxeAndBreaksWithIron() {
        String out = TestHost.say("place 331 64 -337 mmon-compat:aco_runico_ore",
                "hold mmon-compat:copper_pickaxe", "break 331 64 -337");
        assertTrue(out.contains("é T3 — precisa de picareta T2+ pra quebrar"), out);
        assertTrue(out.contains("[host] breaking mmon-compat:aco_runico_ore was cancelled"), out);

        sp.method_5660(true); // sneaking: the ore breaks, outside the miner's minigame
        try {
            out = TestHost.say("hold mmon-compat:iron_pickaxe", "break 331 64 -337");
        } finally {
            sp.method_5660(false);
        }
        // The iron pickaxe breaks the same block, so iron counts as T2 or more.
        assertTrue(out.contains("[host] broke mmon-compat:aco_runico_ore at 331, 64, -337"), out);
    }

    @Test
    void logGateAsksForAnAxeOneTierBelowAndLeavesT1Free() {
        // fir is a T3 wood, maple T1. Breaking goes through PlayerBlockBreakEvents.BEFORE.
        assertFalse(breakWith("mmon-compat:copper_axe", "mmon-compat:fir_log"));
        assertTrue(breakWith("mmon-compat:iron_axe", "mmon-compat:fir_log"));
        assertTrue(breakWith("mmon-compat:wooden_axe", "mmon-compat:maple_log"));
        emptyHand(); // bare hands have no tier
        // With no tool, only the tier-free maple passes, while cedar is refused.
        assertTrue(ToolTierGate.allows(sp, block("mmon-compat:maple_log")));
        assertFalse(ToolTierGate.allows(sp, block("mmon-compat:cedar_log")));
    }

    private boolean breakWith(String tool, String log) {
        TestHost.say("hold " + tool);
        class_3218 world = sp.method_51469();
        class_2338 pos = new class_2338(332, 64, -337);
        class_2680 state = block(log);
        // Every call reuses one spot, overwriting the previous log.
        world.method_8501(pos, state);
        // Calls the event's listeners directly with no block entity and returns their verdict:
        // true lets the break go on, false stops it.
        return PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, sp, pos, state, null);
    }

    private static class_2680 block(String id) {
        return class_7923.field_41175.method_10223(class_2960.method_60654(id)).method_9564();
    }
}
