// Stand-in for Minecraft's EntityAttributes (class_5134): only what this mod calls.
package net.minecraft;

public class class_5134 {
    public static final class_6880<class_1320> field_23716 = null;
    public static final class_6880<class_1320> field_23717 = null;
    public static final class_6880<class_1320> field_23718 = null;
    public static final class_6880<class_1320> field_23719 = null;
    public static final class_6880<class_1320> field_23721 = null;
    public static final class_6880<class_1320> field_23722 = null;
    public static final class_6880<class_1320> field_23723 = null;
    public static final class_6880<class_1320> field_23724 = null;
    public static final class_6880<class_1320> field_23725 = null;
    public static final class_6880<class_1320> field_23726 = null;
    public static final class_6880<class_1320> field_23728 = null;
    public static final class_6880<class_1320> field_47758 = null;
    public static final class_6880<class_1320> field_47759 = null;
    public static final class_6880<class_1320> field_47760 = null;
    public static final class_6880<class_1320> field_47761 = null;
    public static final class_6880<class_1320> field_49076 = null;
    public static final class_6880<class_1320> field_49079 = null;
    public static final class_6880<class_1320> field_51578 = null;
    public static final class_6880<class_1320> field_51583 = null;
    public class_5134() {}
}
