// Stand-in for Minecraft's Ingredient (class_1856): only what this mod calls.
package net.minecraft;

public class class_1856 {
    public class_1856() {}
    public static class_1856 method_8091(class_1935[] p0) { return null; }
    public boolean method_8103() { return false; }
    public class_1799[] method_8105() { return null; }
    public static class_1856 method_8106(class_6862 p0) { return null; }
}
