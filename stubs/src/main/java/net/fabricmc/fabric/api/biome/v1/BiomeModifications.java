// Stand-in for Fabric API's BiomeModifications: only what this mod calls.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;

import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6796;

/** Entry point for changing biomes. */
public final class BiomeModifications {
    private BiomeModifications() {}

    public static BiomeModification create(class_2960 id) {
        return new BiomeModification(id);
    }

    /** Adds a placed feature to every biome the selector accepts, in the ADDITIONS phase. */
    public static void addFeature(Predicate<BiomeSelectionContext> biomeSelector, class_2893.class_2895 step,
            class_5321<class_6796> placedFeatureRegistryKey) {
        create(placedFeatureRegistryKey.method_29177()).add(ModificationPhase.ADDITIONS, biomeSelector,
                (selection, context) -> context.getGenerationSettings().addFeature(step, placedFeatureRegistryKey));
    }
}
