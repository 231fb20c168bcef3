/*
 * Builds a three-log column of the mod's amendoeira wood at 11, 71..73, -40 by setting blocks in
 * the world, breaks the bottom log with an empty hand, and checks that the server sent
 * open_timber_game and the client opened TimberScreen. The column is cleared in finally.
 */
package com.milavo.compat.jobs.client;

import static com.milavo.compat.jobs.client.Screens.fresh;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

/** Chopping a grown tree of the mod's woods (logs the world made, not the player): the server's OpenTimberGame opens the chopping game. */
class TimberScreenTest {

    @Test
    void choppingAGrownTreeOpensTheTimberGame() {
        class_3218 world = TestHost.host().player().method_51469();
        class_2248 tronco = class_7923.field_41175.method_10223(class_2960.method_60654("mmon-compat:amendoeira_log"));
        for (int y = 71; y <= 73; y++) world.method_8501(new class_2338(11, y, -40), tronco.method_9564());
        try {
            // An empty hand is set first, so the break is a bare-handed chop.
            String out = fresh("hold minecraft:air", "break 11 71 -40", "screen");
            assertTrue(out.contains("[payload S2C] mmon:open_timber_game") && out.contains("(TimberScreen)"), out);
        } finally {
            Screens.closeAll();
            // Clears all three positions, covering any logs still standing after the break.
            for (int y = 71; y <= 73; y++) world.method_8501(new class_2338(11, y, -40), class_2246.field_10124.method_9564());
        }
    }
}
