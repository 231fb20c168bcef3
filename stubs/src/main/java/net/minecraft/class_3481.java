// Stand-in for Minecraft's BlockTags (class_3481): the tag keys this mod names.
package net.minecraft;

public class class_3481 {
    public static final class_6862<class_2248> field_15462 = of("tag_15462");
    public static final class_6862<class_2248> field_15475 = of("logs"); // LOGS
    public static final class_6862<class_2248> field_15495 = of("tag_15495");
    public static final class_6862<class_2248> field_15503 = of("leaves"); // LEAVES
    public static final class_6862<class_2248> field_20339 = of("tag_20339");
    public static final class_6862<class_2248> field_20341 = of("tag_20341");
    public static final class_6862<class_2248> field_25147 = of("tag_25147");
    public static final class_6862<class_2248> field_29822 = of("dirt"); // DIRT
    public static final class_6862<class_2248> field_44589 = of("tag_44589");

    /** A block tag minecraft:<path>, its members read from the data files (data/minecraft/tags/block/<path>.json). Paths not known here are tag_<field number>, with no data. */
    private static class_6862<class_2248> of(java.lang.String path) {
        return class_6862.method_40092(class_7924.field_41254, class_2960.method_60656(path));
    }

    private class_3481() {}
}
