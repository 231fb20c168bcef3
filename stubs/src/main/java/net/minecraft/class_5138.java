// Stand-in for Minecraft's StructureAccessor (class_5138): only what this mod calls.
package net.minecraft;

public class class_5138 {
    private static final class_3449 EMPTY = new class_3449();
    private final class_3218 world;

    public class_5138(class_3218 world) { this.world = world; }

    /**
     * getStructureContaining: of the structures the position's chunk refers to, one that passes the
     * predicate and has a start whose pieces hold the position; the empty start when there is none.
     */
    public class_3449 method_41413(class_2338 pos, java.util.function.Predicate<class_3195> predicate) {
        class_2791 chunk = world.method_22342(pos.method_10263() >> 4, pos.method_10260() >> 4, class_2806.field_16423);
        for (java.util.Map.Entry<class_3195, it.unimi.dsi.fastutil.longs.LongSet> e : chunk.method_12179().entrySet()) {
            if (!predicate.test(e.getKey())) continue;
            for (long at : e.getValue()) {
                class_3449 start = world.method_22342((int) at, (int) (at >>> 32), class_2806.field_16423).structureStarts().get(e.getKey());
                if (start != null && start.contains(pos)) return start;
            }
        }
        return EMPTY;
    }

    /** getStructureContaining: as above, for the structures the tag holds. */
    public class_3449 method_57560(class_2338 pos, class_6862<class_3195> tag) {
        class_2378<class_3195> structures = world.method_30349().method_30530(class_7924.field_41246);
        return method_41413(pos, s -> structures.method_47983(s).method_40220(tag));
    }
}
