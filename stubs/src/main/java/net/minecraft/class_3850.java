// Stand-in for Minecraft's VillagerData (class_3850): only what this mod calls.
package net.minecraft;

public record class_3850(int level) {
    // Minecraft's VillagerData also holds the villager's type and profession.
    public int method_16925() { return level; }
}
