// Stand-in for FTB Chunks' ClaimedChunkManager: only what this mod calls.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.UUID;

import net.minecraft.class_3222;

public interface ClaimedChunkManager {
    /** The claim on that chunk, or null when it is not claimed. */
    ClaimedChunk getChunk(ChunkDimPos pos);

    /** The claim data of the player's own team, or null for a player FTB Teams doesn't know. */
    ChunkTeamData getPersonalData(UUID playerId);

    ChunkTeamData getOrCreateData(Team team);

    /** The claim data of the team the player is in now (the party if in one). */
    ChunkTeamData getOrCreateData(class_3222 player);
}
