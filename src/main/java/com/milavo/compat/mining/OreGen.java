package com.milavo.compat.mining;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.foods.BiomeTiers;

import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.biome.v1.BiomeModificationContext;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.biome.v1.ModificationPhase;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6796;
import net.minecraft.class_6816;
import net.minecraft.class_7924;

/**
 * Worldgen de minérios: os minérios do mod nascem por degrau de tier de bioma
 * (denso/sparse/trace, mais Nether e End nos tiers altos) e os minérios
 * vanilla são retirados em degraus conforme o tier do bioma.
 */
public final class OreGen {
    private OreGen() {}

    /**
     * Each ore gets three placement keys for biome tiers tier, tier+1 and tier+2; a tier 3 ore is
     * dense in T3, sparse in T4 and trace in T5. Only keys are built here; the placed features
     * themselves must exist under them.
     */
    public static void register() {
        // Mod ores por degrau de tier: denso no bioma do próprio tier, sparse
        // um tier acima, trace dois acima. Em cada bioma só o material
        // sorteado por pick() daquele tipo.
        for (ModOres.Ore o : ModOres.ALL) {
            // For key "x" the paths are "ore_x", "ore_x_sparse" and "ore_x_trace"; the Nether and
            // End variants add "nether_" or "end_" after "ore_".
            class_5321<class_6796> denso = feature("ore_" + o.key());
            class_5321<class_6796> sparse = feature("ore_" + o.key() + "_sparse");
            class_5321<class_6796> trace = feature("ore_" + o.key() + "_trace");
            // The step argument is the offset added to the ore's tier, so 0, 1 and 2 must stay
            // matched with the dense, sparse and trace keys.
            BiomeModifications.addFeature(ctx -> selects(ctx, o, 0), class_2893.class_2895.field_13176, denso);
            BiomeModifications.addFeature(ctx -> selects(ctx, o, 1), class_2893.class_2895.field_13176, sparse);
            BiomeModifications.addFeature(ctx -> selects(ctx, o, 2), class_2893.class_2895.field_13176, trace);
            // NETHER: tiers 5–8 também nascem nos biomas do Nether (Incendium + vanilla).
            if (o.tier() >= 5 && o.tier() <= 8) {
                class_5321<class_6796> nDenso = feature("ore_nether_" + o.key());
                class_5321<class_6796> nSparse = feature("ore_nether_" + o.key() + "_sparse");
                BiomeModifications.addFeature(ctx -> selectsNether(ctx, o, 0), class_2893.class_2895.field_13176, nDenso);
                BiomeModifications.addFeature(ctx -> selectsNether(ctx, o, 1), class_2893.class_2895.field_13176, nSparse);
            }
            // THE END: tier 8+ também nasce nos biomas do End (Nullscape + vanilla).
            if (o.tier() >= 8) {
                class_5321<class_6796> eDenso = feature("ore_end_" + o.key());
                class_5321<class_6796> eSparse = feature("ore_end_" + o.key() + "_sparse");
                BiomeModifications.addFeature(ctx -> selectsEnd(ctx, o, 0), class_2893.class_2895.field_13176, eDenso);
                BiomeModifications.addFeature(ctx -> selectsEnd(ctx, o, 1), class_2893.class_2895.field_13176, eSparse);
            }
        }

        // Vanilla EM DEGRAUS no Overworld:
        //   T0-T1: todos os minérios vanilla
        //   T2-T3: sem os preciosos
        //   T4+:   sem preciosos, médios e básicos (T4 recebe só o eco sparse abaixo)
        BiomeModifications.create(class_2960.method_60655("mmon-compat", "strip_vanilla_ores"))
                .add(ModificationPhase.REMOVALS,
                        ctx -> BiomeSelectors.foundInOverworld().test(ctx),
                        (sel, ctx) -> {
                            // The thresholds stack: T2 and T3 lose only the precious list, and T4
                            // and up lose all three lists.
                            int tier = BiomeTiers.tierOf(sel.getBiomeKey().method_29177().toString());
                            if (tier >= 2) remove(ctx, VANILLA_PRECIOSOS);
                            if (tier >= 4) {
                                remove(ctx, VANILLA_MEDIOS);
                                remove(ctx, VANILLA_BASICOS);
                            }
                        });
        // Eco sparse em T4 (NÃO o denso) — só coal/copper/iron. T≥5: ausente.
        for (String eco : new String[] {"vanilla_coal_sparse", "vanilla_copper_sparse", "vanilla_iron_sparse"}) {
            // The tier must equal 4 exactly, so T5 and up get no vanilla echo at all.
            BiomeModifications.addFeature(
                    ctx -> BiomeSelectors.foundInOverworld().test(ctx)
                            && BiomeTiers.tierOf(ctx.getBiomeKey().method_29177().toString()) == 4,
                    class_2893.class_2895.field_13176, feature(eco));
        }

        MMONCompat.LOGGER.info(
                "[MMON Ores] worldgen: degradê por tier — denso/sparse/trace ({} ores) + vanilla em degraus (T2 sem preciosos, T4 só básicos, T5+ zero)",
                ModOres.ALL.size());
    }

