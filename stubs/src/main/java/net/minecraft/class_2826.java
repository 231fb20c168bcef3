// Stand-in for Minecraft's ChunkSection (class_2826): only what this mod calls.
package net.minecraft;

public class class_2826 {
    public class_2826() {}
    public class_2680 method_12254(int p0, int p1, int p2) { return null; }
    public boolean method_38292() { return false; }
}
