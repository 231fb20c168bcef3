// Stand-in for Minecraft's VindicatorEntity (class_1632): only what this mod calls.
package net.minecraft;

public class class_1632 extends class_1588 {
}
