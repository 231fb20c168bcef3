// Stand-in for FTB Teams' Team: only what this mod calls.
package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftbteams.api.property.TeamProperty;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

public interface Team {
    UUID getId();

    /** A lower-case name without spaces, made from the name the team was created with. */
    String getShortName();

    /** The display name as text. */
    class_2561 getName();

    /** The display name in the team colour. */
    class_2561 getColoredName();

    boolean isPlayerTeam();

    boolean isPartyTeam();

    UUID getOwner();

    /** The ids of the members (owner included). */
    Set<UUID> getMembers();

    /** The members who are online now. */
    Collection<class_3222> getOnlineMembers();

    /** {@link TeamRank#NONE} for a player with no rank here; never null. */
    TeamRank getRankForPlayer(UUID playerId);

    /** The stored value, or the property's default when none was set. */
    <T> T getProperty(TeamProperty<T> property);

    <T> void setProperty(TeamProperty<T> property, T value);

    /** Marks the team as changed. This replacement keeps teams in memory only, so nothing is written. */
    void markDirty();
}
