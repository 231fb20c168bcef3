// Stand-in for Minecraft's DamageTypeTags (class_8103): the tag keys this mod names.
package net.minecraft;

public class class_8103 {
    public static final class_6862<class_8110> field_42969 = of("tag_42969");
    public static final class_6862<class_8110> field_42246 = of("tag_42246");
    public static final class_6862<class_8110> field_42247 = of("tag_42247");
    public static final class_6862<class_8110> field_42248 = of("tag_42248");
    public static final class_6862<class_8110> field_42249 = of("tag_42249");
    public static final class_6862<class_8110> field_42250 = of("tag_42250");
    public static final class_6862<class_8110> field_42252 = of("tag_42252");
    public static final class_6862<class_8110> field_42253 = of("tag_42253");

    /** The vanilla tags' real paths are not known here: each is minecraft:tag_<field number>, bound to nothing (no data packs are loaded). */
    private static class_6862<class_8110> of(java.lang.String path) {
        return class_6862.method_40092(class_7924.field_42534, class_2960.method_60656(path));
    }

    private class_8103() {}
}
