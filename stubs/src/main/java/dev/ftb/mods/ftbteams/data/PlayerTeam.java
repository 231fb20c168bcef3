// Stand-in for FTB Teams' player team: the one-member team every player owns.
package dev.ftb.mods.ftbteams.data;

import dev.ftb.mods.ftbteams.api.TeamRank;

import java.util.Set;
import java.util.UUID;

public final class PlayerTeam extends AbstractTeam {
    PlayerTeam(TeamManagerImpl manager, UUID playerId, String playerName) {
        // The team id is the player's id, so code keyed by the owner's id finds the team.
        super(manager, playerId, playerName, null);
    }

    @Override
    public boolean isPlayerTeam() {
        return true;
    }

    @Override
    public boolean isPartyTeam() {
        return false;
    }

    @Override
    public UUID getOwner() {
        return getId();
    }

    @Override
    public Set<UUID> getMembers() {
        return Set.of(getId());
    }

    @Override
    public TeamRank getRankForPlayer(UUID playerId) {
        return getId().equals(playerId) ? TeamRank.OWNER : TeamRank.NONE;
    }
}
