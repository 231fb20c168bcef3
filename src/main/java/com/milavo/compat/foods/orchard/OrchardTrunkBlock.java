package com.milavo.compat.foods.orchard;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_2758;
import net.minecraft.class_3481;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

/**
 * Tronco — a growth-phased fruit clinging to the side of a tree trunk (FACING = the direction
 * of the log it sits on). Its box grows larger with age.
 */
public class OrchardTrunkBlock extends OrchardPlantBlock {
    /**
     * Ages run 0 to 2, and 2 is ripe.
     */
    public static final class_2758 AGE = class_2741.field_12556;
    public static final class_2753 FACING = class_2741.field_12481;

    public OrchardTrunkBlock(String mech, int tier, class_4970.class_2251 settings) {
        super(mech, tier, settings);
        // FACING north is only a constructor default; real placement picks the facing in the
        // placement-state method.
        method_9590(method_9595().method_11664().method_11657(AGE, 0).method_11657(FACING, class_2350.field_11043));
    }

    @Override protected class_2758 ageProperty() { return AGE; }
    @Override protected int maxAge() { return 2; }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(AGE, FACING);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        int age = state.method_11654(AGE);
        double size = 4D + age * 2D; // 4, 6, 8 px across
        double c = 8D;               // block center
        double h = size / 2D;
        double top = 12D;
        // The box spans from the top at 12 down to 12 - size - 1. Age 0 gives y 7 to 12, and age 2
        // gives y 3 to 12.
        double bottom = top - size - 1D;
        return switch (state.method_11654(FACING)) {
            // The box hugs the side where the log is. At age 0, south spans z 10 to 15 and north
            // spans z 1 to 6.
            case field_11035 -> class_2248.method_9541(c - h, bottom, 15D - size - 1D, c + h, top, 15D);
            case field_11043 -> class_2248.method_9541(c - h, bottom, 1D, c + h, top, 2D + size);
            case field_11034 -> class_2248.method_9541(15D - size - 1D, bottom, c - h, 15D, top, c + h);
            default -> class_2248.method_9541(1D, bottom, c - h, 2D + size, top, c + h); // WEST
        };
    }

    @Override
    protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        // Must keep a log next to it, in the FACING direction.
        return world.method_8320(pos.method_10093(state.method_11654(FACING))).method_26164(class_3481.field_15475);
    }

    @Override
    @Nullable
    public class_2680 method_9605(class_1750 ctx) {
        // FACING is the first horizontal look direction that has a log behind the placement spot.
        class_2680 base = method_9564();
        // Directions come in the player's look order, so the first horizontal side with a log
        // wins. Vertical directions are skipped.
        for (class_2350 dir : ctx.method_7718()) {
            if (!dir.method_10166().method_10179()) continue;
            class_2680 state = base.method_11657(FACING, dir);
            if (method_9558(state, ctx.method_8045(), ctx.method_8037())) return state;
        }
        return null; // no log behind any horizontal look direction
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                     class_1936 world, class_2338 pos, class_2338 neighborPos) {
        // Only a change on the log side re-checks support.
        if (direction == state.method_11654(FACING) && !method_9558(state, world, pos)) {
            return poofDroppingMuda(world, pos); // the log it sat on is gone
        }
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos);
    }
}
