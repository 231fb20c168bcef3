// Stand-in for Minecraft's ChunkGenerator (class_2794): only what this mod calls.
package net.minecraft;

public class class_2794 {
    private final class_1966 biomeSource;
    public class_2794(class_1966 biomeSource) { this.biomeSource = biomeSource; }
    /** getBiomeSource */
    public class_1966 method_12098() { return biomeSource; }
}
