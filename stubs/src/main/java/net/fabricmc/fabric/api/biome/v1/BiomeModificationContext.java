// Stand-in for Fabric API's BiomeModificationContext: only what this mod calls.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.BiPredicate;

import net.minecraft.class_1311;
import net.minecraft.class_2893;
import net.minecraft.class_5321;
import net.minecraft.class_5483;
import net.minecraft.class_6796;

/** Changes a modification makes to one biome; the host implements it over the biome it builds. */
public interface BiomeModificationContext {
    GenerationSettingsContext getGenerationSettings();

    SpawnSettingsContext getSpawnSettings();

    interface GenerationSettingsContext {
        /** Adds a placed feature to a generation step. */
        void addFeature(class_2893.class_2895 step, class_5321<class_6796> placedFeatureKey);

        /** Removes a placed feature from a step; true when it was there. */
        boolean removeFeature(class_2893.class_2895 step, class_5321<class_6796> placedFeatureKey);
    }

    interface SpawnSettingsContext {
        void setCreatureSpawnProbability(float probability);

        void addSpawn(class_1311 spawnGroup, class_5483.class_1964 spawnEntry);

        /** Removes every spawn entry the predicate accepts; true when any was removed. */
        boolean removeSpawns(BiPredicate<class_1311, class_5483.class_1964> predicate);
    }
}
