package com.milavo.compat.foods;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.MmonAdvancements;
import com.milavo.compat.jobs.JobConfig;
import com.milavo.compat.jobs.JobDefinition;
import com.milavo.compat.jobs.JobXpHandler;
import com.milavo.compat.jobs.QuestTracker;
import com.milavo.compat.weapons.MaterialTier;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1794;
import net.minecraft.class_1798;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1935;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2344;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2758;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3610;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5819;
import net.minecraft.class_6862;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * As PLANTAS de variante e as TERRAS ARADAS por tier. Plantar exige terra arada de tier ≥ o da planta;
 * enxadas de tier maior arem a terra até o tier delas. Colher a planta madura dá XP de job, avança quests
 * e concede a conquista.
 *
 * O tier da terra fica no próprio bloco: {@code farmland_t0..t10} (1 por tier); o FARMLAND vanilla conta
 * como tier 0.
 */
public final class ModCropPlants {
    private ModCropPlants() {}

    /** Tiers cobertos: terra 0..10. */
    private static final int MAX_TIER = 10;

    /** As plantas por variante. */
    private static final List<class_2248> BLOCKS = new ArrayList<>();
    /** As SEMENTES por variante — vão pra aba de itens. */
    private static final List<class_1792> SEEDS = new ArrayList<>();

    /**
     * This returns the internal list itself, not a copy.
     */
    public static List<class_2248> blocks() { return BLOCKS; }

    /**
     * Terra arada com tier. Hidrata como a farmland vanilla (água num raio de 4); em biomas com a tag
     * {@link #REGADO_POR_LAVA}, lava também hidrata.
     */
    public static class TieredFarmlandBlock extends class_2344 {
        public final int tier;
        TieredFarmlandBlock(int tier, class_4970.class_2251 settings) {
            super(settings);
            this.tier = tier; // o tier fica NO BLOCO; nada vai no blockstate
        }

        /** Biomas onde a lava rega a terra. */
        public static final class_6862<class_1959> REGADO_POR_LAVA =
                class_6862.method_40092(class_7924.field_41236, class_2960.method_60655("mmon-compat", "regado_por_lava"));

