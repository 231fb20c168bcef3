// Stand-in for Minecraft's Registries (class_7923): the working static registries this mod uses; Items and Blocks are registered on first use.
package net.minecraft;

public class class_7923 {
    public static final class_2378<class_3031<?>> field_41144 = simple("worldgen/feature");                                        // FEATURE
    public static final class_2378<com.mojang.serialization.MapCodec<? extends class_6910>> field_41160 = simple("worldgen/density_function_type"); // DENSITY_FUNCTION_TYPE
    public static final class_2378<class_1291> field_41174 = simple("mob_effect");                                                  // STATUS_EFFECT
    public static final class_7922<class_2248> field_41175 = new class_7922<>("minecraft:air", class_7924.field_41254);             // BLOCK
    public static final class_7922<class_1299<?>> field_41177 = new class_7922<>("minecraft:pig", class_5321.method_29180(class_2960.method_60656("entity_type"))); // ENTITY_TYPE
    public static final class_7922<class_1792> field_41178 = new class_7922<>("minecraft:air", class_7924.field_41197);              // ITEM
    public static final class_2378<class_2396<?>> field_41180 = simple("particle_type");                                            // PARTICLE_TYPE
    public static final class_2378<class_2591<?>> field_41181 = simple("block_entity_type");                                        // BLOCK_ENTITY_TYPE
    public static final class_2378<class_1320> field_41190 = simple("attribute");                                                   // ATTRIBUTE
    public static final class_2378<class_1761> field_44687 = simple("item_group");                                                  // ITEM_GROUP
    public static final class_2378<class_1741> field_48976 = simple("armor_material");                                              // ARMOR_MATERIAL
    public static final class_2378<class_9331<?>> field_49658 = simple("data_component_type");                                      // DATA_COMPONENT_TYPE

    private static <T> class_2370<T> simple(java.lang.String id) { return new class_2370<>(class_5321.method_29180(class_2960.method_60656(id))); }

    static {
        // The vanilla blocks, items, entity types, status effects and attributes are registered the first time their registry is read (Bootstrap's part).
        field_41175.bootstrapWith(class_2246.class);
        field_41178.bootstrapWith(class_1802.class);
        field_41177.bootstrapWith(class_1299.class);
        ((class_2370<class_1291>) field_41174).bootstrapWith(class_1294.class);
        ((class_2370<class_1320>) field_41190).bootstrapWith(class_5134.class);
    }

    private class_7923() {}
}
