// Stand-in for Minecraft's DataComponentTypes (class_9334): the vanilla component types this mod and the stand-in use, registered under minecraft:<name>.
package net.minecraft;

public class class_9334 {
    public static final class_9331<class_9279> field_49628 = register("custom_data", b -> b.method_57881(class_9279.field_49302));
    public static final class_9331<Integer> field_50071 = register("max_stack_size", b -> b.method_57881(com.mojang.serialization.Codec.intRange(1, 99)));
    public static final class_9331<Integer> field_50072 = register("max_damage", b -> b.method_57881(com.mojang.serialization.Codec.intRange(1, Integer.MAX_VALUE)));
    public static final class_9331<Integer> field_49629 = register("damage", b -> b.method_57881(com.mojang.serialization.Codec.intRange(0, Integer.MAX_VALUE)));
    public static final class_9331<class_9300> field_49630 = register("unbreakable", b -> b.method_57881(class_9300.CODEC));
    public static final class_9331<class_2561> field_49631 = register("custom_name", b -> b.method_57881(class_8824.field_46597));
    public static final class_9331<class_9290> field_49632 = register("lore", b -> b.method_57881(class_9290.field_49340));
    /**
     * In Minecraft, enchantments, attribute_modifiers, stored_enchantments, potion_contents, food,
     * tool and container all have codecs and are saved with their stack. This stub builds them
     * without a codec, so method_57875 gives null for them, and no type here gets a packet codec.
     */
    public static final class_9331<class_9304> field_49633 = register("enchantments", b -> b);
    public static final class_9331<class_9285> field_49636 = register("attribute_modifiers", b -> b);
    public static final class_9331<class_3902> field_49642 = register("intangible_projectile", b -> b.method_57881(com.mojang.serialization.Codec.unit(class_3902.field_17274)));
    public static final class_9331<class_9304> field_49643 = register("stored_enchantments", b -> b);
    public static final class_9331<class_9282> field_49644 = register("dyed_color", b -> b.method_57881(class_9282.CODEC));
    public static final class_9331<class_1844> field_49651 = register("potion_contents", b -> b);
    public static final class_9331<class_4174> field_50075 = register("food", b -> b);
    public static final class_9331<class_9424> field_50077 = register("tool", b -> b);
    public static final class_9331<class_9288> field_49622 = register("container", b -> b);

    /** Registers a component type under minecraft:<id>; one built without a codec is not saved with its stack. */
    private static <T> class_9331<T> register(java.lang.String id, java.util.function.UnaryOperator<class_9331.class_9332<T>> builder) {
        return class_2378.method_10230(class_7923.field_49658, class_2960.method_60656(id), builder.apply(class_9331.method_57873()).method_57880());
    }

    private class_9334() {}
}
