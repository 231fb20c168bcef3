/*
 * Tests guilds built on FTB Teams parties, using TestHost commands, client payloads and direct
 * calls. Guild items are used on the host player and on extra players created for a test. donate
 * sends a DonateGuild payload with a job and a quantity and returns the next tick's dump. armadura
 * reads the mmon:guild_miner modifier from one of the player's attributes. Each test leaves its
 * guild in finally: the host with /party leave, and players made in code with PartyTeam.leave.
 * This way the next test starts with the host outside any guild.
 */
package com.milavo.compat.guilds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;
import com.milavo.compat.mining.ModOres;
import com.milavo.compat.networking.MmonPayloads;

import dev.ftb.mods.ftbteams.api.Team;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** The guild banner (create, status, leave sneaking), the guild missions (delivery closing a level) and the diplomacy request. */
class GuildTest {

    /**
     * The job key is written first, then the quantity.
     */
    private static String donate(String job, int qtd) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(job);
        buf.method_10804(qtd);
        ClientPlayNetworking.send(new MmonPayloads.DonateGuild(MmonPayloads.toBytes(buf)));
        return TestHost.say("tick");
    }

    @Test
    void theBannerCreatesTheGuildShowsItsMembersAndSneakingLeavesIt() {
        class_3222 p = TestHost.host().player();
        try {
            // The first use creates the guild and the second shows its status, as the two messages
            // below check.
            String out = TestHost.say("hold mmon-compat:estandarte_guilda", "use item", "use item");
            assertTrue(out.contains("§a⚔ Guilda criada: "), out);
            assertTrue(out.contains("§b⚔ Guilda de Player §7— 1 membros (1 online)"), out);
            assertTrue(GuildManager.guildaDe(p).isPresent());
            // Using the banner while sneaking leaves the guild instead of showing its status.
            out = TestHost.say("sneak", "use item");
            assertTrue(out.contains("§e⚔ Você saiu da guilda"), out);
            assertTrue(GuildManager.guildaDe(p).isEmpty());
        } finally {
            // Unsneaks and leaves again, so a failed assertion above cannot leave the host
            // sneaking or in a guild.
            TestHost.say("unsneak", "/party leave");
            p.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
    }

    @Test
    void theInviteUsedOnAnotherPlayerGivesThemAStampedInviteThatJoins() {
        // The second player stands in block 5 64 0, so the use entity command below hits them.
        Players.online("Convidada").method_5808(5.5, 64, 0.5, 0f, 0f);
        try {
            String out = TestHost.say("hold mmon-compat:estandarte_guilda", "use item", "hold mmon-compat:convite_guilda",
                    "use entity player 5 64 0", "as Convidada use item", "/party list");
            assertTrue(out.contains("[actionbar Player] §a✉ Convite enviado pra Convidada"), out);
            // Two members confirm that Convidada joined the host's guild.
            assertTrue(out.contains("[to Convidada] §a⚔ Você entrou na guilda!") && out.contains("— 2 membros"), out);
        } finally {
            TestHost.say("as Convidada /party leave", "/party leave", "hold minecraft:air");
        }
    }

    @Test
    void deliveringRawOresClosesTheMinerLevel() {
        class_3222 p = TestHost.host().player();
        // The raw ore id comes from the first tier-1 ore in ModOres.ALL, so the test follows the
        // ore table.
        String t1 = ModOres.ALL.stream().filter(o -> o.tier() == 1).findFirst().orElseThrow().key();
        // Both requests carry an empty body; the test expects the matching sync payloads back on
        // the next tick.
        ClientPlayNetworking.send(new MmonPayloads.RequestDiplomacy(new byte[0]));
        ClientPlayNetworking.send(new MmonPayloads.RequestGuildMissions(new byte[0]));
        String out = TestHost.say("tick");
        assertTrue(out.contains("[payload S2C] mmon:sync_diplomacy"), out);
        assertTrue(out.contains("[payload S2C] mmon:sync_guild_missions"), out);
        TestHost.say("/party criar");
        try {
            Team g = GuildManager.guildaDe(p).orElseThrow();
            TestHost.say("hold minecraft:diamond 5");
            // Diamonds are not a miner delivery, so the donation is refused.
            assertTrue(donate("miner", 5).contains("Nenhum item válido"));
            TestHost.say("hold mmon-compat:raw_" + t1 + " 12");
            // Asking to donate 20 while holding 12 gives the 12 held, which the message shows
            // closes level 1 and leaves the hand empty.
            out = donate("miner", 20);
            assertTrue(out.contains("Doado: §f12× Miner T1 §7pra guilda — §6nível 1 fechado!"), out);
            assertTrue(out.contains("completou §f⛏ Miner nível 1"), out);
            assertTrue(out.contains("mmon:sync_guild_missions"), out);
            // The challenge level is stored per guild id and job.
            assertEquals(1, GuildChallengeState.get(p.method_5682()).level(g.getId(), "miner"));
            assertTrue(p.method_6047().method_7960());
            // the closed level gives the members its buff: +0.5 armor
            assertEquals(0.5, armadura(p).comp_2449(), 1e-9);
        } finally {
            TestHost.say("/party leave");
            p.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
        // out of the guild the buff goes at the next refresh
        TestHost.say("tick 100");
        // Once the host is out of the guild, the modifier lookup returns null.
        assertEquals(null, armadura(p));
    }

    private static net.minecraft.class_1322 armadura(class_3222 p) {
        return p.method_5996(net.minecraft.class_5134.field_23724)
                .method_6199(net.minecraft.class_2960.method_60655("mmon", "guild_miner"));
    }

    @Test
    void theProfileShowsTheGuildWithItsOwner() {
        class_3222 p = TestHost.host().player();
        // Before the host joins anything, the snapshot JSON has a null guild.
        com.google.gson.JsonObject sem = com.google.gson.JsonParser.parseString(SocialInfoService.snapshot(p)).getAsJsonObject();
        assertTrue(sem.get("guild").isJsonNull(), sem.toString());
        TestHost.say("/party criar");
        try {
            ClientPlayNetworking.send(new MmonPayloads.RequestSocialInfo(new byte[0]));
            assertTrue(TestHost.say("tick").contains("[payload S2C] mmon:sync_social_info"));
            com.google.gson.JsonObject g = com.google.gson.JsonParser.parseString(SocialInfoService.snapshot(p))
                    .getAsJsonObject().getAsJsonObject("guild");
            assertEquals("Guilda de Player", g.get("name").getAsString());
            com.google.gson.JsonObject m = g.getAsJsonArray("members").get(0).getAsJsonObject();
            assertEquals("Player", m.get("name").getAsString());
            // The host created the guild, so its only member has the owner rank.
            assertEquals("owner", m.get("rank").getAsString());
            assertTrue(m.get("online").getAsBoolean());
        } finally {
            TestHost.say("/party leave");
        }
    }

    @Test
    void proposingPeaceToAnotherGuildLeavesItPending() throws Exception {
        class_3222 p = TestHost.host().player();
        // A second player is built directly with a fixed UUID, so GuildManager.criar can give it a
        // guild of its own.
        class_3222 outro = new class_3222(p.method_5682(), p.method_51469(),
                new com.mojang.authlib.GameProfile(java.util.UUID.fromString("00000000-0000-4000-8000-0000000000b3"), "Outro"));
        Team deles = GuildManager.criar(outro);
        TestHost.say("/party criar");
        try {
            Team minha = GuildManager.guildaDe(p).orElseThrow();
            class_2540 buf = PacketByteBufs.create();
            buf.method_10814(deles.getId().toString());
            // The buffer holds the target guild's id as a string, then the action key.
            buf.method_10814("propor_paz");
            ClientPlayNetworking.send(new MmonPayloads.DiplomacyAction(MmonPayloads.toBytes(buf)));
            String out = TestHost.say("tick");
            assertTrue(out.contains("Vocês propuseram PAZ a §fGuilda de Outro"), out);
            GuildRelationsState st = GuildRelationsState.get(p.method_5682());
            // The proposal is stored as pending under the proposing guild, while the relation
            // itself stays NEUTRO.
            assertEquals("paz", st.pendente(minha.getId(), deles.getId()).tipo());
            assertEquals(minha.getId(), st.pendente(minha.getId(), deles.getId()).de());
            assertEquals(GuildRelationsState.Rel.NEUTRO, st.relation(minha.getId(), deles.getId()));
        } finally {
            TestHost.say("/party leave");
            ((dev.ftb.mods.ftbteams.data.PartyTeam) deles).leave(outro.method_5667());
        }
    }

    @Test
    void aStampedInviteBringsThePlayerIntoTheInvitingGuild() throws Exception {
        class_3222 p = TestHost.host().player();
        class_3222 outro = new class_3222(p.method_5682(), p.method_51469(),
                new com.mojang.authlib.GameProfile(java.util.UUID.fromString("00000000-0000-4000-8000-0000000000b4"), "Dona"));
        Team deles = GuildManager.criar(outro);
        try {
            String out = TestHost.say("hold mmon-compat:convite_guilda", "use item");
            assertTrue(out.contains("Clique com o convite num player pra convidá-lo"), out);
            // Dona clicks the player with her invite: a stamped one lands in the player's inventory
            class_1799 dela = new class_1799(GuildItems.CONVITE);
            ((GuildItems.ConviteItem) GuildItems.CONVITE).method_7847(dela, outro, p, net.minecraft.class_1268.field_5808);
            assertTrue(dela.method_7960());
            class_1799 carimbado = class_1799.field_8037;
            // Searches the 36 main slots for a stack carrying the GUILD component; if there are
            // several, the last match wins.
            for (int i = 0; i < 36; i++) {
                class_1799 s = p.method_31548().method_5438(i);
                if (s.method_57824(com.milavo.compat.weapons.ModComponents.GUILD) != null) carimbado = s;
            }
            assertEquals(deles.getId().toString(), carimbado.method_57824(com.milavo.compat.weapons.ModComponents.GUILD));
            // A copy goes to the main hand and the found stack is emptied, so only one stamped
            // invite remains.
            p.method_5673(class_1304.field_6173, carimbado.method_7972());
            carimbado.method_7939(0);
            out = TestHost.say("use item");
            // Using the stamped invite joins the guild whose id it carries, which is Dona's guild.
            assertTrue(out.contains("Você entrou na guilda!"), out);
            assertEquals(deles.getId(), GuildManager.guildaDe(p).orElseThrow().getId());
        } finally {
            TestHost.say("/party leave");
            ((dev.ftb.mods.ftbteams.data.PartyTeam) deles).leave(outro.method_5667());
            p.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
    }
}
