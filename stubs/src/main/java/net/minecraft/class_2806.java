// Stand-in for Minecraft's ChunkStatus (class_2806): only what this mod calls.
package net.minecraft;

public class class_2806 {
    public static final Object field_12803 = null;
    public static final Object field_16423 = null;
    public class_2806() {}
}
