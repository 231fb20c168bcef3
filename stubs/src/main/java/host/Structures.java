// Start program for the stand-in host: the `structure` line, a structure standing in a box of the overworld as world generation leaves one.
package host;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2806;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3449;
import net.minecraft.class_7924;

final class Structures {
    private Structures() {}

    /**
     * The structure of that id (registered the first time, as a data pack would) gets its start in the
     * chunk of the box's lowest corner and a reference in every chunk the box reaches.
     */
    static void place(class_3218 world, String id, int[] a, int[] b) {
        class_2378<class_3195> registry = world.method_30349().method_30530(class_7924.field_41246);
        class_2960 key = class_2960.method_12829(id);
        if (key == null) throw new Main.BadInput("not an id: " + id);
        class_3195 structure = registry.method_10223(key);
        if (structure == null) structure = class_2378.method_10230(registry, key, new class_3195());
        class_2338 min = new class_2338(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.min(a[2], b[2]));
        class_2338 max = new class_2338(Math.max(a[0], b[0]), Math.max(a[1], b[1]), Math.max(a[2], b[2]));
        class_1923 start = new class_1923(min);
        world.method_22342(start.field_9181, start.field_9180, class_2806.field_16423).structureStarts()
                .put(structure, new class_3449(structure, start, min, max));
        for (int cx = min.method_10263() >> 4; cx <= max.method_10263() >> 4; cx++)
            for (int cz = min.method_10260() >> 4; cz <= max.method_10260() >> 4; cz++)
                world.method_22342(cx, cz, class_2806.field_16423).method_12179()
                        .computeIfAbsent(structure, s -> new LongOpenHashSet()).add(start.method_8324());
        System.out.println("[host] structure " + key + " from " + min.method_23854() + " to " + max.method_23854());
    }
}
