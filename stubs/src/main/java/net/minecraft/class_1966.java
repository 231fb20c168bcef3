// Stand-in for Minecraft's BiomeSource (class_1966): only what this mod calls.
package net.minecraft;

public class class_1966 implements class_6780 {
    /** The biome this source hands out at every position (the stand-in's worlds have one biome). */
    private final class_6880<class_1959> biome;
    public class_1966() { this(null); }
    public class_1966(class_6880<class_1959> biome) { this.biome = biome; }
    /** getBiome (from BiomeSupplier). */
    @Override public class_6880<class_1959> method_38109(int x, int y, int z, class_6544.class_6552 noise) { return biome; }
}
