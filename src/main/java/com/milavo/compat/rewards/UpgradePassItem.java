/*
 * Lets a class_3222 player use this item on a BattleTableBlock, EnchantTableBlock or
 * KitchenBenchBlock to raise that block's TIER by one with no other cost. tierProp picks the TIER
 * property for the clicked block. method_7884 then checks the current tier, writes the new state,
 * uses up one item unless method_7337 is true, plays a sound and reports the change to the player.
 */
package com.milavo.compat.rewards;

import com.milavo.compat.battletable.BattleTableBlock;
import com.milavo.compat.battletable.EnchantTableBlock;
import com.milavo.compat.foods.KitchenBenchBlock;

import java.util.List;

import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2758;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Right-click a workstation to bump its tier (no materials). */
public class UpgradePassItem extends class_1792 {
    /** Highest tier that this pass can still upgrade. */
    public static final int MAX_TIER_ORIGEM = 3;

    public UpgradePassItem(class_1792.class_1793 settings) {
        super(settings);
    }

    /**
     * Returns null for any other block, which method_7884 treats as a wrong target: the player
     * gets a message listing the supported workstations.
     */
    private static class_2758 tierProp(class_2680 state) {
        if (state.method_26204() instanceof BattleTableBlock) return BattleTableBlock.TIER;
        if (state.method_26204() instanceof EnchantTableBlock) return EnchantTableBlock.TIER;
        if (state.method_26204() instanceof KitchenBenchBlock) return KitchenBenchBlock.TIER;
        return null;
    }

    @Override
    public class_1269 method_7884(class_1838 ctx) {
        // Returns at once when method_8608 is true, so the tier change and item use run only on
        // the other side, and only for a class_3222 user.
        if (ctx.method_8045().method_8608()) return class_1269.field_5812;
        if (!(ctx.method_8036() instanceof class_3222 player)) return class_1269.field_5811;
        class_2680 state = ctx.method_8045().method_8320(ctx.method_8037());
        class_2758 prop = tierProp(state);
        if (prop == null) {
            player.method_7353(class_2561.method_43470("§cUse numa bancada do MMCO (Battle Table, Mesa de Afixos, Caldeirão, Estação)."), true);
            return class_1269.field_5814;
        }
        int tier = state.method_11654(prop);
        // The limit applies to the current tier. A T3 block still becomes T4, while a T4 block is
        // refused and nothing is consumed.
        if (tier > MAX_TIER_ORIGEM) {
            player.method_7353(class_2561.method_43470("§cO passe menor só sobe bancadas até o tier " + MAX_TIER_ORIGEM
                + " (esta é T" + tier + ")."), true);
            return class_1269.field_5814;
        }

        ctx.method_8045().method_8501(ctx.method_8037(), state.method_11657(prop, tier + 1));
        // The block state is already written at this point, so the upgrade stands even though the
        // item is kept when method_7337 is true.
        if (!player.method_7337()) ctx.method_8041().method_7934(1);
        ctx.method_8045().method_8396(null, ctx.method_8037(), class_3417.field_14559,
            class_3419.field_15245, 0.8F, 1.3F);
        player.method_7353(class_2561.method_43470("§a⚒ Bancada melhorada: T" + tier + " → T" + (tier + 1)), true);
        return class_1269.field_21466;
    }

    public void method_7851(class_1799 stack, class_1792.class_9635 context,
                              List<class_2561> tooltip, class_1836 type) {
        // The limit of 3 in this text is written out rather than read from MAX_TIER_ORIGEM.
        tooltip.add(class_2561.method_43470("§6Use numa bancada T≤3: +1 tier sem material"));
        tooltip.add(class_2561.method_43470("§8Battle Table · Mesa de Afixos · Caldeirão · Estação"));
    }
}
