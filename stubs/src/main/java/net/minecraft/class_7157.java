// Stand-in for Minecraft's CommandRegistryAccess (class_7157): only what this mod calls.
package net.minecraft;

/** The registries commands may read (their arguments look up items, blocks...). */
public interface class_7157 extends class_7225.class_7874 {
}
