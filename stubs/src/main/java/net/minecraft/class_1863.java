// Stand-in for Minecraft's RecipeManager (class_1863): only what this mod calls.
package net.minecraft;

public class class_1863 {
    /** The recipes by id (the stand-in loads no data packs; the host adds what it needs). */
    private final java.util.Map<class_2960, class_8786<?>> recipes = new java.util.LinkedHashMap<>();


    public java.util.Collection<class_8786<?>> method_8126() { return java.util.Collections.unmodifiableCollection(recipes.values()); }
    public java.util.Optional<class_8786<?>> method_8130(class_2960 id) { return java.util.Optional.ofNullable(recipes.get(id)); }
    /** Adds (or replaces) recipes, as Minecraft's reload does. */
    public void method_20702(java.lang.Iterable<class_8786<?>> entries) {
        for (class_8786<?> e : entries) recipes.put(e.comp_1932(), e);
    }
}
