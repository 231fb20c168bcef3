// Stand-in for FTB Chunks' WaypointManager: the waypoints of one dimension, only what this mod calls.
package dev.ftb.mods.ftbchunks.api.client.waypoint;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_5321;

public final class WaypointManager {
    private final class_5321<class_1937> dimension;
    private final List<Waypoint> waypoints = new CopyOnWriteArrayList<>();

    public WaypointManager(class_5321<class_1937> dimension) {
        this.dimension = dimension;
    }

    public Collection<Waypoint> getAllWaypoints() {
        return Collections.unmodifiableList(waypoints);
    }

    public Waypoint addWaypointAt(class_2338 pos, String name) {
        Waypoint wp = new Waypoint(dimension, pos, name);
        waypoints.add(wp);
        return wp;
    }

    /** @return whether the waypoint was there */
    public boolean removeWaypoint(Waypoint waypoint) {
        return waypoints.remove(waypoint);
    }

    /** Removes every waypoint at that block. @return whether there was one */
    public boolean removeWaypointAt(class_2338 pos) {
        return waypoints.removeIf(wp -> wp.getPos().equals(pos));
    }
}
