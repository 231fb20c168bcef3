// Stand-in for Minecraft's class_1915 (class_1915): only what this mod calls.
package net.minecraft;

public class class_1915 {
    public class_1657 method_8257() { return null; }
    public class_1916 method_8264() { return null; }
}
