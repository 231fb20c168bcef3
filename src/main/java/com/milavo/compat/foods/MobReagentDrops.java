package com.milavo.compat.foods;

import com.milavo.compat.battletable.Reagents;
import com.milavo.compat.jobs.TalentEffectsHelper;

/**
 * Drops de reagentes e partes de caça ao matar mobs MMON com tier.
 */
public final class MobReagentDrops {

    private MobReagentDrops() {}

    /**
     * Roll único de espólio do mob morto: bichos (AnimalEntity) com drops
     * declarados na variante/base soltam a carne e, com chance, o segundo
     * item declarado; os demais rolam um reagente. Elite sempre solta e em
     * quantidade maior.
     */
    public static void roll(net.minecraft.class_1309 mob,
                            net.minecraft.class_3222 player,
                            net.minecraft.class_5819 rng) {
        var cfg = MobScalingConfig.get();
        // A chance of 0 or less also disables meat and hide drops, not just reagents.
        if (cfg == null || !cfg.enabled() || cfg.reagentDropChance() <= 0) return;
        int tier = MobAbilityManager.tierOf(mob.method_5667());
        // The tag tier is only a fallback. If both sources give 0 or less, nothing drops.
        if (tier <= 0) tier = MobScalingHandler.tierFromTags(mob);
        if (tier <= 0) return;
        boolean elite = MobScalingHandler.isElite(mob);

        if (mob instanceof net.minecraft.class_1429) {
            var declared = MobScalingHandler.variantDrops(mob, cfg);
            if (declared != null && !declared.isEmpty()) {
                net.minecraft.class_1792 carne = ModHuntDrops.itemOf(declared.get(0));
                if (carne != null) mob.method_5775(new net.minecraft.class_1799(carne, elite ? 4 : 1 + rng.method_43048(2)));
                // 2º slot (couro/partes) — chance sobe 1% por nível
                // de Reagent Sense (Hunter).
                double hideChance = 0.75 + TalentEffectsHelper.getValue(
                        player, "hunter", "reagent_sense") * 0.01;
                // A second item needs at least two declared entries. Elites skip the roll.
                if (declared.size() >= 2 && (elite || rng.method_43058() < hideChance)) {
                    net.minecraft.class_1792 hide = ModHuntDrops.itemOf(declared.get(1));
                    if (hide != null) mob.method_5775(new net.minecraft.class_1799(hide, elite ? 2 : 1));
                }
                // This returns even when the meat item fails to resolve, so no reagent is rolled.
                return;   // bicho declarado não solta reagente mágico genérico
            }
        }

        if (!elite) {   // reagente mágico: comum rola o dado; elite sempre solta
            double chance = cfg.reagentDropChance();
            // The talent bonus only raises the chance for class_1429 mobs.
            if (mob instanceof net.minecraft.class_1429) {   // só nos BICHOS: Reagent Sense
                chance += TalentEffectsHelper.getValue(
                        player, "hunter", "reagent_sense") * 0.01;
            }
            if (rng.method_43058() >= chance) return;
        }
        net.minecraft.class_1792 item = pickReagent(mob, tier, cfg, rng);
        // Neither null nor field_8162 produces a drop.
        if (item != null && item != net.minecraft.class_1802.field_8162) {
            mob.method_5775(new net.minecraft.class_1799(item, elite ? 4 : 1));  // elite = stack maior
        }
    }

    /** Reagente da declaração (variante/base) > reagentes de caça por tier > reagentes genéricos por tier. */
    private static net.minecraft.class_1792 pickReagent(net.minecraft.class_1309 mob, int tier,
                                                        MobScalingConfig cfg,
                                                        net.minecraft.class_5819 rng) {
        var declared = MobScalingHandler.variantDrops(mob, cfg);
        if (declared != null && !declared.isEmpty()) {
            // The key is tried as a generic reagent first, then as a hunt reagent. If neither
            // resolves, the tier pools below are used.
            String key = declared.get(rng.method_43048(declared.size()));
            net.minecraft.class_1792 it = itemOf(key);
            if (it == null) it = ModMobReagents.itemOf(key);   // reagente de caça sorteado também vale
            if (it != null) return it;
        }
        // reagentes de caça: do tier do mob pra baixo, até o tier 1
        for (int t = Math.min(10, tier); t >= 1; t--) {
            java.util.List<ModMobReagents.HuntReagent> pool = ModMobReagents.ofTier(t);
            if (!pool.isEmpty()) {
                net.minecraft.class_1792 it = ModMobReagents.itemOf(
                        pool.get(rng.method_43048(pool.size())).key());
                if (it != null) return it;
            }
        }
        // reagentes genéricos: do tier do mob pra baixo, até o tier 0
        for (int t = Math.min(10, tier); t >= 0; t--) {
            java.util.List<Reagents.Reagent> pool = ofTier(t);
            if (!pool.isEmpty()) return itemOf(pool.get(rng.method_43048(pool.size())).key());
        }
        return null;
    }

    private static java.util.List<Reagents.Reagent> ofTier(int tier) {
        java.util.List<Reagents.Reagent> out = new java.util.ArrayList<>();
        // Keeps only reagents of exactly this tier.
        for (Reagents.Reagent r : Reagents.upToTier(tier)) if (r.tier() == tier) out.add(r);
        return out;
    }

    private static net.minecraft.class_1792 itemOf(String key) {
        Reagents.Reagent r = Reagents.byKey(key);
        if (r == null) return null;
        return net.minecraft.class_7923.field_41178.method_10223(Reagents.itemId(r.key()));
    }
}
