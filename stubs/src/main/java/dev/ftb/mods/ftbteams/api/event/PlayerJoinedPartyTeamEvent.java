// Stand-in for FTB Teams' PlayerJoinedPartyTeamEvent: only what this mod reads.
package dev.ftb.mods.ftbteams.api.event;

import net.minecraft.class_3222;

public final class PlayerJoinedPartyTeamEvent {
    private final class_3222 player;

    public PlayerJoinedPartyTeamEvent(class_3222 player) {
        this.player = player;
    }

    /** The player who joined. */
    public class_3222 getPlayer() {
        return player;
    }
}
