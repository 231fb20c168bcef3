// Stand-in for Minecraft's WaterCreatureEntity (class_1480): only what this mod calls.
package net.minecraft;

public class class_1480 extends class_1314 {
}
