// Stand-in for Minecraft's Recipe (class_1860): only what this mod calls.
package net.minecraft;

public interface class_1860<T> {
    class_1799 method_8110(class_7225.class_7874 registries);
    /** The ingredients (none by default, as Minecraft's special recipes). */
    default class_2371<class_1856> method_8117() { return class_2371.method_10211(); }
}
