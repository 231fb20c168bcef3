/*
 * Drives the claim features through the test host in two ways: chat lines sent with TestHost.say,
 * and client payloads built by hand with PacketByteBufs, sent through ClientPlayNetworking and
 * then handled on a "tick" line so the printed replies can be searched. Each test works on its own
 * distant chunk row (1000, 1100, 2000, 3000 or 4000), so claims left by one test do not land in
 * another's chunks. Caps are never hard-coded. They are read from
 * ChunkProgressionHelper.totalLimit, so the asserts follow whatever progression the player has.
 * Most tests undo their claims, guild or team property in finally, so later tests start from the
 * same state.
 */
package com.milavo.compat.claims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;
import com.milavo.compat.guilds.GuildBuffs;
import com.milavo.compat.guilds.GuildManager;
import com.milavo.compat.jobs.ChunkProgressionHelper;
import com.milavo.compat.networking.MmonPayloads;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbchunks.api.FTBChunksProperties;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** Personal claims (/claim, /unclaim), the caps syncLimits sets, and guild claims from the claim grid. */
class ClaimsTest {

    private static class_3222 player() {
        return TestHost.host().player();
    }

    /** Runs the lines with the player standing in chunk (cx, cz); puts the player back after. */
    private static String at(int cx, int cz, String... lines) {
        class_3222 p = player();
        // The position is saved before moving so finally can put it back even when a line throws.
        double x = p.method_23317(), y = p.method_23318(), z = p.method_23321();
        // cx * 16 + 8 is the middle block of the chunk, so chunk 1100 becomes block 17608; y is
        // fixed at 70.
        p.method_5814(cx * 16 + 8, 70, cz * 16 + 8);
        try {
            return TestHost.say(lines);
        } finally {
            p.method_5814(x, y, z);
        }
    }

    /**
     * Looked up again on every call, so the tests always read the current caps and claims of the
     * host's personal FTB Chunks data.
     */
    private static ChunkTeamData pessoal() {
        return FTBChunksAPI.api().getManager().getPersonalData(player().method_5667());
    }

    @Test
    void aStrangerCannotBreakInThePlayersClaim() {
        // Estranha stands at block x 17610, which is still inside chunk 1100 (17600 to 17615), the
        // same chunk the host claims below.
        Players.online("Estranha").method_5814(1100 * 16 + 10, 70, 1100 * 16 + 8);
        try {
            // 17608 is 1100 * 16 + 8, so the table sits in the claimed chunk.
            at(1100, 1100, "/claim", "place 17608 70 17608 mmon-compat:battle_table");
            String out = TestHost.say("as Estranha break 17608 70 17608");
            // The host prints this line when the break is blocked, which shows the claim protects
            // against a non-member.
            assertTrue(out.contains("[host] breaking mmon-compat:battle_table was cancelled"), out);
        } finally {
            // Cleanup releases the chunk, removes the table and sets the held item to air.
            at(1100, 1100, "/unclaim", "break 17608 70 17608", "hold minecraft:air");
        }
    }

    @Test
    void claimUpToTheLimitThenRefuse() {
        int limite = ChunkProgressionHelper.totalLimit(player().method_5682(), player());
        // livres is the cap minus the chunks already claimed, so the loop fills exactly to the cap
        // however many claims came before. With a cap of 5 and 1 chunk claimed, the loop claims 4
        // chunks, x 1000 to 1003.
        int livres = limite - pessoal().getClaimedChunks().size();
        assertTrue(livres > 0);
        for (int i = 0; i < livres; i++) {
            String out = at(1000 + i, 1000, "/claim");
            assertTrue(out.contains("Chunk pessoal clamado"), out);
        }
        // The chunk after the last free one is one past the cap, so the refusal must show
        // limite/limite.
        String cheio = at(1000 + livres, 1000, "/claim");
        assertTrue(cheio.contains("Claim limit reached (" + limite + "/" + limite + ")"), cheio);
        // The refused chunk was never claimed, so /unclaim reports it as not claimed.
        assertTrue(at(1000 + livres, 1000, "/unclaim").contains("Chunk não está clamado"));
        for (int i = 0; i < livres; i++) {
            String out = at(1000 + i, 1000, "/unclaim");
            assertTrue(out.contains("Chunk pessoal liberado"), out);
        }
        // The mod's own register, PersonalClaimsState, must hold no key containing ";1000" once
        // every chunk in the row is released.
        assertTrue(PersonalClaimsState.get(player().method_5682()).of(player().method_5667()).stream()
                .noneMatch(k -> k.contains(";1000")));
        // the spawn area stays public
        assertTrue(at(0, 0, "/claim").contains("Área do SPAWN"));
    }

