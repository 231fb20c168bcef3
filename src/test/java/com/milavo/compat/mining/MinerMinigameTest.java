/*
 * Places two ore blocks one above the other and breaks the lower one through TestHost commands.
 * With the pickaxe, the server must send open_miner_game and leave both blocks in place. With the
 * shovel, the same block must break the plain way. The player and world come from the shared
 * TestHost, so the @AfterEach puts field_8037 into slot field_6173 to keep one test's held tool
 * out of the next.
 */
package com.milavo.compat.mining;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** Hitting a natural ore with the right pickaxe puts its vein in the miner's minigame. */
class MinerMinigameTest {

    private final class_3222 sp = TestHost.host().player();

    @AfterEach
    void emptyHand() {
        sp.method_5673(class_1304.field_6173, class_1799.field_8037);
    }

    @Test
    void pickaxeOpensTheVeinGameAndAShovelBreaksTheOreNormally() {
        class_3218 world = sp.method_51469();
        class_2248 ore = class_7923.field_41175.method_10223(class_2960.method_60655("mmon-compat", "estanho_ore"));
        class_2338 pos = new class_2338(381, 64, -387);
        world.method_8501(pos, ore.method_9564());
        // The second ore above the target makes the vein two blocks long. It also gives a block
        // that the closed game, with 0 hits, must leave standing.
        world.method_8501(pos.method_10084(), ore.method_9564());

        // "close" comes first so that a screen left open earlier cannot take the commands that
        // follow.
        String out = TestHost.say("close", "hold mmon-compat:iron_pickaxe", "break 381 64 -387");
        assertTrue(out.contains("[payload S2C] mmon:open_miner_game"), out);
        assertEquals(ore, world.method_8320(pos).method_26204()); // the game takes the break
        TestHost.say("close", "tick"); // closing the game sends its result: 0 hits, nothing breaks
        assertEquals(ore, world.method_8320(pos.method_10084()).method_26204());

        // This is the same block the game left unbroken, so the shovel break goes through the
        // normal path.
        out = TestHost.say("hold mmon-compat:iron_shovel", "break 381 64 -387");
        assertFalse(out.contains("mmon:open_miner_game"), out);
        assertTrue(out.contains("[host] broke mmon-compat:estanho_ore at 381, 64, -387"), out);
    }
}
