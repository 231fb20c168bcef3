// Stand-in for Minecraft's DyedColorComponent (class_9282): the dye colour of a stack (leather armour).
package net.minecraft;

/**
 * This codec reads and writes only the object form {rgb, show_in_tooltip}, whereas Minecraft's
 * DyedColorComponent codec also accepts a bare integer colour.
 */
public final class class_9282 {
    /** Codec: {rgb, show_in_tooltip} (true when left out). */
    static final com.mojang.serialization.Codec<class_9282> CODEC = com.mojang.serialization.codecs.RecordCodecBuilder.create(i -> i.group(
            com.mojang.serialization.Codec.INT.fieldOf("rgb").forGetter(d -> d.rgb),
            com.mojang.serialization.Codec.BOOL.optionalFieldOf("show_in_tooltip", true).forGetter(d -> d.showInTooltip)).apply(i, class_9282::new));
    private final int rgb;
    private final boolean showInTooltip;
    public class_9282(int rgb, boolean showInTooltip) {
        this.rgb = rgb;
        this.showInTooltip = showInTooltip;
    }
    @Override public boolean equals(Object o) { return o instanceof class_9282 d && d.rgb == rgb && d.showInTooltip == showInTooltip; }
    @Override public int hashCode() { return 31 * rgb + Boolean.hashCode(showInTooltip); }
    @Override public java.lang.String toString() { return java.lang.String.format("DyedColor[#%06X, showInTooltip=%s]", rgb, showInTooltip); }
}
