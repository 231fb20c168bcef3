// Stand-in for Minecraft's ItemTags (class_3489): the tag keys this mod names.
package net.minecraft;

public class class_3489 {
    public static final class_6862<class_1792> field_15537 = of("tag_15537");
    public static final class_6862<class_1792> field_15539 = of("tag_15539");
    public static final class_6862<class_1792> field_23802 = of("tag_23802");

    /** The vanilla tags' real paths are not known here: each is minecraft:tag_<field number>, bound to nothing (no data packs are loaded). */
    private static class_6862<class_1792> of(java.lang.String path) {
        return class_6862.method_40092(class_7924.field_41197, class_2960.method_60656(path));
    }

    private class_3489() {}
}
