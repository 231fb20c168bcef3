// Stand-in for Minecraft's BiomeSource (class_1966): only what this mod calls.
package net.minecraft;

public class class_1966 {
    public class_1966() {}
}
