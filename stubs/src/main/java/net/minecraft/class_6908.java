// Stand-in for Minecraft's BiomeTags (class_6908): the tag keys this mod names.
package net.minecraft;

public class class_6908 {
    public static final class_6862<class_1959> field_36508 = of("tag_36508");
    public static final class_6862<class_1959> field_36509 = of("tag_36509");
    public static final class_6862<class_1959> field_36515 = of("tag_36515");

    /** The vanilla tags' real paths are not known here: each is minecraft:tag_<field number>, bound to nothing (no data packs are loaded). */
    private static class_6862<class_1959> of(java.lang.String path) {
        return class_6862.method_40092(class_7924.field_41236, class_2960.method_60656(path));
    }

    private class_6908() {}
}
