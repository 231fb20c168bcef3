// Stand-in for Minecraft's PlacedFeature (class_6796): only what this mod calls.
package net.minecraft;

public class class_6796 {
    /** REGISTRY_CODEC: a placed feature named by its id; resolving the id needs the server's registries, which plain JSON ops do not carry. */
    public static final com.mojang.serialization.Codec<class_6880<class_6796>> field_35730 = com.mojang.serialization.Codec.STRING.comapFlatMap(
            id -> com.mojang.serialization.DataResult.error(() -> "Cannot resolve placed feature " + id + " without the server's registries"),
            entry -> entry.method_40230().map(k -> k.method_29177().toString()).orElse(""));
    private final class_6880<class_2975<?, ?>> feature;
    /** Placement modifiers are not modelled: the feature is tried once at the given position. */
    public class_6796(class_6880<class_2975<?, ?>> feature) { this.feature = feature; }
    /** generate */
    public boolean method_39650(class_5281 world, class_2794 generator, class_5819 random, class_2338 pos) {
        return feature.comp_349().method_12862(world, generator, random, pos);
    }
}
