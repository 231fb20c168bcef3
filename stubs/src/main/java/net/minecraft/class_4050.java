// Stand-in for Minecraft's EntityPose (class_4050): the pose an entity stands in (the stand-in's entities only stand).
package net.minecraft;

public enum class_4050 {
    field_18076; // STANDING
}
