// Stand-in for Minecraft's DynamicRegistryManager (class_5455): only what this mod calls.
package net.minecraft;

public interface class_5455 extends class_7225.class_7874 {
    /** get: the registry under this key (the host's registry manager provides them). */
    <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key);
    public interface class_6890 extends class_5455 {
    }
}
