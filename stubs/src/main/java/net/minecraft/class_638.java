// Stand-in for Minecraft's ClientWorld (class_638): only what this mod calls.
package net.minecraft;

public class class_638 extends class_1937 {
    /** The recipes the server sent (Minecraft keeps them on the network handler). */
    private final class_1863 recipeManager = new class_1863();

    /**
     * @param registries what the server sent of its registries (the host hands over the server's)
     * @param biome      the biome at every position, as on the server
     */
    public class_638(class_5321<class_1937> registryKey, class_5455 registries, class_6880<class_1959> biome) {
        super(registryKey, true);
        this.registryManager = registries;
        this.defaultBiome = biome;
    }

    @Override
    public class_1863 method_8433() { return recipeManager; }
}
