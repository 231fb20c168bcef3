// Stand-in for Minecraft's ChunkStatus (class_2806): only what this mod calls.
package net.minecraft;

public class class_2806 {
    public static final class_2806 field_12803 = new class_2806();
    public static final class_2806 field_16423 = new class_2806();
}
