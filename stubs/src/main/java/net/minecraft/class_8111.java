// Stand-in for Minecraft's DamageTypes (class_8111): only what this mod calls.
package net.minecraft;

public class class_8111 {
    public static final class_5321<class_8110> field_42330 = class_5321.method_29179(class_7924.field_42534, class_2960.method_60656("thorns"));
    public static final class_5321<class_8110> field_44869 = class_5321.method_29179(class_7924.field_42534, class_2960.method_60656("generic_kill"));
}
