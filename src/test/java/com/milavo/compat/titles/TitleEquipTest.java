/*
 * Drives the title and guild-symbol requests exactly as a client would send them: each helper
 * packs its arguments into a fresh buffer, sends the payload, and returns the captured chat and
 * payload log. The title test relies on the claimed-rewards state being checked before a title is
 * stored in the titles state. The symbol test needs the host in a guild, so it creates one when
 * missing and leaves it at the end.
 */
package com.milavo.compat.titles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.rewards.ClaimedRewardsState;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_3222;

/** Titles from the shipped rewards: only a claimed one can be equipped; equipping resends every nameplate. */
class TitleEquipTest {

    /**
     * Writes only the title id into the buffer; an empty id is how the client asks to take the
     * current title off.
     */
    private static String equip(String id) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(id);
        return Players.capture(() -> ClientPlayNetworking.send(new MmonPayloads.EquipTitle(MmonPayloads.toBytes(buf))));
    }

    @Test
    void onlyAClaimedTitleIsEquippedAndEmptyRemovesIt() {
        class_3222 p = TestHost.host().player();
        assertFalse(TitleCatalog.all().isEmpty());
        TitleCatalog.Title t = TitleCatalog.all().get(0);
        ClaimedRewardsState claimed = ClaimedRewardsState.get(p.method_5682());
        TitlesState titles = TitlesState.get(p.method_5682());

        // The claim may already exist from an earlier run, so the refusal is checked only when it
        // is missing, and then the claim is set so the next equip can succeed.
        if (!claimed.hasClaimed(p.method_5667(), t.id())) {
            assertTrue(equip(t.id()).contains("§cVocê ainda não tem esse título."));
            claimed.setClaimed(p.method_5667(), t.id());
        }
        String out = equip(t.id());
        assertTrue(out.contains("§a🏷 Título equipado: §f" + t.display()), out);
        // A successful equip resends both the titles list and the nameplates, so other players see
        // the new title.
        assertTrue(out.contains("[payload S2C] mmon:sync_titles"), out);
        assertTrue(out.contains("[payload S2C] mmon:sync_nameplates"), out);
        assertEquals(t.id(), titles.of(p.method_5667()).titleId());

        // After removal the stored id is the empty string, not null.
        assertTrue(equip("").contains("§7Título removido."));
        assertEquals("", titles.of(p.method_5667()).titleId());
        // An unknown id gets the same message as an unclaimed one, because it can never be in the
        // claimed set.
        assertTrue(equip("nao_existe").contains("§cVocê ainda não tem esse título."));
    }

    /**
     * Writes the icon number first, then the border name; an icon of -1 clears the symbol.
     */
    private static String symbol(int icon, String border) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(icon);
        buf.method_10814(border);
        return Players.capture(() -> ClientPlayNetworking.send(new MmonPayloads.SetGuildSymbol(MmonPayloads.toBytes(buf))));
    }

    @Test
    void guildSymbolNeedsTheClanLevelOfTheIconAndBorder() {
        class_3222 p = TestHost.host().player();
        boolean hadGuild = com.milavo.compat.guilds.GuildManager.guildaDe(p).isPresent();
        // The symbol belongs to a guild, so one is created for a host without one and left again
        // at the end.
        if (!hadGuild) TestHost.say("/party criar");
        // A fresh guild is below both unlock levels: icon 10 needs clan level 10, and the border
        // "dupla" needs 25 even with the allowed icon 2.
        assertTrue(symbol(10, "none").contains("§cEsse ícone abre no nível de clã 10."));
        assertTrue(symbol(2, "dupla").contains("§cEssa borda abre no nível de clã 25."));
        String out = symbol(2, "none");
        assertTrue(out.contains("§a🎨 Símbolo da guilda: §fmachado §7(sem borda)"), out);
        assertTrue(out.contains("[payload S2C] mmon:sync_nameplates"), out);
        assertTrue(symbol(-1, "none").contains("§7Símbolo da guilda removido."));
        if (!hadGuild) TestHost.say("/party leave");
    }
}
