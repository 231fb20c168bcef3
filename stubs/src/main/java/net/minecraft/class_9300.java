// Stand-in for Minecraft's UnbreakableComponent (class_9300): marks a stack unbreakable (and whether its tooltip says so).
package net.minecraft;

public final class class_9300 {
    /** Codec: {show_in_tooltip} (true when left out). */
    static final com.mojang.serialization.Codec<class_9300> CODEC = com.mojang.serialization.codecs.RecordCodecBuilder.create(i -> i.group(
            com.mojang.serialization.Codec.BOOL.optionalFieldOf("show_in_tooltip", true).forGetter(u -> u.showInTooltip)).apply(i, class_9300::new));
    private final boolean showInTooltip;
    public class_9300(boolean showInTooltip) { this.showInTooltip = showInTooltip; }
    @Override public boolean equals(Object o) { return o instanceof class_9300 u && u.showInTooltip == showInTooltip; }
    @Override public int hashCode() { return Boolean.hashCode(showInTooltip); }
    @Override public java.lang.String toString() { return "Unbreakable[showInTooltip=" + showInTooltip + "]"; }
}
