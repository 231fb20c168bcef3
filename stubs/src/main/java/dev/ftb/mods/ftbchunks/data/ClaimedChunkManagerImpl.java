// Stand-in for FTB Chunks' claim manager: keeps every claimed chunk and each team's claim data, and in the world's save across restarts.
package dev.ftb.mods.ftbchunks.data;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.ClaimedChunkManager;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.data.TeamManagerImpl;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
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

    /** Starts the claims of the teams just loaded with the claims saved in the file (none without a file). */
    public static synchronized void load(Path file) {
        ClaimedChunkManagerImpl m = get();
        class_2487 saved = TeamManagerImpl.read(file);
        if (saved == null) return;
        for (class_2520 e : saved.method_10554("teams", 10)) {
            class_2487 nbt = (class_2487) e;
            m.teams.getTeamByID(nbt.method_25926("team")).ifPresent(team -> m.getOrCreateData(team).read(nbt));
        }
    }

    /** Writes every team's claim data to the file, as the server stops. */
    public synchronized void save(Path file) {
        class_2499 list = new class_2499();
        for (ChunkTeamDataImpl d : data.values()) list.add(d.write());
        class_2487 nbt = new class_2487();
        nbt.method_10566("teams", list);
        TeamManagerImpl.write(nbt, file);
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
