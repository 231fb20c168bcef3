// Stand-in for Minecraft's class_5630 (class_5630): only what this mod calls.
package net.minecraft;

public class class_5630 {
    public class_5630() {}
    public class_1799 method_32327() { return null; }
}
