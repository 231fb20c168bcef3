// Stand-in for Fabric API's BiomeSelectionContext: only what this mod calls.
package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_5321;

/**
 * The biome a modification is asked about; the host implements it for each biome it builds.
 * (Fabric keys dimensions by DimensionOptions; this stand-in keys them by the world keys.)
 */
public interface BiomeSelectionContext {
    class_5321<class_1959> getBiomeKey();

    /** Whether the biome can generate in the dimension of this world key (overworld, nether, end). */
    boolean canGenerateIn(class_5321<class_1937> dimensionKey);
}
