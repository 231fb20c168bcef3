/*
 * Checks the two hand-held travel items by teleporting the host to far-off spots and using the
 * held item. The return staff always sends the player to spawn and then refuses while it
 * recharges. The surface talisman spends one of its stack per successful rise, does nothing in the
 * Nether, and refuses when the player is already at the top.
 */
package com.milavo.compat.travel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** The travel items used from the hand: the return staff and the surface talisman. */
class TravessiaItemsTest {

    @Test
    void returnStaffTakesThePlayerToSpawnThenRefusesWhileRecharging() {
        class_3222 p = TestHost.host().player();
        TestHost.say("hold mmon-compat:bastao_retorno");
        p.method_5808(800.5, 70, -800.5, 0f, 0f);
        String out = TestHost.say("use item");
        assertTrue(out.contains("[actionbar Player] §e🧭 De volta ao spawn!"), out);
        // Spawn here is (0.5, 0.5) in x and z, so a use from (800.5, -800.5) lands there.
        assertEquals(0.5, p.method_23317());
        assertEquals(0.5, p.method_23321());

        p.method_5808(800.5, 70, -800.5, 0f, 0f);
        out = TestHost.say("use item", "hold minecraft:air");
        assertTrue(out.contains("Bastão recarregando"), out);
        // The refused use leaves the player where it was.
        assertEquals(800.5, p.method_23317());
        p.method_5808(0.5, 64, 0.5, 0f, 0f);
    }

    @Test
    void surfaceTalismanRisesToTheTopUsingOneChargeButNotInTheNether() {
        class_3222 p = TestHost.host().player();
        class_3218 overworld = p.method_5682().method_30002();
        class_3218 nether = p.method_5682().method_3847(class_1937.field_25180);
        // Three talismans are held so spending one can be seen as the count going from 3 to 2.
        TestHost.say("hold mmon-compat:talisma_superficie 3");

        p.method_14251(nether, 310.5, 40, 310.5, 0f, 0f);
        String out = TestHost.say("use item");
        assertTrue(out.contains("O teto do Nether não deixa o talismã funcionar"), out);
        // The refusal in the Nether spends no charge.
        assertEquals(3, p.method_6047().method_7947());

        p.method_14251(overworld, 310.5, 10, 310.5, 0f, 0f);
        // A block is placed at y 80 over a player at y 10, so the highest solid block in this
        // column is known.
        overworld.method_8501(new class_2338(310, 80, 310), class_2246.field_10340.method_9564());
        out = TestHost.say("use item");
        assertTrue(out.contains("§b✦ Superfície!"), out);
        // The player ends one block above the placed block, at y 81, and one talisman is used up.
        assertEquals(81, p.method_23318());
        assertEquals(2, p.method_6047().method_7947());

        out = TestHost.say("use item", "hold minecraft:air");
        assertTrue(out.contains("Você já está na superfície"), out);
        p.method_5808(0.5, 64, 0.5, 0f, 0f);
    }
}
