// Stand-in for Fabric API's KeyBindingRegistryImpl: keeps the mod's key bindings so the host can list and press them.
package net.fabricmc.fabric.impl.client.keybinding;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_304;

/** The key bindings registered through KeyBindingHelper, in registration order. */
public final class KeyBindingRegistryImpl {
    private KeyBindingRegistryImpl() {}

    private static final List<class_304> BINDINGS = new CopyOnWriteArrayList<>();

    public static synchronized class_304 registerKeyBinding(class_304 binding) {
        for (class_304 existing : BINDINGS) {
            if (existing == binding) {
                throw new IllegalArgumentException("Attempted to register a key binding twice: " + binding);
            }
        }
        BINDINGS.add(binding);
        return binding;
    }

    /** Host side: every registered binding (read-only). */
    public static List<class_304> getKeyBindings() {
        return Collections.unmodifiableList(BINDINGS);
    }
}
