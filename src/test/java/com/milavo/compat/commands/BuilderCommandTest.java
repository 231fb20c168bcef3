/*
 * Runs the /builder refusals in one chat batch: selling without the Builder level, accepting with
 * no offer, hiring without a guild, and hiring a player who lacks the job.
 */
package com.milavo.compat.commands;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import org.junit.jupiter.api.Test;

/** /builder: selling a house and hiring a builder are held to the Builder job and the guild. */
class BuilderCommandTest {

    @Test
    void withoutTheBuilderJobOrAGuildNothingIsSoldOrHired() {
        // All six lines share one output. The guild made midway is left before the asserts, so a
        // failed assert cannot leave it behind.
        String out = TestHost.say("/builder vender Outro 10", "/builder aceitar", "/builder contratar Player",
                "/party criar", "/builder contratar Player", "/builder contratos");
        TestHost.say("/party leave");
        assertTrue(out.contains("Vender casas exige Builder nível 10 (você: 0)."), out);
        assertTrue(out.contains("Nenhuma oferta válida pra você."), out);
        assertTrue(out.contains("§cVocê não está numa guilda."), out);
        assertTrue(out.contains("Player não tem a profissão Builder."), out);
        assertTrue(out.contains("§6🧱 Contratos:"), out);
    }
}
