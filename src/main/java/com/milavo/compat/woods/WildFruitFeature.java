/*
 * World generation feature that places orchard fruit blocks around trees of this mod's woods. It
 * first collects trunk bases in the 16 by 16 area starting at the origin. For each base it reads
 * the biome's tier and fruit slots, rolls a 30% chance per slot and passes the chosen mechanism to
 * colocar, which picks a spot for that mechanism and sets the block. It depends on ModWoods.isLog
 * and isLeaves, so it finds nothing before ModWoods.register has run, and it returns true if at
 * least one block was placed.
 */
package com.milavo.compat.woods;

/**
 * Fruta selvagem: acha as bases dos troncos das madeiras no chunk e, por slot de fruta do bioma,
 * tenta colocar a fruta do tier do bioma perto da árvore.
 */
public final class WildFruitFeature extends net.minecraft.class_3031<net.minecraft.class_3111> {
    /**
     * Probability per fruit slot per base; nextFloat is in [0,1), so only draws below 0.30 go on
     * to placement.
     */
    private static final float CHANCE = 0.30f;

    public WildFruitFeature() {
        // Uses the default no-settings config codec, since the feature reads no configuration.
        super(net.minecraft.class_3111.field_24893);
    }

    @Override
    public boolean method_13151(net.minecraft.class_5821<net.minecraft.class_3111> ctx) {
        net.minecraft.class_5281 world = ctx.method_33652();
        net.minecraft.class_2338 origin = ctx.method_33655();
        net.minecraft.class_5819 random = ctx.method_33654();

        boolean colocou = false;
        for (net.minecraft.class_2338 base : acharBases(world, origin)) {
            // Biome id as namespace:path, or the empty string when the biome entry has no key.
            String biomeId = world.method_23753(base).method_40230()
                    .map(k -> k.method_29177().toString()).orElse("");
            int tier = com.milavo.compat.foods.BiomeTiers.tierOf(biomeId);
            // Skips bases in biomes whose tier falls outside 1..10, the same range WoodGen uses
            // when attaching this feature.
            if (tier < 1 || tier > 10) continue;
            // Each slot from biomePair is rolled separately, so one base can receive several
            // fruits or none.
            for (int slot : com.milavo.compat.foods.ModOrchard.biomePair(biomeId)) {
                if (random.method_43057() >= CHANCE) continue;
                String mech = com.milavo.compat.foods.ModOrchard.MECHS.get(slot);
                // colocou becomes true on the first success and stays true.
                if (colocar(world, random, base, mech, tier)) colocou = true;
            }
        }
        return colocou;
    }

