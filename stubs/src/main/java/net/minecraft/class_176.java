// Stand-in for Minecraft's LootContextType (class_176): only what this mod calls.
package net.minecraft;

public class class_176 {
    // Minecraft's LootContextType lists the parameters a context of its kind must and may have.
}
