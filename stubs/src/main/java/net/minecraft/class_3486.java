// Stand-in for Minecraft's FluidTags (class_3486): the tag keys this mod names.
package net.minecraft;

public class class_3486 {
    public static final class_6862<class_3611> field_15517 = of("water"); // WATER
    public static final class_6862<class_3611> field_15518 = of("lava");  // LAVA

    /** FluidTags has just these two: minecraft:water and minecraft:lava (fluid states know them by id; no data packs are loaded). */
    private static class_6862<class_3611> of(java.lang.String path) {
        return class_6862.method_40092(class_5321.method_29180(class_2960.method_60656("fluid")), class_2960.method_60656(path));
    }

    private class_3486() {}
}
