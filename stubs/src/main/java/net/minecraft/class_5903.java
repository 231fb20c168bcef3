// Stand-in for Minecraft's SubtitleS2CPacket (class_5903): only what this mod calls.
package net.minecraft;

public class class_5903 {
    public class_5903() {}
    public class_5903(Object p0) {}
}
