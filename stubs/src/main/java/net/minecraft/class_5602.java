// Stand-in for Minecraft's EntityModelLayers (class_5602): only what this mod calls.
package net.minecraft;

public final class class_5602 {
    /** PLAYER_INNER_ARMOR. */
    public static final class_5601 field_27579 = layer("player", "inner_armor");
    /** PLAYER_OUTER_ARMOR. */
    public static final class_5601 field_27580 = layer("player", "outer_armor");
    /** SHIELD. */
    public static final class_5601 field_27595 = layer("shield", "main");
    /** BOOK. */
    public static final class_5601 field_27685 = layer("book", "main");

    private class_5602() {}

    private static class_5601 layer(String id, String name) {
        return new class_5601(class_2960.method_60655("minecraft", id), name);
    }
}
