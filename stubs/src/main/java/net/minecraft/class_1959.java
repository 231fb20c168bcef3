// Stand-in for Minecraft's Biome (class_1959): only what this mod calls.
package net.minecraft;

public class class_1959 {
    public class_1959() {}
    public float method_8712() { return 0; }
}
