// Stand-in for Minecraft's AttributeModifierSlot (class_9274): only what this mod calls.
package net.minecraft;

public enum class_9274 {
    field_49217, field_49220, field_49221, field_49222, field_49223;
    public static class_9274 method_59524(class_1304 p0) { return null; }
}
