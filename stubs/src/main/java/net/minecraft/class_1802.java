// Stand-in for Minecraft's Items (class_1802): the vanilla items this mod names, registered under minecraft:<id> with their stack size and food (a block's item where that block is here).
package net.minecraft;

/**
 * Only the ids named here are registered, each as a plain item or a block item; Minecraft's Items
 * registers every vanilla item, and many of them, such as the bow, shield, pickaxe or potion, get
 * their own item classes, which this stub never builds.
 */
public class class_1802 {
    public static final class_1792 field_8317 = register("wheat_seeds");
    public static final class_1792 field_17524 = register("lily_pad");
    public static final class_1792 field_17535 = register("oak_sapling");
    public static final class_1792 field_20391 = register("stone");
    public static final class_1792 field_20399 = register("end_stone");
    public static final class_1792 field_20412 = register("cobblestone");
    public static final class_1792 field_22016 = register("soul_lantern");
    public static final class_1792 field_8106 = register("chest");
    public static final class_1792 field_8162 = register("air");
    public static final class_1792 field_8242 = register("bone_block");
    public static final class_1792 field_8270 = register("grass_block");
    public static final class_1792 field_8328 = register("netherrack");
    public static final class_1792 field_8465 = register("crafting_table");
    public static final class_1792 field_8583 = register("oak_log");
    public static final class_1792 field_8626 = register("tnt");
    public static final class_1792 field_8648 = register("bamboo");
    public static final class_1792 field_8871 = register("gray_stained_glass_pane");
    public static final class_1792 field_16998 = register("sweet_berries");
    public static final class_1792 field_22020 = register("netherite_ingot");
    public static final class_1792 field_27063 = register("amethyst_shard");
    public static final class_1792 field_33400 = register("raw_iron");
    public static final class_1792 field_8046 = register("beef");
    public static final class_1792 field_8054 = register("gunpowder");
    public static final class_1792 field_8073 = register("rabbit_foot");
    public static final class_1792 field_8091 = register("wooden_sword");
    public static final class_1792 field_8102 = register("bow");
    public static final class_1792 field_8107 = register("arrow");
    public static final class_1792 field_8150 = register("lingering_potion");
    public static final class_1792 field_8153 = register("feather");
    public static final class_1792 field_8161 = register("turtle_scute");
    public static final class_1792 field_8175 = register("saddle");
    public static final class_1792 field_8209 = register("salmon");
    public static final class_1792 field_8251 = register("compass");
    public static final class_1792 field_8255 = register("shield");
    public static final class_1792 field_8276 = register("string");
    public static final class_1792 field_8279 = register("apple");
    public static final class_1792 field_8288 = register("totem_of_undying");
    public static final class_1792 field_8323 = register("pufferfish");
    public static final class_1792 field_8378 = register("fishing_rod");
    public static final class_1792 field_8389 = register("porkchop");
    public static final class_1792 field_8407 = register("paper");
    public static final class_1792 field_8428 = register("bowl");
    public static final class_1792 field_8429 = register("cod");
    public static final class_1792 field_8436 = register("splash_potion");
    public static final class_1792 field_8448 = register("name_tag");
    public static final class_1792 field_8449 = register("ender_eye");
    public static final class_1792 field_8463 = register("golden_apple");
    public static final class_1792 field_8469 = register("glass_bottle");
    public static final class_1792 field_8477 = register("diamond");
    public static final class_1792 field_8479 = register("sugar");
    public static final class_1792 field_8504 = register("rabbit");
    public static final class_1792 field_8511 = register("rotten_flesh");
    public static final class_1792 field_8529 = register("book");
    public static final class_1792 field_8574 = register("potion");
    public static final class_1792 field_8598 = register("enchanted_book");
    public static final class_1792 field_8600 = register("stick");
    public static final class_1792 field_8601 = register("glowstone_dust");
    public static final class_1792 field_8606 = register("bone");
    public static final class_1792 field_8614 = register("phantom_membrane");
    public static final class_1792 field_8620 = register("iron_ingot");
    public static final class_1792 field_8634 = register("ender_pearl");
    public static final class_1792 field_8662 = register("prismarine_shard");
    public static final class_1792 field_8665 = register("charcoal");
    public static final class_1792 field_8675 = register("iron_nugget");
    public static final class_1792 field_8680 = register("spider_eye");
    public static final class_1792 field_8687 = register("emerald");
    public static final class_1792 field_8695 = register("gold_ingot");
    public static final class_1792 field_8713 = register("coal");
    public static final class_1792 field_8719 = register("lead");
    public static final class_1792 field_8725 = register("redstone");
    public static final class_1792 field_8726 = register("chicken");
    public static final class_1792 field_8745 = register("leather");
    public static final class_1792 field_8748 = register("mutton");
    public static final class_1792 field_8759 = register("lapis_lazuli");
    public static final class_1792 field_8814 = register("fire_charge");
    public static final class_1792 field_8846 = register("tropical_fish");
    public static final class_1792 field_8864 = register("nautilus_shell");
    public static final class_1792 field_8868 = register("shears");
    public static final class_1792 field_8884 = register("flint_and_steel");
    public static final class_1792 field_8894 = register("blaze_rod");
    public static final class_1792 field_8895 = register("map");
    public static final class_1792 field_8371 = register("iron_sword");
    public static final class_1792 field_8179 = register("carrot");
    public static final class_1792 field_8229 = register("bread");
    public static final class_1792 field_8183 = register("blaze_powder");
    public static final class_1792 field_8137 = register("nether_star");

