// Stand-in for Minecraft's DimensionType (class_2874): only what this mod calls.
package net.minecraft;

public record class_2874(boolean comp_643, int method_44223) {
    // Minecraft's DimensionType has many more parts (height, light, effects...); these are the ones read here.
}
