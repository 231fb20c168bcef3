// Stand-in for Minecraft's RecipeInputInventory (class_8566): only what this mod calls.
package net.minecraft;

public interface class_8566 extends class_1263 {
    default int method_17397() { return 0; }
    default int method_17398() { return 0; }
}
