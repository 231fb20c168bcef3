// Stand-in for Minecraft's CraftingRecipe (class_3955): only what this mod calls.
package net.minecraft;

public interface class_3955 extends class_1860<java.lang.Object> {
    // Minecraft's input type is CraftingRecipeInput, which the mod never names.
}
