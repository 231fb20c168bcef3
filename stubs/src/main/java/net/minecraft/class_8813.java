// Stand-in for Minecraft's SaplingGenerator (class_8813): only what this mod calls.
package net.minecraft;

public class class_8813 {
    public class_8813() {}
    public class_8813(Object p0, Object p1, Object p2, Object p3) {}
}
