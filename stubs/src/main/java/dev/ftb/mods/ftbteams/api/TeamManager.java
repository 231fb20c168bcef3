// Stand-in for FTB Teams' TeamManager: only what this mod calls.
package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftblibrary.icon.Color4I;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_3222;

public interface TeamManager {
    /** Every team: the players' own teams and the party teams. */
    Collection<Team> getTeams();

    /** The own (player) team of every player the manager knows, by player id. */
    Map<UUID, ? extends Team> getKnownPlayerTeams();

    Optional<Team> getTeamByID(UUID teamId);

    /** The team the player is in now: the party team if in one, else the player's own team. */
    Optional<Team> getTeamForPlayer(class_3222 player);

    /** Same as {@link #getTeamForPlayer} by player id; empty for a player never seen. */
    Optional<Team> getTeamForPlayerID(UUID playerId);

    /** The player's own team, even while the player is in a party. */
    Optional<Team> getPlayerTeamForPlayerID(UUID playerId);

    /**
     * Creates a party team owned by {@code player}, who must not be in a party already.
     *
     * @param name        the team's display name; the short name is made from it
     * @param description not shown anywhere by this replacement
     * @param color       the team colour, or null for one derived from the team id
     */
    Team createPartyTeam(class_3222 player, String name, String description, Color4I color);
}
