/*
 * Treats FTB Teams party teams as guilds. guildaDe finds the player's team, keeps it only if it is
 * a party team, and turns any failure into an empty result. The action methods find their team
 * through guildaDe or by id, cast it to PartyTeam and hand off to its invite, join, leave or kick.
 * A broken precondition throws IllegalStateException with a message for the player, so callers
 * must catch it and show it. criar and renomear write the display-name property and then call
 * markDirty. status only reads the team and sends one chat line per member after a summary line.
 */
package com.milavo.compat.guilds;

import com.mojang.authlib.GameProfile;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;
import dev.ftb.mods.ftbteams.api.property.TeamProperties;
import dev.ftb.mods.ftbteams.data.PartyTeam;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Guildas baseadas nas party teams do FTB Teams (membros, convites,
 *  nome de exibição e cor já vêm prontos da team). */
public final class GuildManager {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private GuildManager() {}

    /** Paleta de cores das guildas, sorteada pelo nome do dono. */
    private static final int[] CORES = {
        0x55BBFF, 0xFF7755, 0x77DD55, 0xFFCC44, 0xBB77FF,
        0xFF77BB, 0x55DDCC, 0xFFAA33, 0x9999FF, 0x66EE99
    };

    /** A guilda (party team) do jogador, se houver. */
    public static Optional<Team> guildaDe(class_3222 p) {
        // The catch includes NoClassDefFoundError, so when FTB Teams is absent the result is empty
        // rather than a crash. The filter drops non-party teams, so a player who is only in a
        // personal team counts as having no guild.
        try {
            TeamManager mgr = FTBTeamsAPI.api().getManager();
            return mgr.getTeamForPlayer(p).filter(Team::isPartyTeam);
        } catch (NoClassDefFoundError | Exception e) {
            return Optional.empty(); // FTB Teams ausente
        }
    }

    public static Team criar(class_3222 dono) throws Exception {
        TeamManager mgr = FTBTeamsAPI.api().getManager();
        String nick = dono.method_7334().getName();
        // Strips every character outside a-z, 0-9 and underscore after lowercasing. For example,
        // "Zé_Lima" becomes "guilda_zé_lima" and then "guilda_z_lima".
        String shortName = ("guilda_" + nick.toLowerCase(Locale.ROOT)).replaceAll("[^a-z0-9_]", "");
        // floorMod keeps the index in 0..9 even for a negative hashCode. For example, a hash of -3
        // gives 7, where % would give -3 and index out of bounds.
        int cor = CORES[Math.floorMod(nick.hashCode(), CORES.length)];
        // Any exception from createPartyTeam reaches the caller. The display name is then set
        // again explicitly and the team is marked dirty.
        Team t = mgr.createPartyTeam(dono, shortName, "Guilda de " + nick, Color4I.rgb(cor));
        t.setProperty(TeamProperties.DISPLAY_NAME, "Guilda de " + nick);
        t.markDirty();
        return t;
    }

    public static void convidar(class_3222 membro, class_3222 alvo) throws Exception {
        // The cast is sound because guildaDe only ever returns party teams.
        Team t = guildaDe(membro).orElseThrow(() -> new IllegalStateException("sem guilda"));
        ((PartyTeam) t).invite(membro, List.of(alvo.method_7334()));
    }

    public static void entrar(class_3222 alvo, UUID guildaId) throws Exception {
        TeamManager mgr = FTBTeamsAPI.api().getManager();
        // The team is looked up by id because the joiner has no guild yet. A stale id, such as one
        // for a disbanded guild, ends in the "guilda não existe mais" error.
        Team t = mgr.getTeamByID(guildaId).orElseThrow(() -> new IllegalStateException("guilda não existe mais"));
        ((PartyTeam) t).join(alvo);
    }

    public static void sair(class_3222 p) throws Exception {
        // Leaving is keyed by the player's UUID, not by the player object.
        Team t = guildaDe(p).orElseThrow(() -> new IllegalStateException("sem guilda"));
        ((PartyTeam) t).leave(p.method_5667());
    }

    /** Expulsa um membro (online ou offline) da guilda. */
    public static void expulsar(class_3222 quem, String nomeAlvo) throws Exception {
        Team t = guildaDe(quem).orElseThrow(() -> new IllegalStateException("você não está numa guilda"));
        MinecraftServer server = quem.method_5682();
        // The target is resolved by name, first among online players and then through the server's
        // profile lookup. It is null if neither finds it, which is how offline members can still
        // be kicked.
        class_3222 online = server.method_3760().method_14566(nomeAlvo);
        GameProfile alvo = online != null ? online.method_7334()
            : (server.method_3793() != null ? server.method_3793().method_14515(nomeAlvo).orElse(null) : null);
        if (alvo == null) throw new IllegalStateException("player \"" + nomeAlvo + "\" não encontrado");
        // The membership check runs before the self check, so naming a stranger reports "not a
        // member" first.
        if (!t.getMembers().contains(alvo.getId()))
            throw new IllegalStateException(alvo.getName() + " não é membro da sua guilda");
        // A member cannot kick themselves and is pointed to the leave action instead.
        if (alvo.getId().equals(quem.method_5667()))
            throw new IllegalStateException("pra sair da guilda use o botão Sair");
        ((PartyTeam) t).kick(quem.method_5671(), List.of(alvo));
    }

    /** Dono renomeia a guilda. */
    public static void renomear(class_3222 p, String nome) throws Exception {
        Team t = guildaDe(p).orElseThrow(() -> new IllegalStateException("você não está numa guilda"));
        // Only the owner may rename. Other members get the ★ message and the name stays unchanged.
        if (!t.getOwner().equals(p.method_5667())) throw new IllegalStateException("só o dono (★) pode renomear");
        String limpo = nome.trim();
        // Length is measured after trimming, so "  Lobos  " is stored as "Lobos" and a name of
        // only spaces is rejected.
        if (limpo.isEmpty() || limpo.length() > 32) throw new IllegalStateException("nome de 1 a 32 caracteres");
        t.setProperty(TeamProperties.DISPLAY_NAME, limpo);
        t.markDirty();
    }

    /** Status da guilda — lista de membros (★ = dono) + quem tá online. */
    public static void status(class_3222 p, Team t) {
        String nome = t.getProperty(TeamProperties.DISPLAY_NAME);
        Set<UUID> membros = t.getMembers();
        // A member counts as online when their UUID resolves to a connected player. The same
        // lookup decides the (on) and (off) tag below.
        long online = membros.stream()
            .filter(u -> p.method_5682().method_3760().method_14602(u) != null).count();
        p.method_7353(class_2561.method_43470(
            "§b⚔ " + nome + " §7— " + membros.size() + " membros (" + online + " online)"), false);
        for (UUID u : membros) {
            class_3222 sp = p.method_5682().method_3760().method_14602(u);
            // Offline names fall back to the server's profile lookup and then to "?".
            String nick = sp != null ? sp.method_7334().getName()
                : (p.method_5682().method_3793() != null
                    ? p.method_5682().method_3793().method_14512(u).map(g -> g.getName()).orElse("?") : "?");
            boolean dono = t.getOwner().equals(u);
            p.method_7353(class_2561.method_43470(
                "  §7- " + (dono ? "§6★ " : "") + nick + (sp != null ? " §a(on)" : " §8(off)")), false);
        }
    }
}