    /** Em cada coluna 16×16 desce até 24 blocos a partir do topo (heightmap) procurando uma tora. */
    private static java.util.List<net.minecraft.class_2338> acharBases(net.minecraft.class_5281 world, net.minecraft.class_2338 origin) {
        // Holds at most one base per column; a trunk wider than one block gives one base for each
        // of its columns.
        java.util.List<net.minecraft.class_2338> bases = new java.util.ArrayList<>();
        net.minecraft.class_2338.class_2339 pos = new net.minecraft.class_2338.class_2339();
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                int x = origin.method_10263() + dx;
                int z = origin.method_10260() + dz;
                // The column top comes from the heightmap, and the scan covers top down to top -
                // 23, always staying above the world's bottom Y.
                int top = world.method_8624(net.minecraft.class_2902.class_2903.field_13202, x, z);
                for (int y = top; y > top - 24 && y > world.method_31607(); y--) {
                    pos.method_10103(x, y, z);
                    if (ModWoods.isLog(world.method_8320(pos).method_26204())) {
                        // desce até a BASE da árvore (último log do tronco)
                        while (y - 1 > world.method_31607() && ModWoods.isLog(world.method_8320(pos.method_10074()).method_26204())) {
                            pos.method_10100(0, -1, 0);
                            y--;
                        }
                        // Stores an immutable copy because the mutable pos is reused for the next
                        // column.
                        bases.add(pos.method_10062());
                        // Ends the Y scan for this column after the first trunk is found.
                        break;
                    }
                }
            }
        }
        return bases;
    }

    /** Cada mech acha o seu lugar: tronco = ao lado de uma tora, pendente = embaixo de uma folha,
     *  copa = no lugar de uma folha, os demais = no chão perto da base. */
    private static boolean colocar(net.minecraft.class_5281 world, net.minecraft.class_5819 random,
                                   net.minecraft.class_2338 base, String mech, int tier) {
        // The block id comes from ModOrchard.blockId for this mechanism and tier, under the
        // mmon-compat namespace.
        net.minecraft.class_2248 block = net.minecraft.class_7923.field_41175.method_10223(
                net.minecraft.class_2960.method_60655("mmon-compat", com.milavo.compat.foods.ModOrchard.blockId(mech, tier)));
        // Gives up when the lookup yields null or a block whose default state is air, so a
        // mechanism and tier pair without a registered block places nothing.
        if (block == null || block.method_9564().method_26215()) return false;
        // Each arrow case runs only its own loop; a case whose attempts all fail reaches the final
        // return false.
        switch (mech) {
            case "tronco" -> { // 4 tentativas numa tora logo acima da base
                for (int tent = 0; tent < 4; tent++) {
                    // Each of the 4 attempts picks a new height 1..3 above the base and one of the
                    // four horizontal directions.
                    net.minecraft.class_2338 logPos = base.method_10086(1 + random.method_43048(3));
                    net.minecraft.class_2350 dir = net.minecraft.class_2350.method_10139(random.method_43048(4));
                    net.minecraft.class_2338 alvo = logPos.method_10093(dir);
                    if (ModWoods.isLog(world.method_8320(logPos).method_26204()) && world.method_8320(alvo).method_26215()) {
                        // FACING is set opposite to dir so the block faces back toward the log it
                        // sits beside; AGE starts at 0..2, and flag 3 notifies neighbours and
                        // clients.
                        world.method_8652(alvo, block.method_9564()
                                .method_11657(com.milavo.compat.foods.orchard.OrchardTrunkBlock.FACING, dir.method_10153())
                                .method_11657(com.milavo.compat.foods.orchard.OrchardTrunkBlock.AGE, random.method_43048(3)), 3);
                        return true;
                    }
                }
            }
            case "pendente" -> { // procura folha acima da base com ar embaixo
                for (int tent = 0; tent < 8; tent++) {
                    // Random spot within 2 blocks horizontally and 3..8 blocks above the base, the
                    // range searched for a canopy leaf.
                    net.minecraft.class_2338 leaf = base.method_10069(random.method_43048(5) - 2, 3 + random.method_43048(6), random.method_43048(5) - 2);
                    net.minecraft.class_2338 alvo = leaf.method_10074();
                    // Only this mod's leaves count here, and the space under the leaf must be air
                    // so the fruit can hang there.
                    if (ModWoods.isLeaves(world.method_8320(leaf).method_26204()) && world.method_8320(alvo).method_26215()) {
                        world.method_8652(alvo, block.method_9564()
                                .method_11657(com.milavo.compat.foods.orchard.OrchardHangingBlock.AGE, random.method_43048(4)), 3);
                        return true;
                    }
                }
            }
            case "copa" -> { // substitui uma folha acima da base
                for (int tent = 0; tent < 8; tent++) {
                    net.minecraft.class_2338 leaf = base.method_10069(random.method_43048(5) - 2, 3 + random.method_43048(6), random.method_43048(5) - 2);
                    net.minecraft.class_2680 st = world.method_8320(leaf);
                    // Unlike the hanging case, any block in the leaves tag is also accepted, and
                    // the leaf itself is replaced.
                    if (ModWoods.isLeaves(st.method_26204()) || st.method_26164(net.minecraft.class_3481.field_15503)) {
                        world.method_8652(leaf, block.method_9564()
                                .method_11657(net.minecraft.class_2741.field_12497, random.method_43048(4)), 3);
                        return true;
                    }
                }
            }
            default -> { // no chão, a 1..2 blocos da base
                for (int tent = 0; tent < 4; tent++) {
                    net.minecraft.class_2350 dir = net.minecraft.class_2350.method_10139(random.method_43048(4));
                    // The target is at the base's height, 1 or 2 blocks away horizontally, next to
                    // the lowest log.
                    net.minecraft.class_2338 alvo = base.method_10079(dir, 1 + random.method_43048(2));
                    // Needs air at the target and a block from the checked tag directly beneath
                    // it.
                    if (world.method_8320(alvo).method_26215()
                            && world.method_8320(alvo.method_10074()).method_26164(net.minecraft.class_3481.field_29822)) {
                        world.method_8652(alvo, block.method_9564()
                                .method_11657(net.minecraft.class_2741.field_12497, random.method_43048(4)), 3);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
