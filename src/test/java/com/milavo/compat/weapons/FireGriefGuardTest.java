/*
 * Checks the flint-and-steel guard on the shared host world. Lighting a block with nothing
 * flammable nearby goes through, while the same use with planks next to it is refused with a chat
 * message and a different use result. The placed blocks and the held item are cleared in a finally
 * block so the world is left as found.
 */
package com.milavo.compat.weapons;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** Flint and steel is refused where the fire would touch a flammable block. */
class FireGriefGuardTest {

    @Test
    void lightingNextToPlanksIsRefusedAndOnBareStoneGoesOn() {
        class_3222 sp = TestHost.host().player();
        class_3218 world = sp.method_51469();
        class_2338 stone = new class_2338(402, 64, -407);
        // The planks sit one block up and one along x from the stone, so they touch the spot above
        // the stone where the fire would go rather than the stone itself.
        class_2338 planks = new class_2338(401, 65, -407);
        world.method_8501(stone, class_2246.field_10340.method_9564());
        try {
            TestHost.say("hold minecraft:flint_and_steel");
            String out = TestHost.say("use block 402 64 -407");
            assertTrue(out.contains("use minecraft:stone at 402, 64, -407: field_5811"), out);

            world.method_8501(planks, class_2246.field_10161.method_9564());
            out = TestHost.say("use block 402 64 -407");
            assertTrue(out.contains("Atear fogo perto de blocos inflamáveis está desabilitado."), out);
            assertTrue(out.contains("use minecraft:stone at 402, 64, -407: field_5814"), out);
        } finally {
            world.method_8501(planks, class_2246.field_10124.method_9564());
            world.method_8501(stone, class_2246.field_10124.method_9564());
            sp.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
    }
}
