// Stand-in for Minecraft's VillagerDataContainer (class_3851): only what this mod calls.
package net.minecraft;

public interface class_3851 {
    class_3850 method_7231();
}
