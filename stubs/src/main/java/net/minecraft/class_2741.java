// Stand-in for Minecraft's Properties (class_2741): only what this mod calls.
package net.minecraft;

public class class_2741 {
    /**
     * Order here is north, south, west, east; Minecraft's horizontal facing lists north, east,
     * south, west.
     */
    public static final class_2753 field_12481 = class_2753.method_11845("facing",
            class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034);
    public static final class_2758 field_12497 = class_2758.method_11867("age", 0, 3);
    public static final class_2746 field_12514 = class_2746.method_11825("persistent");
    public static final class_2758 field_12556 = class_2758.method_11867("age", 0, 2);
}
