// Stand-in for Fabric API's BiomeModifications: only what this mod calls.
package net.fabricmc.fabric.api.biome.v1;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6796;

/** Entry point for changing biomes. */
public final class BiomeModifications {
    private BiomeModifications() {}

    /** Every placed feature added; each is looked up as the server starts, as Fabric does. */
    private static final List<class_5321<class_6796>> ADDED = new CopyOnWriteArrayList<>();

    static {
        ServerLifecycleEvents.SERVER_STARTING.register(server -> ADDED.forEach(BiomeModifications::resolve));
    }

    public static BiomeModification create(class_2960 id) {
        return new BiomeModification(id);
    }

    /** Adds a placed feature to every biome the selector accepts, in the ADDITIONS phase. */
    public static void addFeature(Predicate<BiomeSelectionContext> biomeSelector, class_2893.class_2895 step,
            class_5321<class_6796> placedFeatureRegistryKey) {
        ADDED.add(placedFeatureRegistryKey);
        create(placedFeatureRegistryKey.method_29177()).add(ModificationPhase.ADDITIONS, biomeSelector,
                (selection, context) -> context.getGenerationSettings().addFeature(step, placedFeatureRegistryKey));
    }

    /** The placed feature's data file and the configured feature it places; a missing one fails the start. */
    private static void resolve(class_5321<class_6796> key) {
        String feature = read("placed_feature", key.method_29177()).get("feature").getAsString();
        read("configured_feature", class_2960.method_60654(feature));
        System.out.println("[fabric] placed feature " + key.method_29177() + " resolved (places " + feature + ")");
    }

    private static JsonObject read(String kind, class_2960 id) {
        String path = "/data/" + id.method_12836() + "/worldgen/" + kind + "/" + id.method_12832() + ".json";
        try (InputStream in = BiomeModifications.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Unknown " + kind + " " + id + " (no " + path + ")");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
