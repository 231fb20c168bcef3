// Stand-in for Minecraft's Items (class_1802): the vanilla items this mod names, each a plain Item registered under minecraft:<id>.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8317 = register("item_8317");
    public static final class_1792 field_17524 = register("item_17524");
    public static final class_1792 field_17535 = register("item_17535");
    public static final class_1792 field_20391 = register("item_20391");
    public static final class_1792 field_20399 = register("item_20399");
    public static final class_1792 field_20412 = register("item_20412");
    public static final class_1792 field_22016 = register("item_22016");
    public static final class_1792 field_8106 = register("item_8106");
    public static final class_1792 field_8162 = register("air");
    public static final class_1792 field_8242 = register("item_8242");
    public static final class_1792 field_8270 = register("item_8270");
    public static final class_1792 field_8328 = register("item_8328");
    public static final class_1792 field_8465 = register("item_8465");
    public static final class_1792 field_8583 = register("item_8583");
    public static final class_1792 field_8626 = register("item_8626");
    public static final class_1792 field_8648 = register("bamboo");
    public static final class_1792 field_8871 = register("item_8871");
    public static final class_1792 field_16998 = register("sweet_berries");
    public static final class_1792 field_22020 = register("netherite_ingot");
    public static final class_1792 field_27063 = register("item_27063");
    public static final class_1792 field_33400 = register("item_33400");
    public static final class_1792 field_8046 = register("beef");
    public static final class_1792 field_8054 = register("gunpowder");
    public static final class_1792 field_8073 = register("item_8073");
    public static final class_1792 field_8091 = register("item_8091");
    public static final class_1792 field_8102 = register("bow");
    public static final class_1792 field_8107 = register("arrow");
    public static final class_1792 field_8150 = register("lingering_potion");
    public static final class_1792 field_8153 = register("feather");
    public static final class_1792 field_8161 = register("turtle_scute");
    public static final class_1792 field_8175 = register("saddle");
    public static final class_1792 field_8209 = register("salmon");
    public static final class_1792 field_8251 = register("item_8251");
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
    public static final class_1792 field_8449 = register("item_8449");
    public static final class_1792 field_8463 = register("item_8463");
    public static final class_1792 field_8469 = register("glass_bottle");
    public static final class_1792 field_8477 = register("diamond");
    public static final class_1792 field_8479 = register("item_8479");
    public static final class_1792 field_8504 = register("rabbit");
    public static final class_1792 field_8511 = register("rotten_flesh");
    public static final class_1792 field_8529 = register("book");
    public static final class_1792 field_8574 = register("potion");
    public static final class_1792 field_8598 = register("enchanted_book");
    public static final class_1792 field_8600 = register("stick");
    public static final class_1792 field_8601 = register("item_8601");
    public static final class_1792 field_8606 = register("bone");
    public static final class_1792 field_8614 = register("phantom_membrane");
    public static final class_1792 field_8620 = register("iron_ingot");
    public static final class_1792 field_8634 = register("ender_pearl");
    public static final class_1792 field_8662 = register("prismarine_shard");
    public static final class_1792 field_8665 = register("charcoal");
    public static final class_1792 field_8675 = register("item_8675");
    public static final class_1792 field_8680 = register("spider_eye");
    public static final class_1792 field_8687 = register("emerald");
    public static final class_1792 field_8695 = register("gold_ingot");
    public static final class_1792 field_8713 = register("coal");
    public static final class_1792 field_8719 = register("item_8719");
    public static final class_1792 field_8725 = register("item_8725");
    public static final class_1792 field_8726 = register("chicken");
    public static final class_1792 field_8745 = register("leather");
    public static final class_1792 field_8748 = register("mutton");
    public static final class_1792 field_8759 = register("lapis_lazuli");
    public static final class_1792 field_8814 = register("fire_charge");
    public static final class_1792 field_8846 = register("tropical_fish");
    public static final class_1792 field_8864 = register("nautilus_shell");
    public static final class_1792 field_8868 = register("item_8868");
    public static final class_1792 field_8884 = register("flint_and_steel");
    public static final class_1792 field_8894 = register("blaze_rod");
    public static final class_1792 field_8895 = register("item_8895");
    public static final class_1792 field_8371 = register("item_8371");
    public static final class_1792 field_8179 = register("carrot");
    public static final class_1792 field_8229 = register("bread");
    public static final class_1792 field_8183 = register("item_8183");
    public static final class_1792 field_8137 = register("item_8137");

    static {
        // Also in the registry: the vanilla items the shipped shop config names.
        register("wheat");
        register("torch");
        register("iron_pickaxe");
    }
    /** Registers a plain item under minecraft:<id> (ids Minecraft's public mappings name; item_<field> where they are not known here). */
    private static class_1792 register(java.lang.String id) {
        class_1792.class_1793 settings = new class_1792.class_1793();
        switch (id) {
            case "bow", "fishing_rod", "shield", "saddle", "totem_of_undying", "potion", "splash_potion", "lingering_potion", "enchanted_book", "flint_and_steel", "iron_pickaxe" -> settings.method_7889(1);
            case "ender_pearl" -> settings.method_7889(16);
            default -> { }
        }
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), new class_1792(settings));
    }

    private class_1802() {}
}
