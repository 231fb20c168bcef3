// Stand-in for Minecraft's BlockColors (class_324): only what this mod calls. Keeps a tint provider per block;
// a block without one has no tint (-1).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_324 {
    private final Map<class_2248, class_322> providers = new HashMap<>();


    /** registerColorProvider. */
    public synchronized void method_1690(class_322 provider, class_2248... blocks) {
        for (class_2248 block : blocks) this.providers.put(block, provider);
    }

    /** getColor. */
    public synchronized int method_1697(class_2680 state, class_1920 world, class_2338 pos, int tintIndex) {
        class_322 provider = this.providers.get(state.method_26204());
        return provider == null ? -1 : provider.getColor(state, world, pos, tintIndex);
    }
}
