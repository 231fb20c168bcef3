/*
 * Places a plains village over the box -2100..-2090, 60..70, 2100..2110 through the host's
 * structure line and checks both protections. The before-break event refuses a stranger's break
 * inside the village and allows one outside it, with a chat warning. A /claim from inside one of
 * its chunks is refused.
 */
package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** A village placed with the start's `structure` line, found by the village protection and the claim veto. */
class StructureProtectionTest {
    private static final String VILA = "structure minecraft:village_plains -2100 60 2100 -2090 70 2110";

    @Test
    void aStrangerCannotBreakAVillageBlock() {
        TestHost.say(VILA);
        class_3222 estranho = Players.online("Aldeao");
        class_3218 world = estranho.method_51469();
        // dentro lies inside the box, while fora sits at x -2080, 10 blocks east of its edge at
        // -2090, so only the first is protected.
        class_2338 dentro = new class_2338(-2095, 64, 2105), fora = new class_2338(-2080, 64, 2105);
        world.method_8501(dentro, class_2246.field_10161.method_9564());
        world.method_8501(fora, class_2246.field_10161.method_9564());
        String out = Players.capture(() -> {
            // Calls the event's invoker directly, with no block entity; false means the break was
            // refused.
            assertFalse(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, estranho, dentro, world.method_8320(dentro), null));
            assertTrue(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, estranho, fora, world.method_8320(fora), null));
        });
        assertTrue(out.contains("A vila é protegida"), out);
    }

    @Test
    void claimInAStructureChunkIsVetoed() {
        class_3222 p = TestHost.host().player();
        // The return move is built from the position read before the commands run, so the player
        // goes back to where he stood.
        String out = TestHost.say(VILA, "move -2095 64 2105", "/claim", "move " + p.method_23317() + " " + p.method_23318() + " " + p.method_23321());
        assertTrue(out.contains("ESTRUTURA NATURAL"), out);
    }
}
