// Stand-in for Minecraft's SmeltingRecipe (class_3861): a furnace recipe.
package net.minecraft;

public class class_3861 extends class_1874 {
    public class_3861(class_1856 ingredient, class_1799 result) { super(ingredient, result); }
}
