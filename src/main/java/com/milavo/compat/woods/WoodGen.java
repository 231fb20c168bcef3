/*
 * Adds this mod's placed tree features and the wild fruit feature to overworld biomes, and can
 * remove higher-tier tree features from lower-tier biomes. Each of the forty woods goes only to
 * biomes whose tier equals its own and whose pickPair result includes its slot, so each biome of
 * tier 1..10 receives exactly two of its tier's four woods. The removal pass reads ARVORE_TIER and
 * is registered only when that map has entries.
 */
package com.milavo.compat.woods;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.biome.v1.ModificationPhase;

/**
 * Worldgen: cada árvore entra nos biomas do overworld do seu tier cujo par de slots
 * ({@link ModWoods#pickPair}) inclui o slot dela.
 */
public final class WoodGen {
    private WoodGen() {}

    public static void register() {
        for (ModWoods.WoodDef def : ModWoods.ALL) {
            // The placed feature is referred to by the key tree_<key>, the same name ModWoods uses
            // for the configured tree.
            net.minecraft.class_5321<net.minecraft.class_6796> feature = net.minecraft.class_5321.method_29179(
                    net.minecraft.class_7924.field_41245, net.minecraft.class_2960.method_60655("mmon-compat", "tree_" + def.key()));
            // The lambda captures def, so each wood gets its own biome predicate, evaluated by
            // selects, and the tree is added to the vegetal decoration step.
            BiomeModifications.addFeature(ctx -> selects(ctx, def),
                    net.minecraft.class_2893.class_2895.field_13178, feature);
        }
        // fruta selvagem: biomas do overworld com tier conhecido (1..10)
        net.minecraft.class_5321<net.minecraft.class_6796> fruit = net.minecraft.class_5321.method_29179(
                net.minecraft.class_7924.field_41245, net.minecraft.class_2960.method_60655("mmon-compat", "wild_fruit"));
        BiomeModifications.addFeature(ctx -> {
            // Uses the same tier range as the check inside WildFruitFeature, so the feature is
            // attached only where it can place something.
            if (!BiomeSelectors.foundInOverworld().test(ctx)) return false;
            int tier = com.milavo.compat.foods.BiomeTiers.tierOf(ctx.getBiomeKey().method_29177().toString());
            return tier >= 1 && tier <= 10;
        }, net.minecraft.class_2893.class_2895.field_13178, fruit);

        // remoção das árvores de tier acima do bioma, só se houver entradas em ARVORE_TIER
        if (!ARVORE_TIER.isEmpty()) stripOffTier();
        com.milavo.compat.MMONCompat.LOGGER.info("[MMON Woods] worldgen: {} árvores por tier de bioma + frutas selvagens + strip de árvore de tier acima ({} features)", ModWoods.ALL.size(), ARVORE_TIER.size());
    }

    /** id da feature de árvore → tier dela. */
    private static final java.util.Map<String, Integer> ARVORE_TIER = java.util.Map.of();

    /** Verdadeiro se bioma e feature compartilham um termo de assinatura (sakura e cherry contam como iguais). */
    private static boolean assinatura(String bioma, String featureId) {
        // Drops the namespace before matching; an id without a colon is kept whole because indexOf
        // returns -1. Example: biome x:cherry_grove and feature y:cherry_tree share cherry, so the
        // method returns true.
        String b = bioma.substring(bioma.indexOf(':') + 1), f = featureId.substring(featureId.indexOf(':') + 1);
        for (String w : new String[]{"cherry", "sakura", "mangrove", "dark_oak", "dark_forest",
                "savanna", "jungle", "bamboo", "taiga", "spruce", "pine", "grove"})
            if (f.contains(w) && b.contains(w)) return true;
        // Treats sakura and cherry as one term across the two ids, so a biome path with sakura
        // matches a feature path with cherry.
        return b.contains("sakura") && f.contains("cherry") || b.contains("cherry") && f.contains("sakura");
    }

    private static void stripOffTier() {
        // Registered in the REMOVALS phase under its own modification id, for overworld biomes
        // only.
        BiomeModifications.create(net.minecraft.class_2960.method_60655("mmon-compat", "strip_offtier_trees"))
            .add(ModificationPhase.REMOVALS,
                ctx -> BiomeSelectors.foundInOverworld().test(ctx),
                (sel, ctx) -> {
                    String bioma = sel.getBiomeKey().method_29177().toString();
                    int tier = com.milavo.compat.foods.BiomeTiers.tierOf(bioma);
                    // Removes a listed feature from the vegetal step when its tier exceeds the
                    // biome's tier and the two ids share no signature term. A tier 5 tree is thus
                    // stripped from a tier 3 biome unless, for example, both ids contain jungle.
                    ARVORE_TIER.forEach((id, t) -> { if (t > tier && !assinatura(bioma, id))
                        ctx.getGenerationSettings().removeFeature(net.minecraft.class_2893.class_2895.field_13178,
                            net.minecraft.class_5321.method_29179(net.minecraft.class_7924.field_41245,
                                net.minecraft.class_2960.method_60654(id))); });
                });
    }

    private static boolean selects(net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext ctx, ModWoods.WoodDef def) {
        // Biomes outside the overworld never receive these trees.
        if (!BiomeSelectors.foundInOverworld().test(ctx)) return false;
        String biomeId = ctx.getBiomeKey().method_29177().toString();
        if (com.milavo.compat.foods.BiomeTiers.tierOf(biomeId) != def.tier()) return false;
        int[] pair = ModWoods.pickPair(biomeId);
        // pickPair returns two distinct slots, so exactly two defs of the matching tier pass this
        // test.
        return pair[0] == def.slot() || pair[1] == def.slot();
    }
}
