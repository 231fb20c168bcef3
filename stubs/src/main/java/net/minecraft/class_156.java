// Stand-in for Minecraft's Util (class_156): only what this mod calls.
package net.minecraft;

public class class_156 {
    public static long method_658() { return 0; }
}
