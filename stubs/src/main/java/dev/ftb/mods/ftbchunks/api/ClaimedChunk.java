// Stand-in for FTB Chunks' ClaimedChunk: one chunk held by one team.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

public final class ClaimedChunk {
    private final ChunkTeamData teamData;
    private final ChunkDimPos pos;

    public ClaimedChunk(ChunkTeamData teamData, ChunkDimPos pos) {
        this.teamData = teamData;
        this.pos = pos;
    }

    /** The claim data of the team holding the chunk. */
    public ChunkTeamData getTeamData() {
        return teamData;
    }

    public ChunkDimPos getPos() {
        return pos;
    }

    @Override
    public String toString() {
        return "ClaimedChunk[" + pos + " by " + teamData.getTeam() + "]";
    }
}
