/*
 * Registers a fruit item, an orchard plant block and a sapling (muda) item for each of ten tiers
 * and each mechanic in MECHS. Each is stored in a map keyed "mech|tier", so harvest and mudaOf can
 * find them again from a block's mech and tier fields. register also adds the Vidro Ígneo block
 * and item, fills two creative tabs, and hooks block breaking so that leaves broken by a player
 * with the gatherer job active sometimes drop a sapling matching the biome's tier and mechanics.
 * biomePair decides which mechanics a biome offers, and both biomeOffers and the leaf drop use it.
 * The maps stay empty until register runs.
 */
package com.milavo.compat.foods;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.foods.orchard.MudaItem;
import com.milavo.compat.foods.orchard.OrchardBushBlock;
import com.milavo.compat.foods.orchard.OrchardCanopyBlock;
import com.milavo.compat.foods.orchard.OrchardHangingBlock;
import com.milavo.compat.foods.orchard.OrchardPlantBlock;
import com.milavo.compat.foods.orchard.OrchardTrunkBlock;
import com.milavo.compat.jobs.GatherMinigame;
import com.milavo.compat.jobs.JobConfig;
import com.milavo.compat.jobs.JobDefinition;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.jobs.JobXpHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_4174;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_8923;

/**
 * Pomar / Orchards — 4 mecânicas (Tronco, Copa, Pendente, Arbusto) × tiers 1-10.
 *
 * <p>Cada bioma oferece um subconjunto das mecânicas: definido por
 * {@link BiomeDesign#pomar(String)} ou, na falta disso, por derivação
 * determinística (hash do id do bioma). Folhas quebradas podem soltar
 * mudas da mecânica e do tier do bioma.
 */
public final class ModOrchard {
    private ModOrchard() {}

    /**
     * Order matters: biomePair works with indices into this list, so reordering it changes which
     * mechanics every hash-derived biome gets.
     */
    public static final List<String> MECHS = List.of("tronco", "copa", "pendente", "arbusto");
    /**
     * This is compared against a random double in [0,1), so about 3 leaf breaks in 100 pass this
     * roll once the earlier checks have passed.
     */
    private static final double LEAF_MUDA_CHANCE = 0.03; // chance de folha soltar muda

    /**
     * Keyed "mech|tier", like FRUITS and MUDAS. The LinkedHashMap keeps registration order (tier
     * first, then MECHS order), and that order carries through to blocks() and the creative tab
     * entries.
     */
    private static final Map<String, OrchardPlantBlock> BLOCKS = new LinkedHashMap<>();
    /**
     * Null until register runs.
     */
    public static class_2248 VIDRO_IGNEO;
    private static final Map<String, class_1792> FRUITS = new LinkedHashMap<>();
    private static final Map<String, class_1792> MUDAS = new LinkedHashMap<>();

    /**
     * For example, fruitId("copa", 3) gives "fruit_copa_t3". These ids become registry paths under
     * the mmon-compat namespace.
     */
    public static String fruitId(String mech, int tier) { return "fruit_" + mech + "_t" + tier; }
    public static String blockId(String mech, int tier) { return "orchard_" + mech + "_t" + tier; }
    public static String mudaId(String mech, int tier)  { return "muda_" + mech + "_t" + tier; }

    /**
     * Any string that is not one of the first three labels falls through to "Arbusto" instead of
     * failing.
     */
    public static String mechLabel(String mech) {
        return switch (mech) {
            case "tronco" -> "Tronco";
            case "copa" -> "Copa";
            case "pendente" -> "Pendente";
            default -> "Arbusto";
        };
    }

    /**
     * The nested loops produce 40 entries in each of FRUITS, BLOCKS and MUDAS (10 tiers × 4
     * mechanics).
     */
    public static void register() {
        // Para cada (tier, mecânica): fruta, bloco da planta e muda.
        for (int tier = 1; tier <= 10; tier++) {
            for (String mech : MECHS) {
                // harvest and mudaOf rebuild this same key from a block's mech and tier, so the
                // formats must stay identical.
                String key = mech + "|" + tier;
                // Every fruit gets the same food values (4 and 0.6f), whatever its tier.
                class_4174 food = new class_4174.class_4175()
                        .method_19238(4).method_19237(0.6f).method_19242();
                class_1792 fruit = class_2378.method_10230(class_7923.field_41178,
                        class_2960.method_60655("mmon-compat", fruitId(mech, tier)),
                        new class_1792(new class_1792.class_1793().method_19265(food)));
                FRUITS.put(key, fruit);

                // The block is created and registered first because the sapling item below is
                // built around it.
                OrchardPlantBlock block = createBlock(mech, tier);
                class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("mmon-compat", blockId(mech, tier)), block);
                BLOCKS.put(key, block);

                // The sapling receives both the plant block it places and its own id string.
                class_1792 muda = class_2378.method_10230(class_7923.field_41178,
                        class_2960.method_60655("mmon-compat", mudaId(mech, tier)),
                        new MudaItem(block, new class_1792.class_1793(), mudaId(mech, tier)));
                MUDAS.put(key, muda);
            }
        }

