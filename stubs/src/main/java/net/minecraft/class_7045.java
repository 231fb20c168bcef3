// Stand-in for Minecraft's StructureTags (class_7045): only what this mod calls.
package net.minecraft;

public class class_7045 {
    /** VILLAGE */
    public static final class_6862<class_3195> field_37045 = class_6862.method_40092(class_7924.field_41246, class_2960.method_60656("village"));
}
