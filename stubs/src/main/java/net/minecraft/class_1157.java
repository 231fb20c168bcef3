// Stand-in for Minecraft's TutorialStep (class_1157): only what this mod calls.
package net.minecraft;

public enum class_1157 {
    /** NONE. */
    field_5653;
}
