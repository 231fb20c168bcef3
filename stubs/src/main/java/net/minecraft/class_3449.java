// Stand-in for Minecraft's StructureStart (class_3449): only what this mod calls.
package net.minecraft;

public class class_3449 {
    private final class_3195 structure;
    private final class_1923 pos;
    /** The box its pieces fill (inclusive corners); null for the empty start, which has no pieces. */
    private final class_2338 min;
    private final class_2338 max;

    /** The empty start (Minecraft's DEFAULT): no structure, no pieces. */
    class_3449() { this(null, new class_1923(0, 0), null, null); }

    public class_3449(class_3195 structure, class_1923 pos, class_2338 min, class_2338 max) {
        this.structure = structure;
        this.pos = pos;
        this.min = min;
        this.max = max;
    }

    public class_3195 method_16656() { return structure; }
    public boolean method_16657() { return min != null; }
    public class_1923 method_34000() { return pos; }

    /** Whether the block lies in one of its pieces. */
    boolean contains(class_2338 p) {
        return min != null && p.method_10263() >= min.method_10263() && p.method_10263() <= max.method_10263()
                && p.method_10264() >= min.method_10264() && p.method_10264() <= max.method_10264()
                && p.method_10260() >= min.method_10260() && p.method_10260() <= max.method_10260();
    }
}
