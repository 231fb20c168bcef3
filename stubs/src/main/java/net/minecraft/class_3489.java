// Stand-in for Minecraft's ItemTags (class_3489): the tag keys this mod names.
package net.minecraft;

public class class_3489 {
    public static final class_6862<class_1792> field_15537 = of("planks"); // PLANKS
    public static final class_6862<class_1792> field_15539 = of("logs"); // LOGS
    public static final class_6862<class_1792> field_23802 = of("stone_tool_materials"); // STONE_TOOL_MATERIALS

    /** An item tag minecraft:<path>, its members read from the data files (data/minecraft/tags/item/<path>.json). */
    private static class_6862<class_1792> of(java.lang.String path) {
        return class_6862.method_40092(class_7924.field_41197, class_2960.method_60656(path));
    }

    private class_3489() {}
}