        // ===== Vidro Ígneo / Igneaglass =====
        VIDRO_IGNEO = class_2378.method_10230(class_7923.field_41175,
                class_2960.method_60655("mmon-compat", "vidro_igneo"),
                new class_8923(class_4970.class_2251.method_9630(class_2246.field_10033)));
        class_1792 vidroItem = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("mmon-compat", "vidro_igneo"),
                new class_1747(VIDRO_IGNEO, new class_1792.class_1793()));
        // Fruits go into one creative tab; saplings and the Vidro Ígneo item go into another.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41061).register(entries -> FRUITS.values().forEach(entries::method_45421));
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40743).register(entries -> {
            MUDAS.values().forEach(entries::method_45421);
            entries.method_45421(vidroItem);
        });

        // Folha (tag #minecraft:leaves) quebrada à mão solta muda com chance baixa.
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, be) -> {
            // Runs only when both the world and the player are the server-side types, so nothing
            // drops on the client.
            if (!(world instanceof class_3218 sw) || !(player instanceof class_3222 sp)) return;
            if (!state.method_26164(class_3481.field_15503)) return;
            // Orchard plants can also carry the leaves tag, and skipping them here keeps
            // harvesting a plant from also rolling for a sapling.
            if (state.method_26204() instanceof OrchardPlantBlock) return; // plantas do pomar não contam como folha
            // mudas de folha só para quem tem o job "gatherer" ativo
            if (!JobProgressState.get(sp.method_5682()).getProgress(sp.method_5667())
                    .isJobActive("gatherer")) return;
            // The chance roll comes after the job check, so players without the active gatherer
            // job never draw a random number here.
            if (sw.method_8409().method_43058() >= LEAF_MUDA_CHANCE) return;
            // o bioma decide o tier e as mecânicas possíveis
            int pickedTier = Math.min(10, BiomeTiers.tierOf(sw, pos));
            if (pickedTier < 1) return; // bioma sem tier não solta muda
            // A biome with no registry key yields "", which still gets mechanics through
            // biomePair's hash fallback.
            String biomeId = sw.method_23753(pos).method_40230().map(k -> k.method_29177().toString()).orElse("");
            List<Integer> pair = biomePair(biomeId);
            // The choice is uniform among the biome's offered mechanics; for example, the pair
            // [1,3] gives "copa" or "pendente" with equal odds.
            String pickedMech = MECHS.get(pair.get(sw.method_8409().method_43048(pair.size())));
            class_1792 pickedMuda = MUDAS.get(pickedMech + "|" + pickedTier);
            if (pickedMuda == null) return;
            // The sapling drops at the broken leaf's position, and the true flag below shows the
            // message above the hotbar instead of in chat.
            class_2248.method_9577(sw, pos, new class_1799(pickedMuda));
            sp.method_7353(class_2561.method_43470("§a🌱 ")
                    .method_10852(new class_1799(pickedMuda).method_7964())
                    .method_10852(class_2561.method_43470(" §7(T" + pickedTier + ")")), true);
        });

        MMONCompat.LOGGER.info("[MMON Orchard] {} frutas registradas (4 mecânicas × T1-10)", FRUITS.size());
    }

    /**
     * Each mechanic gets its own OrchardPlantBlock subclass, with settings copied from a different
     * vanilla block and random ticking turned on. Unknown mechanics fall into the default case and
     * become bushes.
     */
    private static OrchardPlantBlock createBlock(String mech, int tier) {
        return switch (mech) {
            case "tronco" -> new OrchardTrunkBlock(mech, tier,
                    class_4970.class_2251.method_9630(class_2246.field_10302).method_9640());
            case "copa" -> new OrchardCanopyBlock(mech, tier,
                    class_4970.class_2251.method_9630(class_2246.field_28673).method_9640().method_22488());
            case "pendente" -> new OrchardHangingBlock(mech, tier,
                    class_4970.class_2251.method_9630(class_2246.field_16999).method_9640().method_9634());
            default -> new OrchardBushBlock(mech, tier,
                    class_4970.class_2251.method_9630(class_2246.field_16999).method_9640().method_9634());
        };
    }

    // ============ Geração baseada em bioma ============

    /**
     * As mecânicas (índices em {@link #MECHS}) de um bioma. Usa
     * {@link BiomeDesign#pomar(String)} quando definido; a derivação
     * determinística por hash é o fallback e devolve 2 mecânicas distintas.
     */
    public static List<Integer> biomePair(String biomeId) {
        // Mechanic names from BiomeDesign are turned into MECHS indices. Unknown names are
        // skipped, and duplicates are kept once, in first-seen order.
        List<String> escolhido = BiomeDesign.pomar(biomeId);
        if (!escolhido.isEmpty()) {
            List<Integer> slots = new java.util.ArrayList<>();
            for (String mech : escolhido) {
                int index = MECHS.indexOf(mech);
                if (index >= 0 && !slots.contains(index)) slots.add(index);
            }
            // If every name was unknown the hash fallback runs instead, so the result is never
            // empty.
            if (!slots.isEmpty()) return slots;
        }
        // Folding the high 16 bits into the low ones makes both picks below depend on the whole
        // hash, not just its lowest bits.
        int h = (biomeId + "|orchard").hashCode();
        h ^= (h >>> 16);
        int first = Math.floorMod(h, MECHS.size());
        // Adding 1 plus an offset in 0..2 before wrapping guarantees that second differs from
        // first. For example, with first 3 and offset 2, second is (3+1+2) mod 4 = 2.
        int second = Math.floorMod(first + 1 + Math.floorMod(h >>> 8, MECHS.size() - 1), MECHS.size());
        return List.of(first, second);
    }

    /** Se o bioma daquela posição oferece a mecânica. */
    public static boolean biomeOffers(class_1937 world, class_2338 pos, String mech) {
        // A mech missing from MECHS gives index -1, which is never in the list, so the method
        // returns false for it.
        String biomeId = world.method_23753(pos).method_40230().map(k -> k.method_29177().toString()).orElse("");
        return biomePair(biomeId).contains(MECHS.indexOf(mech));
    }

    /**
     * Yields 2 or 3 fruits and plays a sound. A server player gets gatherer XP and then either
     * receives the fruit directly or has it handed to GatherMinigame; for anyone else, including
     * null, the fruit drops in the world.
     */
    public static void harvest(class_3218 world, class_2338 pos, class_1657 player, OrchardPlantBlock block) {
        class_1792 fruit = FRUITS.get(block.mech + "|" + block.tier);
        if (fruit == null) return;
        // method_43048(2) returns 0 or 1, so count is 2 or 3.
        int count = 2 + world.method_8409().method_43048(2);
        // The pitch varies between 0.8 and 1.2.
        world.method_8396(null, pos, class_3417.field_17617, class_3419.field_15245,
                1F, 0.8F + world.method_8409().method_43057() * 0.4F);
        if (player instanceof class_3222 sp) {
            // XP de colheita do job Gatherer, por tier
            JobConfig jobCfg = MMONCompat.getJobConfig();
            // A missing config or missing gatherer job only skips the XP; the fruit is still
            // given.
            JobDefinition jdef = jobCfg != null ? jobCfg.getJob("gatherer") : null;
            if (jdef != null) {
                // XP is looked up by action name plus a tier suffix, for example "_t4" for a
                // tier-4 plant, and only positive values are granted.
                int xp = jdef.getXpFor("HARVEST_FRUIT", "_t" + block.tier);
                if (xp > 0) JobXpHandler.grantXp(sp, "gatherer", xp, jobCfg);
            }
            // se o minigame abrir, as frutas são entregues ao terminá-lo
            boolean abriu = GatherMinigame.startWithHarvest(sp, true, fruit, count);
            if (abriu) {
                sp.method_7353(class_2561.method_43470("§d🍎 ").method_10852(new class_1799(fruit).method_7964())
                        .method_10852(class_2561.method_43470(" §7×" + count + " — §ftermine a colheita pra receber")), true);
            } else {
                sp.method_31548().method_7398(new class_1799(fruit, count));
                sp.method_7353(class_2561.method_43470("§d🍎 ").method_10852(new class_1799(fruit).method_7964())
                        .method_10852(class_2561.method_43470(" §7×" + count + " (T" + block.tier + ")")), true);
            }
        } else {
            // With no server player, the stack drops at the plant's position.
            class_2248.method_9577(world, pos, new class_1799(fruit, count));
        }
    }

    /**
     * Returns null for an unregistered mech/tier pair, or for any block if register has not run
     * yet.
     */
    public static class_1792 mudaOf(OrchardPlantBlock block) {
        return MUDAS.get(block.mech + "|" + block.tier);
    }

    /**
     * Returns a fresh list, so callers cannot change BLOCKS through it.
     */
    public static Iterable<OrchardPlantBlock> blocks() {
        return new java.util.ArrayList<>(BLOCKS.values());
    }
}
