// Stand-in for Minecraft's VexEntity (class_1634): only what this mod calls.
package net.minecraft;

public class class_1634 extends class_1588 {
}
