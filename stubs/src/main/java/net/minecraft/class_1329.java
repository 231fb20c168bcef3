// Stand-in for Minecraft's ClampedEntityAttribute (class_1329): only what this mod calls.
package net.minecraft;

public class class_1329 extends class_1320 {
    public class_1329() {}
    public class_1329(Object p0, Object p1, Object p2, Object p3) {}
}
