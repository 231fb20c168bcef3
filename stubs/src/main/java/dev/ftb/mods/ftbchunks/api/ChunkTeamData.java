// Stand-in for FTB Chunks' ChunkTeamData: a team's claims and claim limit, only what this mod calls.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.property.PrivacyProperty;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_3222;

public interface ChunkTeamData {
    Team getTeam();

    boolean isTeamMember(UUID playerId);

    /** Whether the team's setting {@code property} lets this player act in the team's claims. */
    boolean canPlayerUse(class_3222 player, PrivacyProperty property);

    Collection<ClaimedChunk> getClaimedChunks();

    /** How many chunks the team may hold, extra chunks included. */
    int getMaxClaimChunks();

    int getExtraClaimChunks();

    void setExtraClaimChunks(int extra);

    /** Claims the chunk for this team; with {@code checkOnly} it only says whether it could. */
    ClaimResult claim(class_2168 source, ChunkDimPos pos, boolean checkOnly);

    /** Releases a chunk this team holds; with {@code checkOnly} it only says whether it could. */
    ClaimResult unclaim(class_2168 source, ChunkDimPos pos, boolean checkOnly);
}
