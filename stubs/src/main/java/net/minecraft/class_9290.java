// Stand-in for Minecraft's LoreComponent (class_9290): the lore lines of a stack, with their codec.
package net.minecraft;

public final class class_9290 {
    /** CODEC: the lines as a list of texts. */
    public static final com.mojang.serialization.Codec<class_9290> field_49340 = class_8824.field_46597.listOf().xmap(class_9290::new, class_9290::comp_2400);
    private final java.util.List<class_2561> lines;
    public class_9290(java.util.List<class_2561> lines) { this.lines = java.util.List.copyOf(lines); }
    /** lines */
    public java.util.List<class_2561> comp_2400() { return lines; }
    @Override public boolean equals(Object o) { return o instanceof class_9290 l && lines.equals(l.lines); }
    @Override public int hashCode() { return lines.hashCode(); }
    @Override public java.lang.String toString() { return "LoreComponent" + lines; }
}
