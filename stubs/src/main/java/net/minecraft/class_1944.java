// Stand-in for Minecraft's LightType (class_1944): only what this mod calls.
package net.minecraft;

public enum class_1944 {
    field_9282;
}
