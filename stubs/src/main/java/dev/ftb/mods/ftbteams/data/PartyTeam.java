// Stand-in for FTB Teams' PartyTeam: a team players are invited to and join, with ranks and allies.
package dev.ftb.mods.ftbteams.data;

import com.mojang.authlib.GameProfile;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftbteams.api.TeamRank;
import dev.ftb.mods.ftbteams.api.event.PlayerJoinedPartyTeamEvent;
import dev.ftb.mods.ftbteams.api.event.PlayerLeftPartyTeamEvent;
import dev.ftb.mods.ftbteams.api.event.TeamEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

/**
 * Failures (no permission, not invited, already in a party...) throw IllegalStateException with a
 * message meant for the player.
 */
public final class PartyTeam extends AbstractTeam {
    private UUID owner;
    private final Map<UUID, TeamRank> ranks = new LinkedHashMap<>();

    PartyTeam(TeamManagerImpl manager, UUID id, UUID owner, String name, Color4I color) {
        super(manager, id, name, color);
        this.owner = owner;
        ranks.put(this.owner, TeamRank.OWNER);
    }

    @Override
    public boolean isPlayerTeam() {
        return false;
    }

    @Override
    public boolean isPartyTeam() {
        return true;
    }

    @Override
    public UUID getOwner() {
        synchronized (manager) {
            return owner;
        }
    }

    @Override
    public Set<UUID> getMembers() {
        synchronized (manager) {
            Set<UUID> members = new LinkedHashSet<>();
            ranks.forEach((id, rank) -> { if (rank.isMemberOrBetter()) members.add(id); });
            return Collections.unmodifiableSet(members);
        }
    }

    @Override
    public TeamRank getRankForPlayer(UUID playerId) {
        synchronized (manager) {
            return ranks.getOrDefault(playerId, TeamRank.NONE);
        }
    }

    @Override
    class_2487 write() {
        class_2487 nbt = super.write();
        nbt.method_25927("owner", getOwner());
        class_2487 saved = new class_2487();
        synchronized (manager) {
            ranks.forEach((id, rank) -> saved.method_10582(id.toString(), rank.name()));
        }
        nbt.method_10566("ranks", saved);
        return nbt;
    }

    @Override
    void read(class_2487 nbt) {
        super.read(nbt);
        class_2487 saved = nbt.method_10562("ranks");
        ranks.clear();
        for (String id : saved.method_10541()) ranks.put(UUID.fromString(id), TeamRank.valueOf(saved.method_10558(id)));
    }

    /** A member invites players; each invited player may then {@link #join}. */
    public void invite(class_3222 from, Collection<GameProfile> players) {
        // Only the invited rank is recorded and no message reaches the invited players, unlike FTB
        // Teams, which sends each online one an invitation to click and accept.
        synchronized (manager) {
            if (!getRankForPlayer(from.method_5667()).isMemberOrBetter())
                throw new IllegalStateException("You are not a member of this party");
            for (GameProfile p : players) {
                if (getRankForPlayer(p.getId()).isMemberOrBetter())
                    throw new IllegalStateException(p.getName() + " is already a member of this party");
            }
            for (GameProfile p : players) ranks.put(p.getId(), TeamRank.INVITED);
        }
    }

    /** An invited player who is in no other party becomes a member. */
    public void join(class_3222 player) {
        UUID id = player.method_5667();
        synchronized (manager) {
            // Only an invited player gets in, unlike FTB Teams, which also lets anyone join a
            // party whose free-to-join property is on; this stub has no such property.
            if (getRankForPlayer(id) != TeamRank.INVITED)
                throw new IllegalStateException("You have not been invited to this party");
            if (manager.partyOf(id) != null)
                throw new IllegalStateException("You are already in a party");
            manager.playerLoggedIn(player);
            ranks.put(id, TeamRank.MEMBER);
            manager.setParty(id, this);
        }
        // Only the joined event fires here, unlike FTB Teams, which also fires its
        // player-changed-team event; this stub has no such event.
        TeamEvent.PLAYER_JOINED_PARTY.invoker().accept(new PlayerJoinedPartyTeamEvent(player));
    }

    /**
     * A member leaves. The owner may leave only as the last member, and the party is then
     * disbanded.
     */
    public void leave(UUID playerId) {
        synchronized (manager) {
            if (!getRankForPlayer(playerId).isMemberOrBetter())
                throw new IllegalStateException("You are not a member of this party");
            if (playerId.equals(owner)) {
                if (getMembers().size() > 1)
                    throw new IllegalStateException("The owner can't leave while the party has other members");
                manager.removeTeam(this);
            }
            ranks.remove(playerId);
            manager.setParty(playerId, null);
        }
        fireLeft(playerId);
    }

    /** An officer (or the console) removes members ranked below them; the owner can't be kicked. */
    public void kick(class_2168 from, Collection<GameProfile> players) {
        List<UUID> kicked = new ArrayList<>();
        synchronized (manager) {
            TeamRank mine = rankOf(from);
            if (!mine.isOfficerOrBetter())
                throw new IllegalStateException("Only officers can kick members");
            for (GameProfile p : players) {
                TeamRank r = getRankForPlayer(p.getId());
                if (!r.isMemberOrBetter())
                    throw new IllegalStateException(p.getName() + " is not a member of this party");
                if (r.compareTo(mine) >= 0)
                    throw new IllegalStateException("You can't kick " + p.getName());
            }
            for (GameProfile p : players) {
                ranks.remove(p.getId());
                manager.setParty(p.getId(), null);
                kicked.add(p.getId());
            }
        }
        kicked.forEach(this::fireLeft);
    }

    /** An officer (or the console) marks non-members as allies of the party. */
    public void addAlly(class_2168 from, Collection<GameProfile> players) {
        synchronized (manager) {
            if (!rankOf(from).isOfficerOrBetter())
                throw new IllegalStateException("Only officers can change allies");
            for (GameProfile p : players) {
                if (getRankForPlayer(p.getId()).isMemberOrBetter())
                    throw new IllegalStateException(p.getName() + " is a member of this party");
            }
            for (GameProfile p : players) ranks.put(p.getId(), TeamRank.ALLY);
        }
    }

    public void removeAlly(class_2168 from, Collection<GameProfile> players) {
        synchronized (manager) {
            if (!rankOf(from).isOfficerOrBetter())
                throw new IllegalStateException("Only officers can change allies");
            for (GameProfile p : players) {
                if (getRankForPlayer(p.getId()) != TeamRank.ALLY)
                    throw new IllegalStateException(p.getName() + " is not an ally of this party");
            }
            for (GameProfile p : players) ranks.remove(p.getId());
        }
    }

    /** The console and other sources without a player act with the owner's rights. */
    private TeamRank rankOf(class_2168 source) {
        class_3222 p = source.method_44023();
        return p == null ? TeamRank.OWNER : getRankForPlayer(p.method_5667());
    }

    private void fireLeft(UUID playerId) {
        class_3222 online = manager.getServer() == null ? null
                : manager.getServer().method_3760().method_14602(playerId);
        TeamEvent.PLAYER_LEFT_PARTY.invoker().accept(
                new PlayerLeftPartyTeamEvent(manager.getPlayerTeamForPlayerID(playerId).orElse(null), playerId, online));
    }
}
