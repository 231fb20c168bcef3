// Stand-in for Minecraft's BlockTags (class_3481): the tag keys this mod names.
package net.minecraft;

public class class_3481 {
    public static final class_6862<class_2248> field_15462 = of("saplings"); // SAPLINGS
    public static final class_6862<class_2248> field_15475 = of("logs"); // LOGS
    public static final class_6862<class_2248> field_15495 = of("doors"); // DOORS
    public static final class_6862<class_2248> field_15503 = of("leaves"); // LEAVES
    public static final class_6862<class_2248> field_20339 = of("flowers"); // FLOWERS
    public static final class_6862<class_2248> field_20341 = of("crops"); // CROPS
    public static final class_6862<class_2248> field_25147 = of("fence_gates"); // FENCE_GATES
    public static final class_6862<class_2248> field_29822 = of("dirt"); // DIRT
    public static final class_6862<class_2248> field_44589 = of("maintains_farmland"); // MAINTAINS_FARMLAND

    /** A block tag minecraft:<path>, its members read from the data files (data/minecraft/tags/block/<path>.json). */
    private static class_6862<class_2248> of(java.lang.String path) {
        return class_6862.method_40092(class_7924.field_41254, class_2960.method_60656(path));
    }

    private class_3481() {}
}
