/*
 * Forces a talent rank with /mmontest as the operator and checks that the rank counts. A
 * non-operator player sending the same command gets Unknown command and gains no rank. Clear then
 * removes the operator's override, and clearall in finally runs even if an assertion fails first.
 */
package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;

import net.minecraft.class_3222;

/** /mmontest: operators force talent ranks on themselves to try builds; others cannot. */
class MmonTestCommandTest {

    @Test
    void aForcedRankCountsUntilClearedAndOnlyForOperators() {
        class_3222 player = TestHost.host().player();
        try {
            String out = TestHost.say("/mmontest set deep_wounds 3");
            assertTrue(out.contains("deep_wounds §aforçado no rank §e3"), out);
            // The forced rank of 3 is what the rank lookup returns, with no talent points spent.
            assertEquals(3, TalentEffectsHelper.getAnyClassRank(player, "deep_wounds"));

            // The online player Curioso sends the command through its own source, without a slash.
            out = Players.command(Players.online("Curioso"), "mmontest set deep_wounds 9");
            assertTrue(out.contains("Unknown command"), out);
            assertEquals(0, TalentEffectsHelper.getAnyClassRank(Players.online("Curioso"), "deep_wounds"));

            out = TestHost.say("/mmontest clear");
            assertTrue(out.contains("seus overrides foram removidos"), out);
            // After clear, the lookup is back to 0 for the operator.
            assertEquals(0, TalentEffectsHelper.getAnyClassRank(player, "deep_wounds"));
        } finally {
            TestHost.say("/mmontest clearall");
        }
    }
}
