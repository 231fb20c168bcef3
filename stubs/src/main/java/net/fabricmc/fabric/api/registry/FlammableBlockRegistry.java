// Stand-in for Fabric API's FlammableBlockRegistry: only what this mod calls.
package net.fabricmc.fabric.api.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * How readily blocks catch fire and spread it. A block with no entry has burn and spread chance 0.
 * It starts with the game's flammable blocks; any code adds more with {@link #add}.
 */
public final class FlammableBlockRegistry {
    private static final FlammableBlockRegistry DEFAULT = new FlammableBlockRegistry();
    private static final Entry NONE = new Entry(0, 0);

    private final Map<class_2248, Entry> entries = new ConcurrentHashMap<>();

    private FlammableBlockRegistry() {}

    static {
        // What the game fills it with (its fire block's defaults): burn and spread chance of the vanilla flammable blocks registered here.
        for (String wood : new String[] {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry"}) {
            for (String kind : new String[] {"_planks", "_slab", "_fence_gate", "_fence", "_stairs"}) vanilla(wood + kind, 5, 20);
            for (String kind : new String[] {"_log", "_wood"}) {
                vanilla(wood + kind, 5, 5);
                vanilla("stripped_" + wood + kind, 5, 5);
            }
            vanilla(wood + "_leaves", 30, 60);
        }
        for (String color : new String[] {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray", "light_gray", "cyan", "purple",
                "blue", "brown", "green", "red", "black"}) {
            vanilla(color + "_wool", 30, 60);
            vanilla(color + "_carpet", 60, 20);
        }
        for (String plant : new String[] {"short_grass", "fern", "dead_bush", "sunflower", "lilac", "rose_bush", "peony", "tall_grass", "large_fern",
                "dandelion", "poppy", "blue_orchid", "allium", "azure_bluet", "red_tulip", "orange_tulip", "white_tulip", "pink_tulip", "oxeye_daisy",
                "cornflower", "lily_of_the_valley", "torchflower", "wither_rose", "sweet_berry_bush"}) vanilla(plant, 60, 100);
        vanilla("bookshelf", 30, 20);
        vanilla("tnt", 15, 100);
        vanilla("vine", 15, 100);
        vanilla("coal_block", 5, 5);
        vanilla("hay_block", 60, 20);
        vanilla("target", 15, 20);
        vanilla("dried_kelp_block", 30, 60);
        vanilla("bamboo", 60, 60);
        vanilla("scaffolding", 60, 60);
        vanilla("lectern", 30, 20);
        vanilla("composter", 5, 20);
        vanilla("beehive", 5, 20);
        vanilla("bee_nest", 30, 20);
        vanilla("azalea_leaves", 30, 60);
        vanilla("flowering_azalea_leaves", 30, 60);
        vanilla("cave_vines", 15, 60);
        vanilla("cave_vines_plant", 15, 60);
    }

    private static void vanilla(String id, int burn, int spread) {
        class_7923.field_41175.method_17966(class_2960.method_60656(id)).ifPresent(block -> DEFAULT.add(block, burn, spread));
    }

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