    static {
        // Also in the registry: the vanilla items the mod's code and shipped data name by id.
        for (java.lang.String id : new java.lang.String[] {
        "wheat", "torch", "iron_pickaxe", "anvil", "baked_potato", "beacon", "beetroot", "bell", "birch_log",
        "black_dye", "brewing_stand", "brick", "bricks", "brown_mushroom", "cactus", "calcite", "cauldron", "chain",
        "chorus_flower", "chorus_fruit", "clock", "cobweb", "cocoa_beans", "comparator", "cooked_beef",
        "cooked_chicken", "cookie", "copper_ingot", "crimson_stem", "crossbow", "diamond_horse_armor",
        "diamond_pickaxe", "diamond_sword", "dispenser", "dripstone_block", "egg", "elytra", "enchanted_golden_apple",
        "enchanting_table", "end_crystal", "experience_bottle", "fermented_spider_eye", "filled_map", "firework_rocket",
        "ghast_tear", "glass", "glass_pane", "glistering_melon_slice", "glow_berries", "glow_ink_sac", "goat_horn",
        "golden_boots", "golden_carrot", "gray_banner", "heavy_core", "ice", "iron_axe", "iron_bars", "iron_block",
        "iron_chestplate", "iron_door", "iron_hoe", "jukebox", "kelp", "lantern", "leather_boots", "lightning_rod",
        "lily_of_the_valley", "mace", "magma_cream", "melon", "melon_slice", "mushroom_stew", "music_disc_cat",
        "music_disc_pigstep", "nether_wart", "netherite_axe", "netherite_block", "netherite_chestplate",
        "netherite_scrap", "netherite_sword", "note_block", "oak_sign", "ochre_froglight", "piston", "potato",
        "prismarine_crystals", "pumpkin", "quartz", "rabbit_stew", "raw_copper", "recovery_compass", "red_banner",
        "red_mushroom", "redstone_torch", "repeater", "sculk", "sculk_sensor", "slime_ball", "snowball",
        "soul_campfire", "soul_sand", "soul_torch", "spectral_arrow", "spruce_log", "spyglass", "stripped_dark_oak_log",
        "sugar_cane", "sunflower", "target", "tipped_arrow", "torchflower", "tripwire_hook", "vine", "white_banner",
        "white_wool", "wither_rose", "wither_skeleton_skull", "writable_book", "jungle_log", "acacia_log",
        "dark_oak_log", "mangrove_log", "cherry_log", "warped_stem", "iron_ore", "gold_ore", "copper_ore", "coal_ore", "diamond_ore"}) register(id);
    }
    /** Registers an item under minecraft:<id>: the block's item where a block has that id (not wheat, whose block is the crop), with the game's stack size and food. */
    private static class_1792 register(java.lang.String id) {
        class_1792.class_1793 settings = new class_1792.class_1793();
        switch (id) {
            // These settings only cap the stack at one; in Minecraft the tools, weapons, armor and
            // elytra among them also have a durability, which these items lack here.
            case "bow", "fishing_rod", "shield", "saddle", "totem_of_undying", "potion", "splash_potion", "lingering_potion", "enchanted_book", "flint_and_steel", "iron_pickaxe",
                 "wooden_sword", "iron_sword", "iron_axe", "iron_hoe", "shears", "diamond_pickaxe", "diamond_sword", "netherite_axe", "netherite_sword", "crossbow", "mace",
                 "iron_chestplate", "netherite_chestplate", "leather_boots", "golden_boots", "elytra", "diamond_horse_armor", "spyglass", "writable_book",
                 "music_disc_cat", "music_disc_pigstep", "goat_horn" -> settings.method_7889(1);
            case "ender_pearl", "egg", "snowball", "oak_sign", "white_banner", "gray_banner", "red_banner" -> settings.method_7889(16);
            case "mushroom_stew", "rabbit_stew" -> settings.method_7889(1).method_19265(food(id.equals("mushroom_stew") ? 6 : 10, 0.6f).method_60500(field_8428).method_19242());
            case "golden_apple" -> settings.method_19265(food(4, 1.2f).method_19240().method_19239(new class_1293(class_1294.field_5924, 100, 1), 1.0f)
                    .method_19239(new class_1293(class_1294.field_5898, 2400, 0), 1.0f).method_19242());
            case "enchanted_golden_apple" -> settings.method_19265(food(4, 1.2f).method_19240().method_19239(new class_1293(class_1294.field_5924, 400, 1), 1.0f)
                    .method_19239(new class_1293(class_1294.field_5907, 6000, 0), 1.0f).method_19239(new class_1293(class_1294.field_5918, 6000, 0), 1.0f)
                    .method_19239(new class_1293(class_1294.field_5898, 2400, 3), 1.0f).method_19242());
            case "chicken" -> settings.method_19265(food(2, 0.3f).method_19239(new class_1293(class_1294.field_5903, 600, 0), 0.3f).method_19242());
            case "rotten_flesh" -> settings.method_19265(food(4, 0.1f).method_19239(new class_1293(class_1294.field_5903, 600, 0), 0.8f).method_19242());
            case "spider_eye" -> settings.method_19265(food(2, 0.8f).method_19239(new class_1293(class_1294.field_5899, 100, 0), 1.0f).method_19242());
            case "chorus_fruit" -> settings.method_19265(food(4, 0.3f).method_19240().method_19242());
            case "apple" -> settings.method_19265(food(4, 0.3f).method_19242());
            case "beef", "porkchop", "rabbit" -> settings.method_19265(food(3, 0.3f).method_19242());
            case "mutton", "melon_slice" -> settings.method_19265(food(2, 0.3f).method_19242());
            case "potato" -> settings.method_19265(food(1, 0.3f).method_19242());
            case "bread", "baked_potato" -> settings.method_19265(food(5, 0.6f).method_19242());
            case "carrot" -> settings.method_19265(food(3, 0.6f).method_19242());
            case "beetroot" -> settings.method_19265(food(1, 0.6f).method_19242());
            case "cooked_chicken" -> settings.method_19265(food(6, 0.6f).method_19242());
            case "cookie", "sweet_berries", "glow_berries" -> settings.method_19265(food(2, 0.1f).method_19242());
            case "cooked_beef" -> settings.method_19265(food(8, 0.8f).method_19242());
            case "golden_carrot" -> settings.method_19265(food(6, 1.2f).method_19242());
            case "cod" -> settings.method_19265(class_4176.field_18647);
            case "salmon" -> settings.method_19265(class_4176.field_18633);
            case "tropical_fish" -> settings.method_19265(class_4176.field_18637);
            case "pufferfish" -> settings.method_19265(class_4176.field_18628);
            default -> { }
        }
        // An item whose block has another id stays a plain item here, for instance wheat_seeds,
        // carrot, potato, sweet_berries, glow_berries, cocoa_beans, redstone and string, while in
        // Minecraft each of them places its crop, vine or wire. Torches and banners become at most
        // block items of their standing block, where Minecraft also places their wall form.
        class_2248 block = id.equals("air") || id.equals("wheat") ? null : class_7923.field_41175.method_17966(class_2960.method_60656(id)).orElse(null);
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), block == null ? new class_1792(settings) : new class_1747(block, settings));
    }

    /** A vanilla food: its nutrition and saturation modifier. */
    private static class_4174.class_4175 food(int nutrition, float saturationModifier) {
        return new class_4174.class_4175().method_19238(nutrition).method_19237(saturationModifier);
    }

    private class_1802() {}
}
