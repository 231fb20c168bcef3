// Stand-in for Minecraft's ResourceType (class_3264): only what this mod calls.
package net.minecraft;

public enum class_3264 {
    /** CLIENT_RESOURCES. */
    field_14188,
    /** SERVER_DATA. */
    field_14190;
}
