/*
 * Defines a bush that stands on the block below and ripens through ages 0 to 3. A harvest sends it
 * back to age 1, so regrowth needs two growth steps. It collapses into its muda when the block
 * beneath no longer qualifies.
 */
package com.milavo.compat.foods.orchard;

import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2758;
import net.minecraft.class_3481;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;

/**
 * Arbusto — a growth-phased bush standing on dirt or farmland; harvesting resets it to age 1.
 */
public class OrchardBushBlock extends OrchardPlantBlock {
    /**
     * Age values 0 to 3, matching maxAge.
     */
    public static final class_2758 AGE = class_2741.field_12497;
    /**
     * Pixel box 1 to 15 across and 14 high, so the bush rests on the floor without filling the
     * block.
     */
    private static final class_265 SHAPE = class_2248.method_9541(1D, 0D, 1D, 15D, 14D, 15D);

    public OrchardBushBlock(String mech, int tier, class_4970.class_2251 settings) {
        super(mech, tier, settings);
        // New bushes start unripe at age 0.
        method_9590(method_9595().method_11664().method_11657(AGE, 0));
    }

    @Override protected class_2758 ageProperty() { return AGE; }
    @Override protected int maxAge() { return 3; }
    @Override protected int resetAge() { return 1; }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // Registers AGE on the state so the age reads and writes in the base class work.
        builder.method_11667(AGE);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Override
    protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        class_2680 floor = world.method_8320(pos.method_10074());
        // Survives on a block with the dirt tag or on farmland.
        return floor.method_26164(class_3481.field_29822) || floor.method_27852(class_2246.field_10362);
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                     class_1936 world, class_2338 pos, class_2338 neighborPos) {
        // Only an update from the block below can remove the bush; it becomes air and drops its
        // muda.
        if (direction == class_2350.field_11033 && !method_9558(state, world, pos)) {
            return poofDroppingMuda(world, pos);
        }
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos);
    }
}
