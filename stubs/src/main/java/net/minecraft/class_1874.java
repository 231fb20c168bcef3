// Stand-in for Minecraft's AbstractCookingRecipe (class_1874): only what this mod calls.
package net.minecraft;

public abstract class class_1874 implements class_1860<java.lang.Object> {
    private final class_1856 ingredient;
    private final class_1799 result;

    /** Minecraft also keeps the recipe type, group, category, experience and cooking time. */
    protected class_1874(class_1856 ingredient, class_1799 result) {
        this.ingredient = ingredient;
        this.result = result;
    }

    @Override
    public class_1799 method_8110(class_7225.class_7874 registries) { return result; }
    @Override
    public class_2371<class_1856> method_8117() {
        class_2371<class_1856> list = class_2371.method_10211();
        list.add(ingredient);
        return list;
    }
}
