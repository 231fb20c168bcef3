// Stand-in for Minecraft's EntityTypeTags (class_3483): the tag keys this mod names.
package net.minecraft;

public class class_3483 {
    public static final class_6862<class_1299<?>> field_46232 = of("tag_46232");

    /** The vanilla tags' real paths are not known here: each is minecraft:tag_<field number>, bound to nothing (no data packs are loaded). */
    private static class_6862<class_1299<?>> of(java.lang.String path) {
        return class_6862.method_40092(class_5321.method_29180(class_2960.method_60656("entity_type")), class_2960.method_60656(path));
    }

    private class_3483() {}
}
