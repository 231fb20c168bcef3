/*
 * Defines a fruit hanging under a ceiling block, ripening through ages 0 to 3 with the base
 * harvest reset of 0. It survives while the block above is leaves, a log, or has a sturdy bottom
 * face. When an update from above finds that support gone, it turns into air and drops its muda.
 */
package com.milavo.compat.foods.orchard;

import net.minecraft.class_1922;
import net.minecraft.class_1936;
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
 * Pendente — a growth-phased fruit hanging from a ceiling: leaves, a log, or any block whose
 * bottom face is sturdy.
 */
public class OrchardHangingBlock extends OrchardPlantBlock {
    public static final class_2758 AGE = class_2741.field_12497;
    /**
     * Box from 2 to 16 pixels high, so it touches the ceiling and leaves a gap above the floor.
     */
    private static final class_265 SHAPE = class_2248.method_9541(1D, 2D, 1D, 15D, 16D, 15D);

    public OrchardHangingBlock(String mech, int tier, class_4970.class_2251 settings) {
        super(mech, tier, settings);
        // Starts unripe at age 0.
        method_9590(method_9595().method_11664().method_11657(AGE, 0));
    }

    @Override protected class_2758 ageProperty() { return AGE; }
    @Override protected int maxAge() { return 3; }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // Without this, the AGE values set in the constructor and in the base class would not
        // exist on the state.
        builder.method_11667(AGE);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Override
    protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        class_2338 up = pos.method_10084();
        class_2680 ceiling = world.method_8320(up);
        // Leaves or logs count whatever their shape; any other block needs a solid downward face.
        return ceiling.method_26164(class_3481.field_15503) || ceiling.method_26164(class_3481.field_15475)
                || ceiling.method_26206(world, up, class_2350.field_11033);
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                     class_1936 world, class_2338 pos, class_2338 neighborPos) {
        // Only the block above can take away the support, so every other neighbor update goes to
        // the default handling.
        if (direction == class_2350.field_11036 && !method_9558(state, world, pos)) {
            return poofDroppingMuda(world, pos);
        }
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos);
    }
}
