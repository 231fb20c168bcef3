// Stand-in for Minecraft's BlockEventS2CPacket (class_2623): only what this mod calls.
package net.minecraft;

public class class_2623 {
    public class_2623() {}
    public class_2623(Object p0, Object p1, Object p2, Object p3) {}
}
