// Stand-in for Fabric API's FabricItemGroup: only what this mod calls.
package net.fabricmc.fabric.api.itemgroup.v1;

import net.minecraft.class_1761;

/** Builder for the mod's own creative tabs. */
public final class FabricItemGroup {
    private FabricItemGroup() {}

    /** A tab builder with no fixed row or column. */
    public static class_1761.class_7913 builder() {
        return new class_1761.class_7913(null, -1);
    }
}
