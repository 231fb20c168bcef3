// Stand-in for Minecraft's SmallFireballEntity (class_1677): only what this mod calls.
package net.minecraft;

public class class_1677 extends class_1676 {
    public class_1677() {}
    public class_1677(Object p0, Object p1, Object p2) {}
}
