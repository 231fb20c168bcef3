/*
 * Runs the passive-effect pass with forced talent ranks: called directly for escape artist, and
 * through server ticks for a bard aura. The aura test places the caster, a group member 4 blocks
 * away and another member 30 blocks away, and checks that the effect reaches only the first two.
 * Both tests remove their talent overrides, and they restore effects and health, or group
 * membership and positions.
 */
package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;

import net.minecraft.class_1294;
import net.minecraft.class_3222;

/** The server tick's passive pass: a bard aura reaches the caster and the group members in range. */
class PassiveEffectsTickerTest {

    @Test
    void escapeArtistGrantsNoAbsorptionHearts() {
        class_3222 player = TestHost.host().player();
        // Absorption is removed first, so its absence afterwards is the passive's doing.
        player.method_6016(class_1294.field_5898);
        // Health is set to 2 before the pass, and the activation message is expected at this
        // health.
        player.method_6033(2f);
        TestHost.say("/mmontest set escape_artist 1");
        try {
            // Calls the pass once directly and captures the messages it sends.
            String out = Players.capture(() -> PassiveEffectsTicker.applyPassives(player));
            assertTrue(out.contains("Escape Artist activated!"), out);
            assertNotNull(player.method_6112(class_1294.field_5907)); // Resistance
            assertNull(player.method_6112(class_1294.field_5898));    // no Absorption
        } finally {
            TestHost.say("/mmontest clear");
            // Removes the effects the pass may have granted, plus absorption, then restores full
            // health.
            for (var effect : new net.minecraft.class_6880[] {class_1294.field_5907, class_1294.field_5905,
                    class_1294.field_5904, class_1294.field_5898}) player.method_6016(effect);
            player.method_6033(player.method_6063());
        }
    }

    @Test
    void anAuraBuffsTheCasterAndGroupMembersInRangeOnly() {
        class_3222 bard = TestHost.host().player();
        class_3222 near = Players.online("Perto");
        class_3222 far = Players.online("Longe");
        bard.method_5808(0.5, 64, 0.5, 0f, 0f);
        near.method_5808(4.5, 64, 0.5, 0f, 0f);
        far.method_5808(30.5, 64, 0.5, 0f, 0f);
        // The aura's effect is cleared from all three players first, so a later non-null result
        // comes from the aura.
        for (class_3222 p : new class_3222[] {bard, near, far}) p.method_6016(class_1294.field_5917);
        // Both players join the bard's group, so distance is the only difference between them.
        TestHost.say("/grupo convidar Perto");
        Players.command(near, "grupo aceitar");
        TestHost.say("/grupo convidar Longe");
        Players.command(far, "grupo aceitar");
        TestHost.say("/mmontest set swift_march 1");
        try {
            TestHost.say("tick 200"); // one slow pass every 200 ticks
            assertNotNull(bard.method_6112(class_1294.field_5917));
            assertNotNull(near.method_6112(class_1294.field_5917));
            assertNull(far.method_6112(class_1294.field_5917)); // beyond the 8-block aura
        } finally {
            TestHost.say("/mmontest clear", "/grupo sair");
            // Both players are moved far off so their positions do not affect other tests.
            near.method_5808(1000.5, 64, 1000.5, 0f, 0f); // out of the way of other tests
            far.method_5808(1000.5, 64, 1000.5, 0f, 0f);
        }
    }
}
