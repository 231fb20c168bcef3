// Stand-in for Minecraft's ItemActionResult (class_9062): only what this mod calls.
package net.minecraft;

public enum class_9062 {
    field_47728, field_47731;
}
