// Stand-in for Minecraft's class_4050 (class_4050): only what this mod calls.
package net.minecraft;

public enum class_4050 {
    ;
}
