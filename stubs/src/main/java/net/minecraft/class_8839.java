// Stand-in for Minecraft's class_8839 (class_8839): only what this mod calls.
package net.minecraft;

public class class_8839 {
    public boolean method_9259(int p0) { return false; }
}
