// Stand-in for Minecraft's Blocks (class_2246): the vanilla blocks this mod names, each a plain Block registered under minecraft:<id>.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10029 = register("cactus");
    public static final class_2248 field_10030 = register("block_10030");
    public static final class_2248 field_10033 = register("glass");
    public static final class_2248 field_10057 = register("block_10057");
    public static final class_2248 field_10092 = register("magma_block");
    public static final class_2248 field_10110 = register("block_10110");
    public static final class_2248 field_10114 = register("soul_sand");
    public static final class_2248 field_10119 = register("block_10119");
    public static final class_2248 field_10124 = register("air");
    public static final class_2248 field_10566 = register("dirt");
    public static final class_2248 field_10137 = register("block_10137");
    public static final class_2248 field_10149 = register("block_10149");
    public static final class_2248 field_10161 = register("oak_planks");
    public static final class_2248 field_10164 = register("lava");
    public static final class_2248 field_10181 = register("block_10181");
    public static final class_2248 field_10188 = register("block_10188");
    public static final class_2248 field_10212 = register("block_10212");
    public static final class_2248 field_10225 = register("block_10225");
    public static final class_2248 field_10295 = register("block_10295");
    public static final class_2248 field_10302 = register("block_10302");
    public static final class_2248 field_10340 = register("stone", 1.5f);
    public static final class_2248 field_10341 = register("block_10341");
    public static final class_2248 field_10362 = register("farmland");
    public static final class_2248 field_10382 = register("water");
    public static final class_2248 field_10384 = register("block_10384");
    public static final class_2248 field_10398 = register("block_10398");
    public static final class_2248 field_10441 = register("block_10441");
    public static final class_2248 field_10446 = register("block_10446");
    public static final class_2248 field_10471 = register("end_stone");
    public static final class_2248 field_10477 = register("block_10477");
    public static final class_2248 field_10484 = register("block_10484");
    public static final class_2248 field_10491 = register("block_10491");
    public static final class_2248 field_10515 = register("netherrack");
    public static final class_2248 field_10540 = register("obsidian");
    public static final class_2248 field_10563 = register("block_10563");
    public static final class_2248 field_10620 = register("block_10620");
    public static final class_2248 field_16328 = register("block_16328");
    public static final class_2248 field_16329 = register("block_16329");
    public static final class_2248 field_16333 = register("block_16333");
    public static final class_2248 field_16334 = register("block_16334");
    public static final class_2248 field_16999 = class_2378.method_10230(class_7923.field_41175, class_2960.method_60656("sweet_berry_bush"), new class_3830(class_4970.class_2251.method_9637()));
    public static final class_2248 field_17350 = register("block_17350");
    public static final class_2248 field_17563 = class_2378.method_10230(class_7923.field_41175, class_2960.method_60656("composter"), new class_3962(class_4970.class_2251.method_9637()));
    public static final class_2248 field_22090 = register("soul_soil");
    public static final class_2248 field_23077 = register("block_23077");
    public static final class_2248 field_23860 = register("block_23860");
    public static final class_2248 field_28673 = register("block_28673");
    public static final class_2248 field_29027 = register("block_29027");
    public static final class_2248 field_31037 = register("block_31037");
    public static final class_2248 field_42751 = register("block_42751");
    public static final class_2248 field_9980 = register("crafting_table");
    public static final class_2248 field_10431 = register("oak_log", 2.0f);
    public static final class_2248 field_10503 = register("oak_leaves");
    public static final class_2248 field_10394 = register("oak_sapling");
    /** Registers a plain block under minecraft:<id> (ids Minecraft's public mappings name; block_<field> where they are not known here). */
    private static class_2248 register(java.lang.String id) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(id), new class_2248(class_4970.class_2251.method_9637()));
    }

    /** A block with its vanilla hardness (what mining speed and the mod's anti-farm roll read). */
    private static class_2248 register(java.lang.String id, float hardness) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(id), new class_2248(class_4970.class_2251.method_9637().method_9632(hardness)));
    }

    private class_2246() {}
}
