/*
 * Runs /grupo commands as the host player and as extra online players and checks the replies.
 * Alone, inviting oneself, accepting, listing and leaving each fail with their own message. With
 * others, a leader who accepts another player's invite leaves his own group gone for its member.
 */
package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;
import org.junit.jupiter.api.Test;

import net.minecraft.class_3222;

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

    @Test
    void aLeaderWhoJoinsAnotherGroupDissolvesHisOwn() {
        class_3222 membro = Players.online("Membro");
        class_3222 outro = Players.online("Outro");
        try {
            TestHost.say("/grupo convidar Membro");
            // Membro is now in the group Player leads.
            Players.command(membro, "grupo aceitar");
            Players.command(outro, "grupo convidar Player");
            TestHost.say("/grupo aceitar");
            String out = Players.command(membro, "grupo listar");
            // Player's accepting Outro's invite dissolved the group Membro had joined.
            assertTrue(out.contains("Você não está num grupo."), out);
        } finally {
            // Every player leaves, so no group outlives the test.
            TestHost.say("/grupo sair");
            Players.command(outro, "grupo sair");
            Players.command(membro, "grupo sair");
        }
    }
}
