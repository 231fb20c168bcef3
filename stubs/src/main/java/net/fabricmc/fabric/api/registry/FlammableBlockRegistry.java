// Stand-in for Fabric API's FlammableBlockRegistry: only what this mod calls.
package net.fabricmc.fabric.api.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2248;

/**
 * How readily blocks catch fire and spread it. A block with no entry has burn and spread chance 0.
 * The host (or any code) fills it with {@link #add}.
 */
public final class FlammableBlockRegistry {
    private static final FlammableBlockRegistry DEFAULT = new FlammableBlockRegistry();
    private static final Entry NONE = new Entry(0, 0);

    private final Map<class_2248, Entry> entries = new ConcurrentHashMap<>();

    private FlammableBlockRegistry() {}

    /** The registry used by normal fire. */
    public static FlammableBlockRegistry getDefaultInstance() {
        return DEFAULT;
    }

    public Entry get(class_2248 block) {
        return entries.getOrDefault(block, NONE);
    }

    public void add(class_2248 block, int burn, int spread) {
        entries.put(block, new Entry(burn, spread));
    }

    public static final class Entry {
        private final int burn;
        private final int spread;

        public Entry(int burn, int spread) {
            this.burn = burn;
            this.spread = spread;
        }

        public int getBurnChance() {
            return burn;
        }
    }
}
