// Stand-in for Minecraft's class_1315 (class_1315): only what this mod calls.
package net.minecraft;

public class class_1315 {
}
