// Stand-in for FTB Teams' team manager: keeps every team for the running server, and in the world's save across restarts.
package dev.ftb.mods.ftbteams.data;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2520;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * The host calls {@link #load} when the server starts, {@link #playerLoggedIn} when a player
 * joins and {@link #save} when it stops; everything else goes through {@link TeamManager}.
 */
public final class TeamManagerImpl implements TeamManager {
    private static volatile TeamManagerImpl current;

    private final MinecraftServer server;
    private final Map<UUID, Team> teams = new LinkedHashMap<>();           // by team id
    private final Map<UUID, PlayerTeam> playerTeams = new LinkedHashMap<>(); // by player id
    private final Map<UUID, PartyTeam> parties = new HashMap<>();            // player id -> party

    private TeamManagerImpl(MinecraftServer server) {
        this.server = server;
    }

    /** Starts the manager for a server that is starting, replacing any earlier one, with the teams saved in the file (none without a file). */
    public static TeamManagerImpl load(MinecraftServer server, Path file) {
        TeamManagerImpl m = new TeamManagerImpl(server);
        class_2487 saved = read(file);
        if (saved != null) for (class_2520 e : saved.method_10554("teams", 10)) m.restore((class_2487) e);
        current = m;
        return m;
    }

    private void restore(class_2487 nbt) {
        UUID id = nbt.method_25926("id");
        AbstractTeam t;
        if (nbt.method_10545("owner")) {
            PartyTeam party = new PartyTeam(this, id, nbt.method_25926("owner"), nbt.method_10558("name"), null);
            party.read(nbt);
            party.getMembers().forEach(member -> parties.put(member, party));
            t = party;
        } else {
            PlayerTeam own = new PlayerTeam(this, id, nbt.method_10558("name"));
            own.read(nbt);
            playerTeams.put(id, own);
            t = own;
        }
        teams.put(id, t);
    }

    /** Writes every team to the file, as the server stops. */
    public synchronized void save(Path file) {
        class_2499 list = new class_2499();
        for (Team t : teams.values()) list.add(((AbstractTeam) t).write());
        class_2487 nbt = new class_2487();
        nbt.method_10566("teams", list);
        write(nbt, file);
    }

    /** Writes the compound to the file (FTB Chunks saves its claims this way too). */
    public static void write(class_2487 nbt, Path file) {
        try {
            class_2507.write(nbt, file);
        } catch (IOException e) {
            throw new UncheckedIOException("Saving " + file, e);
        }
    }

    /** The compound saved in the file, null without a file. */
    public static class_2487 read(Path file) {
        try {
            return class_2507.read(file);
        } catch (IOException e) {
            throw new UncheckedIOException("Reading " + file, e);
        }
    }

    /** The loaded manager, or null when no server has loaded one. */
    public static TeamManagerImpl get() {
        return current;
    }

    MinecraftServer getServer() {
        return server;
    }

    /** Makes sure the player has an own team (named after the player) and returns it. */
    public synchronized PlayerTeam playerLoggedIn(class_3222 player) {
        UUID id = player.method_5667();
        PlayerTeam t = playerTeams.get(id);
        if (t == null) {
            t = new PlayerTeam(this, id, player.method_7334().getName());
            playerTeams.put(id, t);
            teams.put(t.getId(), t);
        }
        return t;
    }

    @Override
    public synchronized Collection<Team> getTeams() {
        return Collections.unmodifiableList(new ArrayList<>(teams.values()));
    }

    @Override
    public synchronized Map<UUID, PlayerTeam> getKnownPlayerTeams() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(playerTeams));
    }

    @Override
    public synchronized Optional<Team> getTeamByID(UUID teamId) {
        return Optional.ofNullable(teams.get(teamId));
    }

    @Override
    public synchronized Optional<Team> getTeamForPlayer(class_3222 player) {
        PlayerTeam own = playerLoggedIn(player);
        PartyTeam party = parties.get(player.method_5667());
        return Optional.of(party != null ? party : own);
    }

    @Override
    public synchronized Optional<Team> getTeamForPlayerID(UUID playerId) {
        PartyTeam party = parties.get(playerId);
        return party != null ? Optional.of(party) : Optional.ofNullable(playerTeams.get(playerId));
    }

    @Override
    public synchronized Optional<Team> getPlayerTeamForPlayerID(UUID playerId) {
        return Optional.ofNullable(playerTeams.get(playerId));
    }

    @Override
    public synchronized Team createPartyTeam(class_3222 player, String name, String description, Color4I color) {
        if (parties.containsKey(player.method_5667())) throw new IllegalStateException("You are already in a party");
        playerLoggedIn(player);
        UUID id;
        do { id = UUID.randomUUID(); } while (teams.containsKey(id));
        PartyTeam t = new PartyTeam(this, id, player.method_5667(), name, color);
        teams.put(id, t);
        parties.put(player.method_5667(), t);
        return t;
    }

    synchronized PartyTeam partyOf(UUID playerId) {
        return parties.get(playerId);
    }

    synchronized void setParty(UUID playerId, PartyTeam party) {
        if (party == null) parties.remove(playerId);
        else parties.put(playerId, party);
    }

    synchronized void removeTeam(Team team) {
        teams.remove(team.getId());
        parties.values().removeIf(p -> p == team);
    }
}
