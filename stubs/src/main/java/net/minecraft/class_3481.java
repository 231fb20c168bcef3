// Stand-in for Minecraft's BlockTags (class_3481): only what this mod calls.
package net.minecraft;

public class class_3481 {
    public static final class_6862<class_2248> field_15462 = null;
    public static final class_6862<class_2248> field_15475 = null;
    public static final class_6862<class_2248> field_15495 = null;
    public static final class_6862<class_2248> field_15503 = null;
    public static final class_6862<class_2248> field_20339 = null;
    public static final class_6862<class_2248> field_20341 = null;
    public static final class_6862<class_2248> field_25147 = null;
    public static final class_6862<class_2248> field_29822 = null;
    public static final class_6862<class_2248> field_44589 = null;
    public class_3481() {}
}
