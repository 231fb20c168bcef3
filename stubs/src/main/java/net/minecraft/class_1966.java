// Stand-in for Minecraft's BiomeSource (class_1966): only what this mod calls.
package net.minecraft;

public class class_1966 implements class_6780 {
    /** Where the biomes come from (the stand-in's worlds keep their biomes themselves). */
    private final class_6780 biomes;
    public class_1966(class_6780 biomes) { this.biomes = biomes; }
    /** getBiome (from BiomeSupplier), by biome coordinates (block coordinates / 4). */
    @Override public class_6880<class_1959> method_38109(int x, int y, int z, class_6544.class_6552 noise) { return biomes.method_38109(x, y, z, noise); }
}
