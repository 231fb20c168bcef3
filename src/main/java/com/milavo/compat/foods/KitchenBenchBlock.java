package com.milavo.compat.foods;

import com.milavo.compat.jobs.ClassUnlocksConfig;
import com.milavo.compat.weapons.ModComponents;

import java.util.List;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_8567;

/**
 * Bancada de cozinha parametrizada por tipo ({@code kind}) e forma; o TIER da mesa
 * fica no estado do bloco e é preservado no item ao quebrar ou pegar.
 */
public class KitchenBenchBlock extends class_2248 {
    /** Tier da mesa (0..10); o estado padrão é 1. */
    public static final class_2758 TIER = class_2758.method_11867("tier", 0, 10);

    private final String kind;
    private final class_265 shape;

    public KitchenBenchBlock(String kind, class_265 shape, class_4970.class_2251 s) {
        super(s);
        this.kind = kind;
        this.shape = shape;
        // New benches start at tier 1 unless the placed item carries a TABLE_TIER value.
        this.method_9590(this.method_9564().method_11657(TIER, 1));
    }

    public String kind() {
        return kind;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) {
        b.method_11667(TIER);
    }

    @Override
    protected class_265 method_9530(class_2680 s, class_1922 w, class_2338 p, class_3726 c) {
        return this.shape;
    }

    @Override
    protected class_265 method_9549(class_2680 s, class_1922 w, class_2338 p, class_3726 c) {
        return this.shape;
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // A stack without TABLE_TIER places at tier 1. Larger or negative values are clamped into
        // TIER's 0..10 range.
        int t = ctx.method_8041().method_57825(ModComponents.TABLE_TIER, 1);
        return this.method_9564().method_11657(TIER, Math.max(0, Math.min(10, t)));
    }

    /** Dropa a mesa com o TIER atual gravado no item (re-posicionar não apaga a evolução). */
    @Override
    protected java.util.List<class_1799> method_9560(class_2680 state, class_8567.class_8568 b) {
        class_1799 stack = new class_1799(this);
        int t = state.method_11654(TIER);
        // Tier 0 is not written to the item, so such a stack places back as tier 1 through the
        // default above.
        if (t > 0) stack.method_57379(ModComponents.TABLE_TIER, t);
        return java.util.List.of(stack);
    }

    /** Pick-block: o item herda o TIER do bloco no mundo. */
    @Override
    public class_1799 method_9574(class_4538 w, class_2338 p, class_2680 s) {
        class_1799 stack = super.method_9574(w, p, s);
        int t = s.method_11654(TIER);
        // This follows the same rule as the drop: only tiers above 0 are stored on the stack.
        if (t > 0) stack.method_57379(ModComponents.TABLE_TIER, t);
        return stack;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
            class_3965 hit) {
        // Opening runs only when field_9236 is false and the player is a class_3222; otherwise
        // nothing is opened.
        if (!world.field_9236 && player instanceof class_3222 sp) {
            if (!com.milavo.compat.jobs.ClassUnlocksConfig.tableAllowed(sp, this)) {
                // A locked bench returns the same result as an opened one, so the caller cannot
                // tell the two apart.
                return class_1269.field_5812; // classe não desbloqueou — mesa bloqueada
            }
            // The bench's current tier goes along with kind, so the handler sees the tier saved in
            // the block state.
            KitchenHandler.open(sp, world, pos, kind, state.method_11654(TIER));
        }
        return class_1269.field_5812;
    }
}
