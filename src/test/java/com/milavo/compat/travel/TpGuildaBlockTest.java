/*
 * Checks the guild teleport stone from two sides: a guild member sees a menu of guildmates and is
 * moved to one, and a player with no guild is turned away. The first test makes sure host and mate
 * share a guild, either through the invite command or by joining the mate directly. It then uses
 * the stone, clicks the first menu slot, and undoes the guild and position changes at the end.
 */
package com.milavo.compat.travel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.milavo.compat.commands.Players;
import com.milavo.compat.guilds.GuildManager;

import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_243;
import net.minecraft.class_2350;

/** The guild teleport stone: a menu of online guildmates; a click goes to one. */
class TpGuildaBlockTest {

    @Test
    void stoneListsGuildmatesAndClickTeleportsToOne() throws Exception {
        class_3222 p = TestHost.host().player();
        class_3222 mate = Players.online("Guildmate");
        mate.method_5808(120.5, 64, 40.5, 0f, 0f);
        boolean hadGuild = GuildManager.guildaDe(p).isPresent();
        TestHost.say("/party invite Guildmate");
        // The invite alone may not put the mate in the guild, so the mate joins the host's guild
        // by id; orElseThrow fails the test if the host has no guild by then.
        if (GuildManager.guildaDe(mate).isEmpty()) GuildManager.entrar(mate, GuildManager.guildaDe(p).orElseThrow().getId());

        TestHost.say("place 30 64 30 mmon-compat:pedra_tp_guilda");
        TestHost.say("use block 30 64 30");
        // The menu is the host's open container, and its slot 0 holds a paper named after the only
        // online guildmate.
        class_1799 paper = p.field_7512.method_7611(0).method_7677();
        assertTrue(paper.method_7964().getString().contains("Guildmate"), paper.method_7964().getString());

        // Clicking slot 0 of that container is the menu choice; the host lands on the mate's x
        // coordinate of 120.5.
        String out = Players.capture(() -> p.field_7512.method_7593(0, 0, class_1713.field_7790, p));
        assertTrue(out.contains("[actionbar Player] §b🏰 Você foi até Guildmate!"), out);
        assertEquals(120.5, p.method_23317());
        // The teleport also completes the tutorial advancement for the guild stone.
        assertTrue(p.method_14236().method_12882(p.method_5682().method_3851()
                .method_12896(class_2960.method_60655("mmon-compat", "tutorial/s6_tp_guilda"))).method_740());

        // A second use within the cooldown is refused.
        out = TestHost.say("use block 30 64 30");
        // The stone used a moment ago is still recharging, so the same block refuses a second use.
        assertTrue(out.contains("Pedra recarregando"), out);
        p.method_5808(0.5, 64, 0.5, 0f, 0f);
        TestHost.say("/party kick Guildmate");
        if (!hadGuild) TestHost.say("/party leave");
    }

    @Test
    void playerWithoutGuildIsTurnedAway() {
        class_3222 loner = Players.online("Loner");
        class_2338 pos = new class_2338(34, 64, 30);
        TestHost.say("place 34 64 30 mmon-compat:pedra_tp_guilda");
        // The loner is not the host, so the block's use method is called directly, with a hit on
        // the top face at the block's centre.
        String out = Players.capture(() -> loner.method_51469().method_8320(pos).method_55781(loner.method_51469(), loner,
                new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false)));
        assertTrue(out.contains("[actionbar Loner] §7Só membros de guilda usam esta pedra"), out);
    }
}
