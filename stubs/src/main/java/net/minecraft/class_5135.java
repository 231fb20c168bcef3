// Stand-in for Minecraft's DefaultAttributeRegistry (class_5135): the default attributes of each living entity type, with Minecraft's base values.
package net.minecraft;

/**
 * Minecraft registers default attributes for every living entity type, but here only the listed
 * types have them, so the lookup gives null for any other type, living or not.
 */
public class class_5135 {
    private static final java.util.Map<class_1299<?>, class_5132> BY_TYPE = new java.util.IdentityHashMap<>();

    static {
        // Minecraft gives the player a movement speed of 0.1F, a float that widens to a double
        // slightly above 0.1, while here it is exactly 0.1. Minecraft's player also gets
        // attributes such as sneaking speed and mining efficiency, which are absent here.
        put(class_1299.field_6097, living().method_26868(class_5134.field_23721, 1.0).method_26868(class_5134.field_23719, 0.1)
                .method_26867(class_5134.field_23723).method_26867(class_5134.field_23726).method_26867(class_5134.field_47758)
                .method_26867(class_5134.field_47759).method_26867(class_5134.field_49076));
        put(class_1299.field_6131, living());
        put(class_1299.field_6046, hostile().method_26868(class_5134.field_23719, 0.25));
        put(class_1299.field_6051, hostile().method_26868(class_5134.field_23717, 35.0).method_26868(class_5134.field_23719, 0.23)
                .method_26868(class_5134.field_23721, 3.0).method_26868(class_5134.field_23724, 2.0));
        put(class_1299.field_6050, hostile().method_26868(class_5134.field_23717, 35.0).method_26868(class_5134.field_23719, 0.23)
                .method_26868(class_5134.field_23721, 5.0).method_26868(class_5134.field_23724, 2.0));
        put(class_1299.field_6055, mob().method_26868(class_5134.field_23716, 8.0).method_26868(class_5134.field_23719, 0.3)
                .method_26868(class_5134.field_23721, 4.0));
        put(class_1299.field_6086, hostile().method_26868(class_5134.field_23716, 80.0).method_26868(class_5134.field_23719, 0.3)
                .method_26868(class_5134.field_23721, 8.0));
        put(class_1299.field_6147, mob().method_26868(class_5134.field_23716, 100.0).method_26868(class_5134.field_23719, 0.25)
                .method_26868(class_5134.field_23718, 1.0).method_26868(class_5134.field_23721, 15.0).method_26868(class_5134.field_47761, 1.0));
        put(class_1299.field_25751, hostile().method_26868(class_5134.field_23716, 50.0).method_26868(class_5134.field_23719, 0.35)
                .method_26868(class_5134.field_23721, 7.0));
        put(class_1299.field_38095, hostile().method_26868(class_5134.field_23716, 500.0).method_26868(class_5134.field_23719, 0.3)
                .method_26868(class_5134.field_23718, 1.0).method_26868(class_5134.field_23722, 1.5)
                .method_26868(class_5134.field_23721, 30.0).method_26868(class_5134.field_23717, 24.0));
        put(class_1299.field_47244, hostile().method_26868(class_5134.field_23716, 30.0).method_26868(class_5134.field_23719, 0.63)
                .method_26868(class_5134.field_23717, 24.0).method_26868(class_5134.field_23721, 3.0));
        put(class_1299.field_6076, hostile().method_26868(class_5134.field_23719, 0.25));
        put(class_1299.field_6090, hostile().method_26868(class_5134.field_23716, 24.0).method_26868(class_5134.field_23719, 0.5)
                .method_26868(class_5134.field_23717, 12.0));
        put(class_1299.field_6099, hostile().method_26868(class_5134.field_23721, 6.0).method_26868(class_5134.field_23719, 0.23)
                .method_26868(class_5134.field_23717, 48.0));
        put(class_1299.field_6107, mob().method_26868(class_5134.field_23716, 10.0).method_26868(class_5134.field_23717, 100.0));
        put(class_1299.field_6116, mob().method_26868(class_5134.field_23716, 200.0));
        put(class_1299.field_6119, hostile().method_26868(class_5134.field_23716, 300.0).method_26868(class_5134.field_23719, 0.6)
                .method_26868(class_5134.field_23717, 40.0).method_26868(class_5134.field_23724, 4.0));
        put(class_1299.field_6134, hostile().method_26868(class_5134.field_23716, 100.0).method_26868(class_5134.field_23719, 0.3)
                .method_26868(class_5134.field_23718, 0.75).method_26868(class_5134.field_23721, 12.0)
                .method_26868(class_5134.field_23722, 1.5).method_26868(class_5134.field_23717, 32.0));
        put("pig", mob().method_26868(class_5134.field_23716, 10.0).method_26868(class_5134.field_23719, 0.25));
        put("cow", mob().method_26868(class_5134.field_23716, 10.0).method_26868(class_5134.field_23719, 0.2));
        put("sheep", mob().method_26868(class_5134.field_23716, 8.0).method_26868(class_5134.field_23719, 0.23));
        put("skeleton", hostile().method_26868(class_5134.field_23719, 0.25));
        put("spider", hostile().method_26868(class_5134.field_23716, 16.0).method_26868(class_5134.field_23719, 0.3));
    }

    private static void put(class_1299<?> type, class_5132.class_5133 builder) { BY_TYPE.put(type, builder.method_26866()); }
    private static void put(java.lang.String id, class_5132.class_5133 builder) { put(class_7923.field_41177.method_10223(class_2960.method_60656(id)), builder); }

    /** LivingEntity.createLivingAttributes (the attributes the stand-in knows). */
    private static class_5132.class_5133 living() {
        // Minecraft's living attributes also include max absorption, gravity and fall damage
        // multiplier, among others, so no container built from this holds them.
        return class_5132.method_26861().method_26867(class_5134.field_23716).method_26867(class_5134.field_23718)
                .method_26867(class_5134.field_23719).method_26867(class_5134.field_23724).method_26867(class_5134.field_23725)
                .method_26867(class_5134.field_47761).method_26867(class_5134.field_47760).method_26867(class_5134.field_49079)
                .method_26867(class_5134.field_23728).method_26867(class_5134.field_51583).method_26867(class_5134.field_51578)
                .method_26867(class_5134.field_23722);
    }
    /** MobEntity.createMobAttributes */
    private static class_5132.class_5133 mob() { return living().method_26868(class_5134.field_23717, 16.0); }
    /** HostileEntity.createHostileAttributes */
    private static class_5132.class_5133 hostile() { return mob().method_26867(class_5134.field_23721); }

    /** get: the type's default attributes; null for a type that is not living (or one this stand-in does not know). */
    public static class_5132 method_26873(class_1299<?> type) { return BY_TYPE.get(type); }
}
