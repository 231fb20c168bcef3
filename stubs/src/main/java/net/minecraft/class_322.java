// Stand-in for Minecraft's BlockColorProvider (class_322): only what this mod calls.
package net.minecraft;

@FunctionalInterface
public interface class_322 {
    int getColor(class_2680 state, class_1920 world, class_2338 pos, int tintIndex);
}
