// Stand-in for Minecraft's ConfiguredFeature (class_2975): only what this mod calls.
package net.minecraft;

public class class_2975<FC extends class_3037, F extends class_3031<FC>> {
    private final F feature;
    private final FC config;
    public class_2975(F feature, FC config) {
        this.feature = feature;
        this.config = config;
    }
    /** generate: runs the feature with this config at origin. */
    public boolean method_12862(class_5281 world, class_2794 generator, class_5819 random, class_2338 origin) {
        return feature.method_13151(new class_5821<>(java.util.Optional.of(this), world, generator, random, origin, config));
    }
}
