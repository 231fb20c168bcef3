// Stand-in for Minecraft's class_2596 (class_2596): only what this mod calls.
package net.minecraft;

public class class_2596 {
    public class_2596() {}
}
