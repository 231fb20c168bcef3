// Stand-in for FTB Chunks' per-team claim data: the team's chunks, its limit and its claim rules.
package dev.ftb.mods.ftbchunks.data;

import dev.architectury.event.CompoundEventResult;
import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.api.ClaimResult;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.event.ClaimedChunkEvent;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamRank;
import dev.ftb.mods.ftbteams.api.property.PrivacyProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

/** Public with public members: the mod reaches it by reflection and a mixin targets canPlayerUse. */
public class ChunkTeamDataImpl implements ChunkTeamData {
    /** Chunks every team may hold before extra chunks are given; the mod sets each team's cap through the extra. */
    public static final int BASE_MAX_CLAIM_CHUNKS = 0;

    private final ClaimedChunkManagerImpl manager;
    private final Team team;
    private final Map<ChunkDimPos, ClaimedChunk> claimed = new LinkedHashMap<>();
    private int extraClaimChunks;

    ChunkTeamDataImpl(ClaimedChunkManagerImpl manager, Team team) {
        this.manager = manager;
        this.team = team;
    }

    @Override
    public Team getTeam() {
        return team;
    }

    @Override
    public boolean isTeamMember(UUID playerId) {
        return team.getMembers().contains(playerId);
    }

    @Override
    public boolean canPlayerUse(class_3222 player, PrivacyProperty property) {
        TeamRank rank = team.getRankForPlayer(player.method_5667());
        return switch (team.getProperty(property)) {
            case PUBLIC -> true;
            case ALLIES -> rank.isMemberOrBetter() || rank == TeamRank.ALLY;
            case PRIVATE -> rank.isMemberOrBetter();
        };
    }

    @Override
    public Collection<ClaimedChunk> getClaimedChunks() {
        synchronized (manager) {
            return Collections.unmodifiableList(new ArrayList<>(claimed.values()));
        }
    }

    /**
     * The limit here is the extra chunks alone; FTB Chunks adds them to a maximum taken from its
     * configuration.
     */
    @Override
    public int getMaxClaimChunks() {
        return BASE_MAX_CLAIM_CHUNKS + getExtraClaimChunks();
    }

    @Override
    public int getExtraClaimChunks() {
        synchronized (manager) {
            return extraClaimChunks;
        }
    }

    @Override
    public void setExtraClaimChunks(int extra) {
        synchronized (manager) {
            extraClaimChunks = Math.max(0, extra);
        }
    }

    @Override
    public ClaimResult claim(class_2168 source, ChunkDimPos pos, boolean checkOnly) {
        ClaimedChunk chunk;
        synchronized (manager) {
            if (manager.getChunk(pos) != null)
                return ClaimResult.problem("already_claimed", "This chunk is already claimed");
            if (!sourceIsMember(source))
                return ClaimResult.problem("not_member", "You are not a member of " + team.getName().getString());
            if (claimed.size() >= getMaxClaimChunks())
                return ClaimResult.problem("not_enough_power",
                        "Claim limit reached (" + claimed.size() + "/" + getMaxClaimChunks() + ")");
            chunk = new ClaimedChunk(this, pos);
        }
        // Listeners run outside the lock: they may look at the world and at other claims.
        CompoundEventResult<ClaimResult> veto = ClaimedChunkEvent.BEFORE_CLAIM.invoker().before(source, chunk);
        if (veto.interruptsFurtherEvaluation() && Boolean.FALSE.equals(veto.value()))
            return veto.object() != null ? veto.object() : ClaimResult.customProblem("cancelled");
        if (checkOnly) return ClaimResult.success();
        synchronized (manager) {
            // Checked again: the chunk may have been taken while the listeners ran.
            if (manager.getChunk(pos) != null)
                return ClaimResult.problem("already_claimed", "This chunk is already claimed");
            claimed.put(pos, chunk);
            manager.put(chunk);
        }
        // No event follows a successful claim here, unlike FTB Chunks, which also fires an
        // after-claim event.
        return ClaimResult.success();
    }

    @Override
    public ClaimResult unclaim(class_2168 source, ChunkDimPos pos, boolean checkOnly) {
        // Unclaiming fires no event in this stub, while FTB Chunks' ClaimedChunkEvent also has a
        // before-unclaim event.
        synchronized (manager) {
            ClaimedChunk c = manager.getChunk(pos);
            if (c == null) return ClaimResult.problem("not_claimed", "This chunk is not claimed");
            if (c.getTeamData() != this)
                return ClaimResult.problem("not_owner", "This chunk belongs to " + c.getTeamData().getTeam().getName().getString());
            if (!sourceIsMember(source))
                return ClaimResult.problem("not_member", "You are not a member of " + team.getName().getString());
            if (!checkOnly) {
                claimed.remove(pos);
                manager.remove(pos);
            }
            return ClaimResult.success();
        }
    }

    /** The console and other sources without a player act for any team. */
    private boolean sourceIsMember(class_2168 source) {
        class_3222 p = source.method_44023();
        return p == null || isTeamMember(p.method_5667());
    }

    /** The team's claim data as saved: its team, extra chunks and claimed chunks. */
    class_2487 write() {
        class_2487 nbt = new class_2487();
        nbt.method_25927("team", team.getId());
        nbt.method_10569("extra", getExtraClaimChunks());
        class_2499 chunks = new class_2499();
        for (ClaimedChunk c : getClaimedChunks()) {
            class_2487 at = new class_2487();
            at.method_10582("dimension", c.getPos().dimension().method_29177().toString());
            at.method_10569("x", c.getPos().x());
            at.method_10569("z", c.getPos().z());
            chunks.add(at);
        }
        nbt.method_10566("chunks", chunks);
        return nbt;
    }

    /** Takes back the saved extra chunks and claims. */
    void read(class_2487 nbt) {
        setExtraClaimChunks(nbt.method_10550("extra"));
        for (class_2520 e : nbt.method_10554("chunks", 10)) {
            class_2487 at = (class_2487) e;
            ChunkDimPos pos = new ChunkDimPos(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(at.method_10558("dimension"))),
                    at.method_10550("x"), at.method_10550("z"));
            ClaimedChunk chunk = new ClaimedChunk(this, pos);
            claimed.put(pos, chunk);
            manager.put(chunk);
        }
    }

    void forget(ChunkDimPos pos) {
        claimed.remove(pos);
    }
}
