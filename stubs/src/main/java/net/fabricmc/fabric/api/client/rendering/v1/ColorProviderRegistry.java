// Stand-in for Fabric API's ColorProviderRegistry: only what this mod calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_1935;
import net.minecraft.class_2248;
import net.minecraft.class_322;
import net.minecraft.class_326;

/** Tint providers for item and block models. Rendering does nothing in the stand-in, so they are dropped. */
public final class ColorProviderRegistry<T, P> {
    public static final ColorProviderRegistry<class_1935, class_326> ITEM = new ColorProviderRegistry<>();
    public static final ColorProviderRegistry<class_2248, class_322> BLOCK = new ColorProviderRegistry<>();

    private ColorProviderRegistry() {}

    @SafeVarargs
    public final void register(P provider, T... objects) {
        // nothing is drawn
    }
}
