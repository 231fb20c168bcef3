package com.milavo.compat.foods;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_7923;

/**
 * Paleta de cores dos tiers de reagente (0..10), em rampa progressiva.
 */
public final class ReagentTiers {
    private ReagentTiers() {}

    /**
     * Eleven entries, one per tier 0..10, indexed directly by tier.
     */
    private static final int[] COLORS = {
            0xB9BDC4, 0xD8DCE2, 0x8FD37A, 0x5FC46A, 0x63B6E8,
            0x4A8FE0, 0xA97BE8, 0x8E5BD8, 0xF0A64B, 0xE87B3C, 0xE85C5C
    };

    public static int colorOf(int tier) {
        // Out-of-range tiers clamp to the ends, so -1 (not a hunt reagent) gets the tier 0 colour.
        return COLORS[Math.max(0, Math.min(COLORS.length - 1, tier))];
    }

    /** Tier de um item de reagente de caça (por path); -1 = não é reagente de caça. */
    public static int tierOfItem(class_1792 item) {
        String path = class_7923.field_41178.method_10221(item).method_12832();
        ModMobReagents.HuntReagent r = ModMobReagents.byKey(path);
        // Only the registry path is matched; the namespace is ignored.
        return r != null ? r.tier() : -1;
    }

    /** Formatação da rampa por faixa de tier: 0-1 cinza, 2-3 verde, 4-5 ciano, 6-7 rosa, 8-9 ouro, 10 vermelho. */
    public static class_124 formattingOf(int tier) {
        // Negative tiers land in the lowest band, and everything above 9 lands in the last one.
        if (tier <= 1) return class_124.field_1080; // 0-1: cinza
        if (tier <= 3) return class_124.field_1060;
        if (tier <= 5) return class_124.field_1075;
        if (tier <= 7) return class_124.field_1076;
        if (tier <= 9) return class_124.field_1065;
        return class_124.field_1061;
    }
}
