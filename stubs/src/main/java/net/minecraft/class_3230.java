// Stand-in for Minecraft's ChunkTicketType (class_3230): only what this mod calls.
package net.minecraft;

public class class_3230 {
    public class_3230() {}
    public static class_3230 method_20628(java.lang.String p0, java.util.Comparator p1, int p2) { return null; }
}
