package com.milavo.compat.commands;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.guilds.GuildManager;

import net.minecraft.class_3222;

/** /builder contracts: a guild hires a Builder, both list the contract, and the Builder can leave it. */
class BuilderContractsTest {

    @Test
    void guildHiresABuilderWhoListsAndEndsTheContract() {
        class_3222 p = TestHost.host().player();
        boolean hadGuild = GuildManager.guildaDe(p).isPresent();
        if (!hadGuild) TestHost.say("/party criar");
        class_3222 worker = Players.online("Pedreiro");
        TestHost.say("/jobs setlevel Pedreiro builder 3");

        String out = TestHost.say("/builder contratar Pedreiro");
        assertTrue(out.contains("[to Player] §a🧱 Pedreiro contratado por 7 dias"), out);
        assertTrue(out.contains("[to Pedreiro] §6🧱 A guilda "), out);
        // The guild's list names the worker (the server's user cache knows each player that joined).
        out = TestHost.say("/builder contratos");
        assertTrue(out.contains("guilda contratou §fPedreiro §7("), out);
        out = Players.command(worker, "builder contratos");
        assertTrue(out.contains("você trabalha pra §f"), out);
        out = Players.command(worker, "builder sair");
        assertTrue(out.contains("[to Pedreiro] §e🧱 1 contrato(s) encerrado(s)."), out);
        assertTrue(TestHost.say("/builder demitir Pedreiro").contains("Pedreiro não tinha contrato."));
        if (!hadGuild) TestHost.say("/party leave");
    }
}
