// Stand-in for Minecraft's ShapedRecipe (class_1869): only what this mod calls.
package net.minecraft;

public class class_1869 implements class_3955 {
    private final int width;
    private final int height;
    private final class_2371<class_1856> ingredients;
    private final class_1799 result;

    /** Minecraft reads these from the recipe's pattern and key (and also keeps a group and category). */
    public class_1869(int width, int height, class_2371<class_1856> ingredients, class_1799 result) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    public int method_8150() { return width; }
    public int method_8158() { return height; }
    @Override
    public class_1799 method_8110(class_7225.class_7874 registries) { return result; }
    @Override
    public class_2371<class_1856> method_8117() { return ingredients; }
}
