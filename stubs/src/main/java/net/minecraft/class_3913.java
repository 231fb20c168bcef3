// Stand-in for Minecraft's ScreenHandlerFactory (class_3913): only what this mod calls.
package net.minecraft;

@FunctionalInterface
public interface class_3913 {
    class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player);
}
