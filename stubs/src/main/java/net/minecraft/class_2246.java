// Stand-in for Minecraft's Blocks (class_2246): the vanilla blocks this mod names, registered under minecraft:<id>.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10029 = register("cactus");
    public static final class_2248 field_10030 = register("slime_block");
    public static final class_2248 field_10033 = register("glass");
    public static final class_2248 field_10057 = register("oak_button");
    public static final class_2248 field_10092 = register("magma_block");
    public static final class_2248 field_10110 = register("frosted_ice");
    public static final class_2248 field_10114 = register("soul_sand");
    public static final class_2248 field_10119 = register("oak_slab");
    public static final class_2248 field_10124 = register("air");
    public static final class_2248 field_10566 = register("dirt");
    public static final class_2248 field_10137 = register("oak_trapdoor");
    public static final class_2248 field_10149 = register("oak_door");
    public static final class_2248 field_10161 = register("oak_planks");
    public static final class_2248 field_10164 = register("lava");
    public static final class_2248 field_10181 = register("furnace");
    public static final class_2248 field_10188 = register("oak_fence_gate");
    public static final class_2248 field_10212 = register("iron_ore", 3.0f);
    public static final class_2248 field_10225 = register("packed_ice");
    public static final class_2248 field_10295 = register("ice");
    public static final class_2248 field_10302 = register("cocoa", new class_2282(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10340 = register("stone", 1.5f);
    public static final class_2248 field_10341 = register("beetroots");
    public static final class_2248 field_10362 = register("farmland", new class_2344(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10382 = register("water");
    public static final class_2248 field_10384 = register("blue_ice");
    public static final class_2248 field_10398 = register("end_portal_frame");
    public static final class_2248 field_10441 = register("lapis_block");
    public static final class_2248 field_10446 = register("white_wool");
    public static final class_2248 field_10471 = register("end_stone");
    public static final class_2248 field_10477 = register("snow");
    public static final class_2248 field_10484 = register("oak_pressure_plate");
    public static final class_2248 field_10491 = register("snow_block");
    public static final class_2248 field_10515 = register("netherrack");
    public static final class_2248 field_10540 = register("obsidian");
    public static final class_2248 field_10563 = register("oak_stairs");
    public static final class_2248 field_10620 = register("oak_fence");
    public static final class_2248 field_16328 = register("barrel");
    public static final class_2248 field_16329 = register("smithing_table");
    public static final class_2248 field_16333 = register("smoker");
    public static final class_2248 field_16334 = register("blast_furnace");
    public static final class_2248 field_16999 = class_2378.method_10230(class_7923.field_41175, class_2960.method_60656("sweet_berry_bush"), new class_3830(class_4970.class_2251.method_9637()));
    public static final class_2248 field_17350 = register("campfire");
    public static final class_2248 field_17563 = class_2378.method_10230(class_7923.field_41175, class_2960.method_60656("composter"), new class_3962(class_4970.class_2251.method_9637()));
    public static final class_2248 field_22090 = register("soul_soil");
    public static final class_2248 field_23077 = register("nether_gold_ore", 3.0f);
    public static final class_2248 field_23860 = register("soul_campfire");
    public static final class_2248 field_28673 = register("azalea_leaves");
    public static final class_2248 field_29027 = register("deepslate_iron_ore", 4.5f);
    public static final class_2248 field_31037 = register("light");
    public static final class_2248 field_42751 = register("cherry_planks");
    public static final class_2248 field_9980 = register("crafting_table");
    public static final class_2248 field_10431 = register("oak_log", 2.0f);
    public static final class_2248 field_10503 = register("oak_leaves");
    public static final class_2248 field_10394 = register("oak_sapling");

    static {
        // Also in the registry: the vanilla blocks the mod's code and shipped data name by id.
        for (java.lang.String id : new java.lang.String[] {"melon", "pumpkin", "sugar_cane", "bamboo", "torchflower_crop", "kelp", "kelp_plant",
                "brown_mushroom", "red_mushroom", "cave_vines", "cave_vines_plant", "chorus_plant", "chorus_flower", "piston", "redstone_wire",
                "repeater", "calcite"}) register(id);
        for (java.lang.String id : new java.lang.String[] {"wheat", "carrots", "potatoes"}) register(id, new class_2302(class_4970.class_2251.method_9637()));
        register("nether_wart", new class_2421(class_4970.class_2251.method_9637()));
        register("coal_ore", 3.0f);
        register("diamond_ore", 3.0f);
        register("gold_ore", 3.0f);
        register("copper_ore", 3.0f);
        register("birch_log", 2.0f);
        register("spruce_log", 2.0f);
    }

    /** Registers a plain block under minecraft:<id>. */
    private static class_2248 register(java.lang.String id) {
        // A plain block with default settings: water, cactus, doors and the like get none of their
        // own classes' behaviour here, unlike in Minecraft.
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(id), new class_2248(class_4970.class_2251.method_9637()));
    }

    /** A block with its vanilla hardness (what mining speed and the mod's anti-farm roll read). */
    private static class_2248 register(java.lang.String id, float hardness) {
        // Only the blocks registered through this overload carry a vanilla hardness; obsidian,
        // planks and the other blocks keep whatever the settings give by default, not the hardness
        // Minecraft assigns them.
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(id), new class_2248(class_4970.class_2251.method_9637().method_9632(hardness)));
    }

    /** A block of its own kind (farmland, crops, cocoa...). */
    private static class_2248 register(java.lang.String id, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(id), block);
    }

    private class_2246() {}
}
