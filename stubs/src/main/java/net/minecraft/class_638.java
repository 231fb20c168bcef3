// Stand-in for Minecraft's ClientWorld (class_638): only what this mod calls.
package net.minecraft;

public class class_638 extends class_1937 {
    /** The recipes the server sent (Minecraft keeps them on the network handler). */
    private final class_1863 recipeManager = new class_1863();

    public class_638(class_5321<class_1937> registryKey) { super(registryKey, true); }

    @Override
    public class_1863 method_8433() { return recipeManager; }
}
