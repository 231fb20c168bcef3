// Stand-in for Minecraft's ItemTags (class_3489): only what this mod calls.
package net.minecraft;

public class class_3489 {
    public static final class_6862<class_1792> field_15537 = null;
    public static final class_6862<class_1792> field_15539 = null;
    public static final class_6862<class_1792> field_23802 = null;
    public class_3489() {}
}
