// Stand-in for Minecraft's StructureTags (class_7045): only what this mod calls.
package net.minecraft;

public class class_7045 {
    public static final class_6862<class_3195> field_37045 = null;
}
