// Stand-in for FTB Chunks' claim manager: keeps every claimed chunk and each team's claim data in memory.
package dev.ftb.mods.ftbchunks.data;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.ClaimedChunkManager;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.data.TeamManagerImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;

/** Public with public members: the mod also reaches it by reflection. */
public final class ClaimedChunkManagerImpl implements ClaimedChunkManager {
    private static ClaimedChunkManagerImpl current;

    private final TeamManagerImpl teams;
    private final Map<ChunkDimPos, ClaimedChunk> chunks = new HashMap<>();
    private final Map<UUID, ChunkTeamDataImpl> data = new HashMap<>();  // by team id

    private ClaimedChunkManagerImpl(TeamManagerImpl teams) {
        this.teams = teams;
    }

    /** The claims that go with the loaded FTB Teams manager; a new server starts with none. */
    public static synchronized ClaimedChunkManagerImpl get() {
        TeamManagerImpl t = TeamManagerImpl.get();
        if (t == null) throw new IllegalStateException("FTB Chunks: FTB Teams manager is not loaded (no server running)");
        if (current == null || current.teams != t) current = new ClaimedChunkManagerImpl(t);
        return current;
    }

    @Override
    public synchronized ClaimedChunk getChunk(ChunkDimPos pos) {
        ClaimedChunk c = chunks.get(pos);
        // A claim of a team that has since been disbanded is dropped here.
        if (c != null && teams.getTeamByID(c.getTeamData().getTeam().getId()).isEmpty()) {
            ((ChunkTeamDataImpl) c.getTeamData()).forget(pos);
            chunks.remove(pos);
            return null;
        }
        return c;
    }

    @Override
    public synchronized ChunkTeamData getPersonalData(UUID playerId) {
        return teams.getPlayerTeamForPlayerID(playerId).map(this::getOrCreateData).orElse(null);
    }

    @Override
    public synchronized ChunkTeamDataImpl getOrCreateData(Team team) {
        return data.computeIfAbsent(team.getId(), id -> new ChunkTeamDataImpl(this, team));
    }

    @Override
    public synchronized ChunkTeamData getOrCreateData(class_3222 player) {
        return getOrCreateData(teams.getTeamForPlayer(player).orElseThrow());
    }

    synchronized void put(ClaimedChunk chunk) {
        chunks.put(chunk.getPos(), chunk);
    }

    synchronized void remove(ChunkDimPos pos) {
        chunks.remove(pos);
    }
}
