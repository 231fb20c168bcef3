// Stand-in for Minecraft's EntityTypeTags (class_3483): only what this mod calls.
package net.minecraft;

public class class_3483 {
    public static final class_6862<class_1299<?>> field_46232 = null;
    public class_3483() {}
}
