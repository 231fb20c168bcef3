// Stand-in for Fabric API's ItemGroupEvents: only what this mod calls.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1761;
import net.minecraft.class_5321;

/** Lets the mod add entries to an existing creative tab; the host fires a tab's event when it fills the tab. */
public final class ItemGroupEvents {
    private ItemGroupEvents() {}

    private static final Map<class_5321<class_1761>, Event<ModifyEntries>> BY_GROUP = new ConcurrentHashMap<>();

    /** The event of one tab; the same key always gives the same event. */
    public static Event<ModifyEntries> modifyEntriesEvent(class_5321<class_1761> registryKey) {
        return BY_GROUP.computeIfAbsent(registryKey, key -> EventFactory.createArrayBacked(ModifyEntries.class,
                callbacks -> entries -> {
                    for (ModifyEntries callback : callbacks) callback.modifyEntries(entries);
                }));
    }

    @FunctionalInterface
    public interface ModifyEntries {
        void modifyEntries(FabricItemGroupEntries entries);
    }
}
