// Stand-in for Minecraft's class_1266 (class_1266): only what this mod calls.
package net.minecraft;

public class class_1266 {
}
