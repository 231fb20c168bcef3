// Stand-in for Minecraft's ShapelessRecipe (class_1867): a crafting recipe whose ingredients go in any slot.
package net.minecraft;

public class class_1867 implements class_3955 {
    private final class_2371<class_1856> ingredients;
    private final class_1799 result;

    /** Minecraft reads these from the recipe's ingredients and result (and also keeps a group and category). */
    public class_1867(class_2371<class_1856> ingredients, class_1799 result) {
        this.ingredients = ingredients;
        this.result = result;
    }

    @Override
    public class_1799 method_8110(class_7225.class_7874 registries) { return result; }
    @Override
    public class_2371<class_1856> method_8117() { return ingredients; }
}
