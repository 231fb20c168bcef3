// Stand-in for Minecraft's ItemScatterer (class_1264): only what this mod calls.
package net.minecraft;

public final class class_1264 {
    private class_1264() {}

    /** Drops every stack of the inventory as an item entity at the block. */
    public static void method_5451(class_1937 world, class_2338 pos, class_1263 inventory) {
        for (int i = 0; i < inventory.method_5439(); i++) class_2248.method_9577(world, pos, inventory.method_5438(i));
    }
}
