package com.milavo.compat.jobs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3222;

/**
 * Helper for sharing Job XP with nearby party members.
 */
public class PartyXpHelper {
    
    /**
     * This is compared against squared distance, so the limit is 6400.
     */
    private static final double SHARE_RANGE = 80.0; // 80 blocks
    
    /**
     * Get all online party members within {@link #SHARE_RANGE} of the player,
     * in the same dimension: members of the in-session party ({@link SessionParty})
     * plus, when FTB Teams is installed, members of the player's FTB party.
     */
    public static List<class_3222> getNearbyPartyMembers(class_3222 player) {
        List<class_3222> nearby = new ArrayList<>();
            // Session party members first
            for (class_3222 member : SessionParty.membersOf(player)) {
                // Same dimension is checked by comparing the world instances.
                if (member.method_51469() == player.method_51469()
                        && member.method_5858(player) <= SHARE_RANGE * SHARE_RANGE) {
                    nearby.add(member);
                }
            }
            try {
                dev.ftb.mods.ftbteams.api.FTBTeamsAPI.API api = dev.ftb.mods.ftbteams.api.FTBTeamsAPI.api();
                if (!api.isManagerLoaded()) {
                    return nearby;
                }

                java.util.Optional<dev.ftb.mods.ftbteams.api.Team> teamOpt =
                    api.getManager().getTeamForPlayerID(player.method_5667());

                if (teamOpt.isEmpty()) {
                    return nearby;
                }

                dev.ftb.mods.ftbteams.api.Team team = teamOpt.get();
                if (!team.isPartyTeam()) {
                    return nearby;
                }

                // Get all online members of the party that are within range
                for (net.minecraft.class_3222 member : team.getOnlineMembers()) {
                    // Only class_3222 members are kept.
                    if ((Object) member instanceof class_3222 sp) {
                        // Skip the player themself
                        if (sp.method_5667().equals(player.method_5667())) continue;

                        // Skip if already in nearby list (from session party)
                        if (nearby.contains(sp)) continue;

                        // Check same dimension and within range
                        if (sp.method_51469() == player.method_51469()) {
                            double distance = sp.method_5858(player);
                            if (distance <= SHARE_RANGE * SHARE_RANGE) {
                                nearby.add(sp);
                            }
                        }
                    }
                }
            } catch (NoClassDefFoundError | Exception e) {
                // FTB Teams not installed - return only session party members
            }
        
        return nearby;
    }
    
    /**
     * Check if two players are in the same party (session-custom party OR FTB party).
     */
    public static boolean sameParty(class_3222 a, class_3222 b) {
        if (a == null || b == null) return false;
        // A player always counts as in their own party.
        if (a.method_5667().equals(b.method_5667())) return true;
        // The session party is checked first, so this works without FTB Teams.
        if (SessionParty.sameGroup(a.method_5667(), b.method_5667())) return true;
            try {
                dev.ftb.mods.ftbteams.api.FTBTeamsAPI.API api = dev.ftb.mods.ftbteams.api.FTBTeamsAPI.api();
                if (!api.isManagerLoaded()) return false;

                java.util.Optional<dev.ftb.mods.ftbteams.api.Team> teamOpt =
                    api.getManager().getTeamForPlayerID(a.method_5667());

                if (teamOpt.isEmpty()) return false;

                dev.ftb.mods.ftbteams.api.Team team = teamOpt.get();
                if (!team.isPartyTeam()) return false;

                // Only online members are scanned, so an offline b in the same FTB party gives
                // false.
                for (net.minecraft.class_3222 member : team.getOnlineMembers()) {
                    if ((Object) member instanceof class_3222 sp && sp.method_5667().equals(b.method_5667())) {
                        return true;
                    }
                }
            } catch (NoClassDefFoundError | Exception e) {
                return false;
            }
        
        return false;
    }
    
    /**
     * Check if FTB Teams is available
     */
    public static boolean isAvailable() {
        try {
            // This only checks that the class is present; the manager may still not be loaded.
            Class.forName("dev.ftb.mods.ftbteams.api.FTBTeamsAPI");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
