// Stand-in for Fabric API's BiomeModificationImpl: keeps the registered biome modifications and lets the host apply them to a biome.
package net.fabricmc.fabric.impl.biome;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.biome.v1.BiomeModificationContext;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.biome.v1.ModificationPhase;
import net.minecraft.class_2960;

/** Every modification the mod registered, in registration order. */
public final class BiomeModificationImpl {
    private BiomeModificationImpl() {}

    private record Entry(class_2960 id, ModificationPhase phase, Predicate<BiomeSelectionContext> selector,
            BiConsumer<BiomeSelectionContext, BiomeModificationContext> modifier) {
    }

    private static final List<Entry> ENTRIES = new CopyOnWriteArrayList<>();

    public static void add(class_2960 id, ModificationPhase phase, Predicate<BiomeSelectionContext> selector,
            BiConsumer<BiomeSelectionContext, BiomeModificationContext> modifier) {
        ENTRIES.add(new Entry(id, phase, selector, modifier));
    }

    /**
     * Host side: applies every modification to one biome, phase by phase (additions, then
     * removals), each phase in registration order, where the selector accepts the biome.
     */
    public static void apply(BiomeSelectionContext selection, BiomeModificationContext context) {
        for (ModificationPhase phase : ModificationPhase.values()) {
            for (Entry e : ENTRIES) {
                if (e.phase() == phase && e.selector().test(selection)) e.modifier().accept(selection, context);
            }
        }
    }
}
