// Stand-in for Minecraft's BiomeTags (class_6908): only what this mod calls.
package net.minecraft;

public class class_6908 {
    public static final class_6862<class_1959> field_36508 = null;
    public static final class_6862<class_1959> field_36509 = null;
    public static final class_6862<class_1959> field_36515 = null;
    public class_6908() {}
}
