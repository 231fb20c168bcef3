// Stand-in for Minecraft's WaterFluid (class_3621): only what this mod calls.
package net.minecraft;

public class class_3621 {
}
