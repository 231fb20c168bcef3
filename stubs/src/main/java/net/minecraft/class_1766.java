// Stand-in for Minecraft's class_1766 (class_1766): only what this mod calls.
package net.minecraft;

public class class_1766 {
    public class_1766() {}
    public class_9285 method_57346(class_1832 p0, float p1, float p2) { return null; }
}
