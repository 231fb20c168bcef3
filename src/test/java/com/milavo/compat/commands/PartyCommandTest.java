/*
 * Drives /party, which runs the guild as an FTB Teams party. The tests cover creating, renaming,
 * listing and leaving; one refusal per subcommand; and an invite followed by a join and a kick.
 * Every test ends with /party leave, so the host is back in no guild for the next one.
 */
package com.milavo.compat.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.guilds.GuildManager;

import dev.ftb.mods.ftbteams.api.property.TeamProperties;
import org.junit.jupiter.api.Test;

/** /party: the guild as an FTB Teams party, and the refusals its subcommands give. */
class PartyCommandTest {

    @Test
    void createRenameListAndLeave() {
        // The second "criar" gives the already-in-a-guild refusal. The rename's surrounding spaces
        // are trimmed, leaving "Os Bravos".
        String out = TestHost.say("/party criar", "/party criar", "/party renomear   Os Bravos  ", "/party list");
        try {
            assertTrue(out.contains("Guilda criada: §fGuilda de Player"), out);
            assertTrue(out.contains("🏰 você já está numa guilda"), out);
            assertTrue(out.contains("Guilda renomeada pra §fOs Bravos"), out);
            assertTrue(out.contains("§b⚔ Os Bravos §7— 1 membros (1 online)"), out);
            // The new name must be stored as the team's DISPLAY_NAME property, not only printed.
            assertEquals("Os Bravos", GuildManager.guildaDe(TestHost.host().player()).orElseThrow()
                    .getProperty(TeamProperties.DISPLAY_NAME));
        } finally {
            // Leaving runs in finally. The list after it must report no guild.
            out = TestHost.say("/party leave", "/party list");
        }
        assertTrue(out.contains("Você saiu da guilda"), out);
        assertTrue(out.contains("Você não está numa guilda"), out);
        assertTrue(GuildManager.guildaDe(TestHost.host().player()).isEmpty());
    }

    @Test
    void refusals() {
        // Each line meets one refusal: leave with no guild, invite an offline name, invite
        // oneself, kick oneself, and a 33-character name against the 1 to 32 limit.
        String out = TestHost.say("/party leave", "/party invite Ninguem", "/party invite Player",
                "/party criar", "/party kick Player", "/party renomear " + "x".repeat(33));
        TestHost.say("/party leave");
        assertTrue(out.contains("🏰 sem guilda"), out);
        assertTrue(out.contains("\"Ninguem\" precisa estar ONLINE"), out);
        assertTrue(out.contains("você já está na sua guilda"), out);
        assertTrue(out.contains("pra sair da guilda use o botão Sair"), out);
        assertTrue(out.contains("nome de 1 a 32 caracteres"), out);
    }

    @Test
    void anInvitedPlayerJoinsAndTheOwnerKicksThem() throws Exception {
        net.minecraft.class_3222 membro = Players.online("Recruta");
        // Inviting while in no guild first creates the guild, as "Guilda criada!" shows.
        String out = TestHost.say("/party invite Recruta");
        try {
            assertTrue(out.contains("Guilda criada!"), out);
            assertTrue(out.contains("Convite enviado pra §fRecruta"), out);
            java.util.UUID g = GuildManager.guildaDe(TestHost.host().player()).orElseThrow().getId();
            // The member joins through GuildManager.entrar directly rather than by answering the
            // invite.
            GuildManager.entrar(membro, g);
            assertEquals(g, GuildManager.guildaDe(membro).orElseThrow().getId());
            assertTrue(TestHost.say("/party list").contains("2 membros (2 online)"));
            out = TestHost.say("/party kick Recruta");
            assertTrue(out.contains("Recruta §efoi expulso da guilda"), out);
            assertTrue(GuildManager.guildaDe(membro).isEmpty());
        } finally {
            TestHost.say("/party leave");
        }
    }
}
