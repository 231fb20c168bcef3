// Stand-in for FTB Library's ChunkDimPos: a chunk position in a dimension.
package dev.ftb.mods.ftblibrary.math;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_5321;

public record ChunkDimPos(class_5321<class_1937> dimension, int x, int z) {
    /** The chunk that holds the block {@code pos} in {@code world}. */
    public ChunkDimPos(class_1937 world, class_2338 pos) {
        this(world.method_27983(), pos.method_10263() >> 4, pos.method_10260() >> 4);
    }
}
