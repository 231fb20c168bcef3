// Stand-in for Minecraft's VoxelShape (class_265): only what this mod calls.
package net.minecraft;

public class class_265 {
    /** The one box of the shape, in block coordinates (0..1); null for an empty shape. */
    private final class_238 box;

    public class_265(class_238 box) { this.box = box; }

    public boolean method_1110() { return box == null; }
}
