/*
 * Reuses the bush mechanic for a canopy fruit: same ages and harvest flow, but with a full-cube
 * box and survival tied to a leaf on any of the six sides. A harvest resets it to age 0.
 */
package com.milavo.compat.foods.orchard;

import com.milavo.compat.woods.ModWoods;

import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3481;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;

/**
 * Copa — a fruit growing in a tree's canopy. It survives while a leaf touches it on any side;
 * harvesting resets it to age 0.
 */
public class OrchardCanopyBlock extends OrchardBushBlock {
    private static final class_265 SHAPE = class_2248.method_9541(0D, 0D, 0D, 16D, 16D, 16D);

    public OrchardCanopyBlock(String mech, int tier, class_4970.class_2251 settings) {
        super(mech, tier, settings);
    }

    @Override
    protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        // A side counts if it carries the leaves tag or is one of the mod's wood leaves.
        for (class_2350 direction : class_2350.values()) {
            class_2680 n = world.method_8320(pos.method_10093(direction));
            if (n.method_26164(class_3481.field_15503) || ModWoods.isLeaves(n.method_26204())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overrides the bush's reset of 1, so a harvested canopy fruit must grow three steps again to
     * ripen.
     */
    @Override protected int resetAge() { return 0; }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }
}
