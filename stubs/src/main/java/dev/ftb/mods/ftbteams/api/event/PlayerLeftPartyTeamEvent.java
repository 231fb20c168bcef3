// Stand-in for FTB Teams' PlayerLeftPartyTeamEvent: only what this mod reads.
package dev.ftb.mods.ftbteams.api.event;

import dev.ftb.mods.ftbteams.api.Team;

import java.util.UUID;

import net.minecraft.class_3222;

public final class PlayerLeftPartyTeamEvent {
    private final Team playerTeam;
    private final UUID playerId;
    private final class_3222 player;

    public PlayerLeftPartyTeamEvent(Team playerTeam, UUID playerId, class_3222 player) {
        this.playerTeam = playerTeam;
        this.playerId = playerId;
        this.player = player;
    }

    /** The leaving player's own team, which is the player's team again from now on. */
    public Team getPlayerTeam() {
        return playerTeam;
    }

    public UUID getPlayerId() {
        return playerId;
    }

    /** The player, or null when the player is offline (e.g. kicked while away). */
    public class_3222 getPlayer() {
        return player;
    }
}
