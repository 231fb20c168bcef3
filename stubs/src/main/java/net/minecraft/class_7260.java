// Stand-in for Minecraft's WardenEntity (class_7260): only what this mod calls.
package net.minecraft;

public class class_7260 extends class_1588 {
    public class_7260() {}
}
