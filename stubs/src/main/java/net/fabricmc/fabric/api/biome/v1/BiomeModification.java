// Stand-in for Fabric API's BiomeModification: only what this mod calls.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.fabricmc.fabric.impl.biome.BiomeModificationImpl;
import net.minecraft.class_2960;

/** A named group of biome changes. */
public final class BiomeModification {
    private final class_2960 id;

    BiomeModification(class_2960 id) {
        this.id = id;
    }

    /** Runs the modifier, in the given phase, on every biome the selector accepts. */
    public BiomeModification add(ModificationPhase phase, Predicate<BiomeSelectionContext> selector,
            BiConsumer<BiomeSelectionContext, BiomeModificationContext> modifier) {
        BiomeModificationImpl.add(id, phase, selector, modifier);
        return this;
    }
}
