// Stand-in for Fabric API's FabricItemGroupEntries: only what this mod calls.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_1935;

/**
 * The entries of one creative tab. The host creates one, hands it to the tab's
 * {@code ItemGroupEvents.modifyEntriesEvent(key).invoker()} and reads {@link #getDisplayStacks()}.
 */
public class FabricItemGroupEntries implements class_1761.class_7704 {
    private final List<class_1799> displayStacks = new ArrayList<>();

    /** Adds one stack of the item at the end of the tab. */
    @Override
    public void method_45421(class_1935 item) {
        displayStacks.add(new class_1799(item));
    }

    /** The tab's stacks in order (live list). */
    public List<class_1799> getDisplayStacks() {
        return displayStacks;
    }
}
