// Stand-in for Minecraft's DamageTypeTags (class_8103): only what this mod calls.
package net.minecraft;

public class class_8103 {
    public static final class_6862<class_8110> field_42969 = null;
    public static final class_6862<class_8110> field_42246 = null;
    public static final class_6862<class_8110> field_42247 = null;
    public static final class_6862<class_8110> field_42248 = null;
    public static final class_6862<class_8110> field_42249 = null;
    public static final class_6862<class_8110> field_42250 = null;
    public static final class_6862<class_8110> field_42252 = null;
    public static final class_6862<class_8110> field_42253 = null;
    public class_8103() {}
}
