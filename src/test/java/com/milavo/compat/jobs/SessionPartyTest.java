package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import org.junit.jupiter.api.Test;

/** /grupo: the XP-sharing session group, as one player alone sees it. */
class SessionPartyTest {

    @Test
    void aloneThereIsNoGroupToJoinOrList() {
        String out = TestHost.say("/grupo convidar Player", "/grupo aceitar", "/grupo listar", "/grupo sair");
        assertTrue(out.contains("Você já joga com você mesmo."), out);
        assertTrue(out.contains("Nenhum convite pendente."), out);
        assertTrue(out.contains("Você não está num grupo. §7(/grupo convidar <player>)"), out);
        assertTrue(out.contains("§cVocê não está num grupo."), out);
    }
}
