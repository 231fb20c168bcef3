// Stand-in for Fabric API's KeyBindingHelper: only what this mod calls.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.fabricmc.fabric.impl.client.keybinding.KeyBindingRegistryImpl;
import net.minecraft.class_304;

/** Adds the mod's key bindings to the game's controls. */
public final class KeyBindingHelper {
    private KeyBindingHelper() {}

    /** Registers the binding and returns it; registering the same binding twice throws. */
    public static class_304 registerKeyBinding(class_304 keyBinding) {
        return KeyBindingRegistryImpl.registerKeyBinding(keyBinding);
    }
}
