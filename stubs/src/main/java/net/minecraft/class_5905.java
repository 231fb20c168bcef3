// Stand-in for Minecraft's TitleFadeS2CPacket (class_5905): only what this mod calls.
package net.minecraft;

/**
 * Only keeps the three tick counts for toString; unlike Minecraft's packet, it has no code that
 * writes them to a network buffer.
 */
public class class_5905 implements class_2596<class_2547> {
    private final int fadeInTicks;
    private final int stayTicks;
    private final int fadeOutTicks;
    public class_5905(int fadeInTicks, int stayTicks, int fadeOutTicks) {
        this.fadeInTicks = fadeInTicks;
        this.stayTicks = stayTicks;
        this.fadeOutTicks = fadeOutTicks;
    }
    @Override public java.lang.String toString() { return "TitleFade{in=" + fadeInTicks + ", stay=" + stayTicks + ", out=" + fadeOutTicks + "}"; }
}
