// Stand-in for Minecraft's TitleS2CPacket (class_5904): only what this mod calls.
package net.minecraft;

public class class_5904 {
    public class_5904() {}
    public class_5904(Object p0) {}
}
