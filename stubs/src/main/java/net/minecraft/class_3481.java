// Stand-in for Minecraft's BlockTags (class_3481): the tag keys this mod names.
package net.minecraft;

public class class_3481 {
    public static final class_6862<class_2248> field_15462 = of("tag_15462");
    public static final class_6862<class_2248> field_15475 = of("tag_15475");
    public static final class_6862<class_2248> field_15495 = of("tag_15495");
    public static final class_6862<class_2248> field_15503 = of("tag_15503");
    public static final class_6862<class_2248> field_20339 = of("tag_20339");
    public static final class_6862<class_2248> field_20341 = of("tag_20341");
    public static final class_6862<class_2248> field_25147 = of("tag_25147");
    public static final class_6862<class_2248> field_29822 = of("tag_29822");
    public static final class_6862<class_2248> field_44589 = of("tag_44589");

    /** The vanilla tags' real paths are not known here: each is minecraft:tag_<field number>, bound to nothing (no data packs are loaded). */
    private static class_6862<class_2248> of(java.lang.String path) {
        return class_6862.method_40092(class_7924.field_41254, class_2960.method_60656(path));
    }

    private class_3481() {}
}
