// Stand-in for Minecraft's SubtitleS2CPacket (class_5903): only what this mod calls.
package net.minecraft;

public class class_5903 implements class_2596<class_2547> {
    private final class_2561 text;
    public class_5903(class_2561 text) { this.text = text; }
    @Override public java.lang.String toString() { return "Subtitle{" + text.getString() + "}"; }
}
