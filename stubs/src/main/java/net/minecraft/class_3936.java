// Stand-in for Minecraft's class_3936 (class_3936): only what this mod calls.
package net.minecraft;

public class class_3936<T extends class_1703> {
    public class_1703 method_17577() { return null; }
}
