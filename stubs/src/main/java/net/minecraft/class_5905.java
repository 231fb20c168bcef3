// Stand-in for Minecraft's TitleFadeS2CPacket (class_5905): only what this mod calls.
package net.minecraft;

public class class_5905 {
    public class_5905() {}
    public class_5905(Object p0, Object p1, Object p2) {}
}
