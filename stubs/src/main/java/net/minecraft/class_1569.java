// Stand-in for Minecraft's Monster (class_1569): only what this mod calls.
package net.minecraft;

public interface class_1569 {
}
