// Stand-in for Minecraft's TitleS2CPacket (class_5904): only what this mod calls.
package net.minecraft;

public class class_5904 implements class_2596<class_2547> {
    private final class_2561 text;
    public class_5904(class_2561 text) { this.text = text; }
    @Override public java.lang.String toString() { return "Title{" + text.getString() + "}"; }
}
