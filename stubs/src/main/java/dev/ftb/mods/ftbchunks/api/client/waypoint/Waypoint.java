// Stand-in for FTB Chunks' Waypoint: a named map marker at a block in a dimension.
package dev.ftb.mods.ftbchunks.api.client.waypoint;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_5321;

/**
 * A final class with few members in this stub; in FTB Chunks' API, Waypoint is an interface.
 */
public final class Waypoint {
    private final class_5321<class_1937> dimension;
    private final class_2338 pos;
    private final String name;
    private int color = 0xFFFFFF;

    Waypoint(class_5321<class_1937> dimension, class_2338 pos, String name) {
        this.dimension = dimension;
        this.pos = pos;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public class_2338 getPos() {
        return pos;
    }

    public class_5321<class_1937> getDimension() {
        return dimension;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return "Waypoint[" + name + " at " + pos + " in " + dimension + String.format(" #%06X]", color & 0xFFFFFF);
    }
}