    @Test
    void repeatedSyncsKeepTheCapsAndTheGuildSumsItsMembers() {
        class_3222 p = player();
        int limite = ChunkProgressionHelper.totalLimit(p.method_5682(), p);
        // Running syncLimits three times shows that it sets the cap instead of adding to it: after
        // each call the max is still totalLimit.
        for (int i = 0; i < 3; i++) {
            ClaimService.syncLimits(p);
            assertEquals(limite, pessoal().getMaxClaimChunks());
        }
        TestHost.say("/party criar");
        try {
            Team g = GuildManager.guildaDe(p).orElseThrow();
            ChunkTeamData gd = FTBChunksAPI.api().getManager().getOrCreateData(g);
            for (int i = 0; i < 3; i++) {
                ClaimService.syncLimits(p);
                // The guild cap is the member's limit plus guildChunkBonus. With one member, a
                // limit of 10 and a bonus of 5 give 15, and repeated syncs must not grow it.
                assertEquals(limite + GuildBuffs.guildChunkBonus(p.method_5682(), g), gd.getMaxClaimChunks());
            }
        } finally {
            TestHost.say("/party leave");
        }
    }

    /**
     * Payload layout: one action byte, then chunk x and z as ints, wrapped into ClaimGridAction.
     * As the asserts show, 1 claims and 2 releases.
     */
    private static void grade(int acao, int cx, int cz) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeByte(acao);
        buf.writeInt(cx);
        buf.writeInt(cz);
        ClientPlayNetworking.send(new MmonPayloads.ClaimGridAction(MmonPayloads.toBytes(buf)));
    }

    @Test
    void gridClaimsForTheGuildAndRemovesByOwner() {
        grade(1, 2000, 2000);
        // The "tick" lets the server handle the queued payload. Before any guild exists, the claim
        // is refused.
        String semGuilda = TestHost.say("tick");
        assertTrue(semGuilda.contains("Você não está numa guilda"), semGuilda);
        TestHost.say("/party criar");
        try {
            grade(1, 2000, 2000);
            String out = TestHost.say("tick");
            assertTrue(out.contains("Chunk clamado pra Guilda de Player"), out);
            // After a successful grid claim, the server also sends the grid sync back to the
            // client.
            assertTrue(out.contains("[payload S2C] mmon:sync_claim_grid"), out);
            grade(2, 2000, 2000);
            out = TestHost.say("tick");
            assertTrue(out.contains("Chunk da guilda liberado"), out);
            // Once released, the chunk has no owner, so getChunk in the player's dimension returns
            // null.
            assertNull(FTBChunksAPI.api().getManager().getChunk(
                    new dev.ftb.mods.ftblibrary.math.ChunkDimPos(player().method_51469().method_27983(), 2000, 2000)));
        } finally {
            TestHost.say("/party leave");
        }
    }

    /**
     * Three strings in a fixed order: scope, key, value.
     */
    private static void setting(String scope, String key, String value) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(scope);
        buf.method_10814(key);
        buf.method_10814(value);
        ClientPlayNetworking.send(new MmonPayloads.SetClaimSetting(MmonPayloads.toBytes(buf)));
    }

    @Test
    void personalSettingsAreStoredOnTheTeamAndBadOnesRefused() {
        Team pessoal = FTBTeamsAPI.api().getManager().getPlayerTeamForPlayerID(player().method_5667()).orElseThrow();
        // The current PvP value is saved so finally can restore it, and so the test flips whatever
        // value it finds.
        boolean pvp = pessoal.getProperty(FTBChunksProperties.ALLOW_PVP);
        try {
            // Four settings are handled in one tick: a valid PvP flip, an unknown key, an edit
            // value that enum parsing rejects ("No enum constant"), and a guild-scope change made
            // while in no guild.
            setting("personal", "pvp", String.valueOf(!pvp));
            setting("personal", "voar", "true");
            setting("personal", "edit", "ninguem");
            setting("guild", "pvp", "true");
            String out = TestHost.say("tick");
            // The expected label comes from ClaimService.rotulo itself, so the assert does not
            // depend on its wording.
            assertTrue(out.contains("PvP → §f" + ClaimService.rotulo(String.valueOf(!pvp))), out);
            assertTrue(out.contains("Opção desconhecida: voar"), out);
            assertTrue(out.contains("No enum constant"), out);
            assertTrue(out.contains("Sem guilda"), out);
            assertTrue(out.contains("[payload S2C] mmon:claim_settings_sync"), out);
            // The flip must be stored as the personal team's ALLOW_PVP property, not only
            // announced in chat.
            assertEquals(!pvp, pessoal.getProperty(FTBChunksProperties.ALLOW_PVP));
        } finally {
            pessoal.setProperty(FTBChunksProperties.ALLOW_PVP, pvp);
        }
    }

    /**
     * One direction flag (true moves the chunk to the guild), then chunk x and z as ints.
     */
    private static void transfer(boolean paraGuilda, int cx, int cz) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeBoolean(paraGuilda);
        buf.writeInt(cx);
        buf.writeInt(cz);
        ClientPlayNetworking.send(new MmonPayloads.ClaimTransfer(MmonPayloads.toBytes(buf)));
    }

    @Test
    void aChunkMovesBetweenThePersonalClaimAndTheGuild() {
        TestHost.say("/party criar");
        try {
            assertTrue(at(3000, 3000, "/claim").contains("Chunk pessoal clamado"));
            transfer(true, 3000, 3000);
            String out = TestHost.say("tick");
            assertTrue(out.contains("Chunk transferido pra guilda"), out);
            Team g = GuildManager.guildaDe(player()).orElseThrow();
            ChunkDimPos pos = new ChunkDimPos(player().method_51469().method_27983(), 3000, 3000);
            // Ownership is checked in FTB Chunks itself: the chunk's team id must equal the
            // guild's id.
            assertEquals(g.getId(), FTBChunksAPI.api().getManager().getChunk(pos).getTeamData().getTeam().getId());
            transfer(false, 3000, 3000);
            out = TestHost.say("tick");
            assertTrue(out.contains("Chunk transferido pro seu claim pessoal"), out);
            // A plain /unclaim succeeding shows the chunk is personal again; it also serves as
            // cleanup.
            assertTrue(at(3000, 3000, "/unclaim").contains("Chunk pessoal liberado"));
        } finally {
            TestHost.say("/party leave");
        }
    }

    @Test
    void chunksShowsTheLimitFromTheProgression() {
        int limite = ChunkProgressionHelper.totalLimit(player().method_5682(), player());
        String out = TestHost.say("/chunks");
        // /chunks must print the same limit that the progression computes.
        assertTrue(out.contains("§7Limite de chunks: §a" + limite), out);
    }

    @Test
    void leavingTheGuildKeepsOnlyTheRegisteredPersonalChunks() {
        class_3222 p = player();
        // console is the source used to claim and unclaim straight through FTB Chunks, bypassing
        // the mod's commands.
        net.minecraft.class_2168 console = p.method_5682().method_3739().method_9217();
        // Chunk 4001 sits next to the registered chunk 4000.
        ChunkDimPos solto = new ChunkDimPos(p.method_51469().method_27983(), 4001, 4000);
        assertTrue(at(4000, 4000, "/claim").contains("Chunk pessoal clamado"));
        try {
            ClaimService.syncLimits(p);
            // One extra chunk is added so the direct claim is not refused by the cap syncLimits
            // has just set.
            pessoal().setExtraClaimChunks(pessoal().getExtraClaimChunks() + 1);
            assertTrue(pessoal().claim(console, solto, false).isSuccess());   // not through the mod: not registered
            // Creating and then leaving a guild triggers the personal cleanup: the directly
            // claimed 4001 is dropped and the registered 4000 is kept.
            TestHost.say("/party criar", "/party leave");
            assertNull(FTBChunksAPI.api().getManager().getChunk(solto));
            assertTrue(at(4000, 4000, "/unclaim").contains("Chunk pessoal liberado"));
        } finally {
            // Releases 4001 in case it is still held, then syncLimits sets the cap again.
            pessoal().unclaim(console, solto, false);
            ClaimService.syncLimits(p);
        }
    }
}
