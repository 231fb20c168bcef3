// Stand-in for Minecraft's class_2794 (class_2794): only what this mod calls.
package net.minecraft;

public class class_2794 {
    public class_2794() {}
    public class_1966 method_12098() { return null; }
}
