// Stand-in for Minecraft's ShapeContext (class_3726): only what this mod calls.
package net.minecraft;

public interface class_3726 {
}
