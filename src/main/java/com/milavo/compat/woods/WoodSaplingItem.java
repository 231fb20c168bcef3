/*
 * Block item for this mod's saplings that limits how many saplings of its tier a chunk may hold,
 * applied when a server player plants inside a claim that FtbClaims.isMemberClaim accepts.
 * Placement goes through method_7712, which counts matching saplings in the target chunk using
 * ModWoods.saplingTier. It then refuses the placement or defers to the normal block item
 * behaviour.
 */
package com.milavo.compat.woods;

/** Item de muda que, em claim do próprio jogador, limita quantas mudas do mesmo tier cabem por chunk. */
public class WoodSaplingItem extends net.minecraft.class_1747 {
    /**
     * The tier ModWoods passes for this wood, used both for the cap and for the count.
     */
    private final int tier;

    public WoodSaplingItem(net.minecraft.class_2248 block, net.minecraft.class_1792.class_1793 settings, int tier) {
        super(block, settings);
        this.tier = tier;
    }

    /** Limite de mudas do mesmo tier por chunk. */
    static int capForTier(int tier) {
        // The cap falls as the tier rises: tiers up to 2 allow 12, 3..4 allow 8, 5..6 allow 6,
        // 7..8 allow 4, and anything higher allows 2. A tier 6 sapling therefore stops at 6 per
        // chunk.
        if (tier <= 2) return 12;
        if (tier <= 4) return 8;
        if (tier <= 6) return 6;
        if (tier <= 8) return 4;
        return 2;
    }

    @Override
    public net.minecraft.class_1269 method_7712(net.minecraft.class_1750 context) {
        // Client-side calls, non-server players and positions outside a member claim skip the
        // count entirely.
        if (context.method_8045().method_8608()
                || !(context.method_8036() instanceof net.minecraft.class_3222 sp)
                || !com.milavo.compat.jobs.FtbClaims.isMemberClaim(sp, context.method_8045(), context.method_8037())) {
            return super.method_7712(context); // fora de claim de membro: sem cap
        }
        int cap = capForTier(tier), plantadas = countTierSaplings(context);
        // Refuses when the count has already reached the cap: with cap 6, the sixth sapling can
        // still be planted and the seventh is rejected with an action-bar message.
        if (plantadas >= cap) {
            sp.method_7353(net.minecraft.class_2561.method_43470(
                    "\u00a7cEste chunk j\u00e1 tem \u00a7e" + plantadas + "\u00a7c mudas T" + tier + " (cap \u00a7e" + cap + "\u00a7c) \u2014 plante em outro chunk"), true);
            return net.minecraft.class_1269.field_5814;
        }
        return super.method_7712(context);
    }

    private int countTierSaplings(net.minecraft.class_1750 context) {
        // Uses the chunk of the clicked position and counts across all of its sections, not just
        // the placement layer.
        net.minecraft.class_2818 chunk = context.method_8045().method_8500(context.method_8037());
        int count = 0;
        for (net.minecraft.class_2826 section : chunk.method_12006()) {
            // Skips null and empty sections, since they hold no saplings.
            if (section == null || section.method_38292()) continue;
            for (int y = 0; y < 16; y++) for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++)
                if (ModWoods.saplingTier(section.method_12254(x, y, z).method_26204()) == tier) count++;
        }
        return count;
    }
}