        /**
         * Hydration here replaces the vanilla check. Water always counts; lava counts only in
         * biomes with REGADO_POR_LAVA.
         */
        @Override
        protected void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
            int umidade = state.method_11654(field_11009);
            boolean lava = world.method_23753(pos).method_40220(REGADO_POR_LAVA);
            boolean regada = false;
            // The box runs from -4 to +4 on x and z and from y to y+1, which is 9×9×2 = 162
            // positions. The loop stops at the first hit.
            for (class_2338 p : class_2338.method_10097(pos.method_10069(-4, 0, -4), pos.method_10069(4, 1, 4))) {
                class_3610 f = world.method_8316(p);
                // && binds tighter than ||, so lava matters only when the biome flag is set.
                if (f.method_15767(class_3486.field_15517) || lava && f.method_15767(class_3486.field_15518)) {
                    regada = true;
                    break;
                }
            }
            if (!regada && !world.method_8520(pos.method_10084())) {
                // seca: perde umidade e, sem umidade, vira terra (a não ser que algo em cima a mantenha)
                if (umidade > 0) {
                    world.method_8652(pos, state.method_11657(field_11009, umidade - 1), 2);
                } else if (!world.method_8320(pos.method_10084()).method_26164(class_3481.field_44589)) {
                    // No entity causes the reversion, hence the null.
                    method_10125(null, state, world, pos);
                }
            } else if (umidade < 7) {
                // Wet soil jumps straight to full moisture 7. Drying, by contrast, loses one step
                // per random tick.
                world.method_8652(pos, state.method_11657(field_11009, 7), 2);
            }
        }
    }

    /**
     * This is indexed by tier 0..10. Entries are null until register() fills them.
     */
    private static final TieredFarmlandBlock[] FARMLANDS = new TieredFarmlandBlock[MAX_TIER + 1];

    /** Tier de uma terra ARADA (farmland mmon OU vanilla=0); -1 = não é terra arada conhecida. */
    public static int farmlandTier(class_2680 solo) {
        // Mod blocks are checked first. Vanilla farmland counts as tier 0, and any other block
        // gives -1.
        if (solo.method_26204() instanceof TieredFarmlandBlock tf) return tf.tier;
        return solo.method_27852(class_2246.field_10362) ? 0 : -1;
    }

    /** Troca a terra em [pos] pela terra arada do TIER PEDIDO, PRESERVANDO a umidade. Tier 0 não muda nada. */
    public static void setFarmland(class_1937 world, class_2338 pos, int tier) {
        // Out-of-range tiers are clamped: 15 becomes 10, and -3 becomes 0. Tier 0 then returns
        // without touching the block, even if that block is a higher-tier farmland.
        int alvo = Math.max(0, Math.min(MAX_TIER, tier));
        if (alvo == 0) return;
        class_2680 atual = world.method_8320(pos);
        // A block without a moisture property gives moisture 0.
        int umidade = atual.method_28498(class_2344.field_11009) ? atual.method_11654(class_2344.field_11009) : 0;
        world.method_8501(pos, FARMLANDS[alvo].method_9564().method_11657(class_2344.field_11009, umidade));
    }

    /** Planta de variante: só fica em terra arada de tier ≥ o dela. */
    public static class VariantCropBlock extends class_2302 {
        public static final class_2758 AGE = class_2741.field_12497;
        public final String family;
        public final int tier;

        VariantCropBlock(String family, int tier, class_4970.class_2251 settings) {
            super(settings);
            this.family = family;
            this.tier = tier;
        }

        /**
         * Vanilla farmland (tier 0) only accepts tier-0 plants.
         */
        @Override
        protected boolean method_9695(class_2680 floor, class_1922 world, class_2338 pos) {
            // precisa de terra ARADA de tier ≥ o da planta
            return farmlandTier(floor) >= tier;
        }

        @Override
        protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
            class_2338 baixo = pos.method_10074();
            return method_9695(world.method_8320(baixo), world, baixo);
        }

        @Override public class_2758 method_9824() { return AGE; }
        /**
         * AGE is the 0..3 property, so there are four stages and age 3 is mature.
         */
        @Override public int method_9827() { return 3; }

        @Override
        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            builder.method_11667(AGE);
        }

        /**
         * The id must match the one built in register() ("semente_" + family + "_t" + tier).
         */
        @Override
        protected class_1935 method_9832() {
            // semente da própria variante (família + tier)
            return class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", "semente_" + family + "_t" + tier));
        }

        @Override
        public void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
            int age = state.method_11654(method_9824());
            if (age >= method_9827()) return;
            // Growth needs light level 9 or more at the block above.
            if (world.method_22335(pos.method_10084(), 0) < 9) return; // precisa de luz
            float mult = SeasonsCompat.growthMultiplier(world, pos, tier);
            class_2680 solo = world.method_8320(pos.method_10074());
            if (solo.method_28498(class_2344.field_11009)
                    && solo.method_11654(class_2344.field_11009) >= 7) mult *= 1.25f; // terra molhada ajuda
            // The chance per random tick is 0.25 × mult, capped at 1. For example, mult 2 on wet
            // soil gives 0.25 × 2 × 1.25 = 0.625.
            if (random.method_43057() < Math.min(1f, 0.25f * mult)) {
                world.method_8652(pos, state.method_11657(method_9824(), age + 1), 2);
            }
        }
    }

    public static void register() {
        // ── os 11 TIPOS de terra arada ──
        for (int t = 0; t <= MAX_TIER; t++) {
            // All eleven tiers copy the vanilla farmland settings. Tier 0 is still a separate
            // block from vanilla farmland.
            TieredFarmlandBlock farmland = new TieredFarmlandBlock(t, class_4970.class_2251.method_9630(class_2246.field_10362));
            class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("mmon-compat", "farmland_t" + t), farmland);
            FARMLANDS[t] = farmland;
        }
        // ── as plantas de variante ────────
        for (ModCrops.Variant v : ModCrops.all()) {
            // For family "x" and tier 3, this gives planta_x_t3 and semente_x_t3, and item
            // crop_x_t3 resolves to planta_x_t3.
            String suf = v.family() + "_t" + v.tier();
            class_4970.class_2251 settings = class_4970.class_2251.method_9630(class_2246.field_10341);

            VariantCropBlock block = new VariantCropBlock(v.family(), v.tier(), settings);
            class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("mmon-compat", "planta_" + suf), block);
            BLOCKS.add(block);

            // SEMENTE = item que planta o bloco da variante
            class_1792 seed = new class_1798(block, new class_1792.class_1793());
            class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("mmon-compat", "semente_" + suf), seed);
            SEEDS.add(seed);
        }

        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40743).register(e -> SEEDS.forEach(e::method_45421));

        // ── ARAR: enxada de tier maior eleva a terra arada até o tier dela ────────────────────
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            class_1799 held = player.method_5998(hand);
            // Anything but a hoe passes, so other handlers, including vanilla tilling, still run.
            if (!(held.method_7909() instanceof class_1794)) return class_1269.field_5811;
            if (!player.method_7294()) return class_1269.field_5811;
            class_2338 pos = hit.method_17777();
            class_2680 solo = world.method_8320(pos);
            int atual = farmlandTier(solo);
            // Only existing farmland is upgraded; plain dirt is left to other handlers.
            if (atual < 0) return class_1269.field_5811;
            // A negative hoe tier is treated as 0. A hoe at or below the soil's tier passes, so
            // soil is never lowered here.
            int hoe = Math.max(0, MaterialTier.tierOf(held));
            if (hoe <= atual) return class_1269.field_5811;
            // The world changes only on the server. The client returns the same result without
            // changing anything.
            if (!world.method_8608()) {
                // Moisture is carried over, so the upgraded soil stays as wet as before.
                int umidade = solo.method_11654(class_2344.field_11009);
                world.method_8501(pos, FARMLANDS[Math.min(MAX_TIER, hoe)].method_9564()
                        .method_11657(class_2344.field_11009, umidade));
                world.method_8396(null, pos, class_3417.field_14846, class_3419.field_15245, 1.0f, 1.0f);
                if (player instanceof class_3222 sp) {
                    sp.method_7353(class_2561.method_43470("\u00a7a\u26cf Terra arada \u00a7eT" + Math.min(MAX_TIER, hoe)
                            + "\u00a7a \u2014 aceita planta\u00e7\u00f5es at\u00e9 esse tier."), true);
                }
            }
            return class_1269.field_5812;
        });

        // ── PLANTAR: um item "crop_<variante>" planta a variante em terra de TIER ≥ o dela ────────────────────
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            class_1799 held = player.method_5998(hand);
            class_2960 iid = class_7923.field_41178.method_10221(held.method_7909());
            // Only mod items whose path starts with "crop_" are handled.
            if (!"mmon-compat".equals(iid.method_12836()) || !iid.method_12832().startsWith("crop_")) return class_1269.field_5811;
            if (!player.method_7294()) return class_1269.field_5811;
            class_2248 planta = class_7923.field_41175.method_10223(class_2960.method_60655("mmon-compat",
                    "planta_" + iid.method_12832().substring("crop_".length())));
            // When no matching plant is registered, the lookup does not give a VariantCropBlock
            // and the use passes.
            if (!(planta instanceof VariantCropBlock vb)) return class_1269.field_5811;
            class_2338 solo = hit.method_17777();
            class_2338 alvo = solo.method_10084();
            int terra = farmlandTier(world.method_8320(solo));
            // Planting needs known farmland with an empty block above it.
            if (terra < 0 || !world.method_8320(alvo).method_26215()) return class_1269.field_5811;
            if (terra < vb.tier) {
                if (player instanceof class_3222 sp) {
                    sp.method_7353(class_2561.method_43470("\u00a7cEsta terra \u00e9 \u00a7eT" + terra
                            + "\u00a7c \u2014 are/upe com uma enxada \u00a7eT" + vb.tier
                            + "+\u00a7c pra plantar isso."), true);
                }
                // The tier failure ends the use here instead of passing it on.
                return class_1269.field_5814;
            }
            if (!world.method_8608()) {
                world.method_8501(alvo, planta.method_9564());
                world.method_8396(null, alvo, class_3417.field_17611, class_3419.field_15245, 1.0f, 1.0f);
                // Creative players keep the item.
                if (!player.method_7337()) held.method_7934(1);
            }
            return class_1269.field_5812;
        });

        // ── COLHER a MADURA → XP de job + quest + conquista ──────────
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            class_2248 blockType = state.method_26204();
            if (!(blockType instanceof VariantCropBlock vb)) return;
            // Breaking an immature plant gives no XP, no quest progress and no advancement.
            if (state.method_11654(VariantCropBlock.AGE) < vb.method_9827()) return; // só colheita CHEIA
            if (!(player instanceof class_3222 sp)) return;
            String job = ModCrops.jobOf(vb.family);
            JobConfig cfg = MMONCompat.getJobConfig();
            // A missing config or an unknown job skips only the XP. The quest and the advancement
            // still apply.
            JobDefinition def = cfg != null && job != null ? cfg.getJob(job) : null;
            if (def != null) {
                int xp = def.getXpFor("HARVEST_VARIANT", "_t" + vb.tier);
                if (xp > 0) JobXpHandler.grantXp(sp, job, xp, cfg);
            }
            // The quest key is the full block id, e.g. "mmon-compat:planta_x_t3".
            QuestTracker.onEvent(sp, "HARVEST", class_7923.field_41175.method_10221(blockType).toString());
            MmonAdvancements.grant(sp, "crop_variante");
        });

        MMONCompat.LOGGER.info("[MMON Crops] {} plantas de variante + {} sementes (sa\u00edda A)", BLOCKS.size(), SEEDS.size());
    }
}