    /**
     * Placed-feature key in the "mmon-compat" namespace; nothing here checks that it is
     * registered.
     */
    private static class_5321<class_6796> feature(String path) {
        return class_5321.method_29179(class_7924.field_41245, class_2960.method_60655("mmon-compat", path));
    }

    /**
     * Removes from the same generation step that the additions use, one key at a time.
     */
    private static void remove(
            BiomeModificationContext ctx, List<class_5321<class_6796>> list) {
        for (class_5321<class_6796> f : list) {
            ctx.getGenerationSettings().removeFeature(class_2893.class_2895.field_13176, f);
        }
    }

    /**
     * Seleciona um bioma do Overworld (fora do Nether) cujo tier é o do
     * depósito mais o degrau e cujo material sorteado (pick) é este minério.
     */
    private static boolean selects(BiomeSelectionContext ctx, ModOres.Ore o, int degrau) {
        // Biomes whose ids the Nether check matches are excluded even if the Overworld selector
        // accepts them.
        if (!BiomeSelectors.foundInOverworld().test(ctx)) return false;
        String biomeId = ctx.getBiomeKey().method_29177().toString();
        if (isNetherBiome(biomeId)) return false;
        // Ores of the same kind compete for a biome: only the one whose slot equals pick() for
        // that biome spawns there.
        return BiomeTiers.tierOf(biomeId) == o.tier() + degrau && ModOres.pick(biomeId, o.kind()) == o.slot();
    }

    // --- Nether: biomas Incendium + vanilla ---
    private static boolean selectsNether(BiomeSelectionContext ctx, ModOres.Ore o, int degrau) {
        String biomeId = ctx.getBiomeKey().method_29177().toString();
        if (!isNetherBiome(biomeId)) return false;
        return BiomeTiers.tierOf(biomeId) == o.tier() + degrau;
    }

    private static final Set<String> MC_NETHER = Set.of(
            "minecraft:nether_wastes", "minecraft:crimson_forest", "minecraft:warped_forest",
            "minecraft:soul_sand_valley", "minecraft:basalt_deltas");

    /**
     * Ids are compared as full "namespace:path" strings.
     */
    public static boolean isNetherBiome(String biomeId) {
        return biomeId.startsWith("incendium:") || MC_NETHER.contains(biomeId);
    }

    // --- The End: biomas Nullscape + vanilla ---
    private static boolean selectsEnd(BiomeSelectionContext ctx, ModOres.Ore o, int degrau) {
        String biomeId = ctx.getBiomeKey().method_29177().toString();
        if (!isEndBiome(biomeId)) return false;
        return BiomeTiers.tierOf(biomeId) == o.tier() + degrau;
    }

    private static final Set<String> MC_END = Set.of(
            "minecraft:the_end", "minecraft:end_highlands", "minecraft:end_midlands",
            "minecraft:end_barrens", "minecraft:small_end_islands");

    public static boolean isEndBiome(String biomeId) {
        return biomeId.startsWith("nullscape:") || MC_END.contains(biomeId);
    }

    /**
     * The three lists are removed cumulatively by biome tier, so moving a key between lists
     * changes the tier at which it disappears.
     */
    private static final List<class_5321<class_6796>> VANILLA_PRECIOSOS =
            List.of(
                    class_6816.field_36040,
                    class_6816.field_45664,
                    class_6816.field_36041,
                    class_6816.field_36042,
                    class_6816.field_36046);

    private static final List<class_5321<class_6796>> VANILLA_MEDIOS =
            List.of(
                    class_6816.field_36075,
                    class_6816.field_36076,
                    class_6816.field_36074,
                    class_6816.field_36077,
                    class_6816.field_36039,
                    class_6816.field_36043,
                    class_6816.field_36044);

    private static final List<class_5321<class_6796>> VANILLA_BASICOS =
            List.of(
                    class_6816.field_36069,
                    class_6816.field_36070,
                    class_6816.field_36049,
                    class_6816.field_36050,
                    class_6816.field_36071,
                    class_6816.field_36072,
                    class_6816.field_36073);
}
