// Stand-in for Minecraft's CampfireCookingRecipe (class_3920): only what this mod calls.
package net.minecraft;

public class class_3920 extends class_1874 {
    public class_3920(class_1856 ingredient, class_1799 result) { super(ingredient, result); }
}
