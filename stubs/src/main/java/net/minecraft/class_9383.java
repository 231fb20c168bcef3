// Stand-in for Minecraft's ReloadableRegistries (class_9383): only what this mod calls.
package net.minecraft;

public class class_9383 {
    public static class class_9385 {

        /** The stand-in loads no data packs, so it knows no loot tables: every key gives the empty table. */
        public class_52 method_58295(class_5321<class_52> key) { return class_52.field_948; }
    }
}
