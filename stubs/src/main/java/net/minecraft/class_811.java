// Stand-in for Minecraft's ModelTransformationMode (class_811): only what this mod calls.
package net.minecraft;

public enum class_811 {
    field_4316;
}
