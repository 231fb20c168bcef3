package com.milavo.compat.foods;

import com.milavo.compat.MMONCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Evolução das COLHEITAS pelo tier do bioma. Ao colher uma cultura madura (ou
 * ao usá-la), com chance os drops do produto vanilla são trocados pela variante
 * crop_<família>_t<tier>; com chance menor cai também a semente da variante.
 * Com tier > 0 exige enxada de material no tier. A colheita evoluída dá XP
 * (HARVEST_VARIANT) ao emprego da família, se ativo.
 */
public final class ModCrops {

    private ModCrops() {}

    /** família → produto vanilla + emprego. */
    public record Family(String key, String productId, String job) {}

    /**
     * Every family named in BLOCK_FAMILY or in the v() table needs an entry here. register and
     * promote use the lookup result without a null check.
     */
    private static final java.util.Map<String, Family> FAMILIES = new java.util.HashMap<>();
    private static void fam(String key, String productId, String job) {
        FAMILIES.put(key, new Family(key, productId, job));
    }
    /** bloco vanilla → família de colheita. */
    private static final java.util.Map<String, String> BLOCK_FAMILY = java.util.Map.ofEntries(
            java.util.Map.entry("minecraft:wheat", "wheat"),
            java.util.Map.entry("minecraft:carrots", "carrot"),
            java.util.Map.entry("minecraft:potatoes", "potato"),
            java.util.Map.entry("minecraft:beetroots", "beetroot"),
            java.util.Map.entry("minecraft:melon", "melon"),
            java.util.Map.entry("minecraft:pumpkin", "pumpkin"),
            java.util.Map.entry("minecraft:sugar_cane", "cane"),
            java.util.Map.entry("minecraft:bamboo", "bamboo"),
            java.util.Map.entry("minecraft:nether_wart", "wart"),
            java.util.Map.entry("minecraft:torchflower_crop", "torchflower"),
            java.util.Map.entry("minecraft:sweet_berry_bush", "berries"),
            java.util.Map.entry("minecraft:kelp", "kelp"),
            java.util.Map.entry("minecraft:kelp_plant", "kelp"),
            java.util.Map.entry("minecraft:brown_mushroom", "brown_mushroom"),
            java.util.Map.entry("minecraft:red_mushroom", "red_mushroom"),
            java.util.Map.entry("minecraft:cave_vines", "glow_berries"),
            java.util.Map.entry("minecraft:cave_vines_plant", "glow_berries"),
            java.util.Map.entry("minecraft:chorus_plant", "chorus"),
            java.util.Map.entry("minecraft:chorus_flower", "chorus"));

    /** Uma célula da tabela: tier × slot → família. */
    public record Variant(String family, int tier, int slot) {}

    /**
     * This is the table order, which is also the order in which items are registered and listed in
     * the food group.
     */
    private static final List<Variant> ALL = new ArrayList<>();
    /**
     * The key is "family|tier", for example "wheat|4". A family exists only at some tiers: wheat
     * has variants at 1, 4 and 7 only.
     */
    private static final java.util.Map<String, Variant> BY_FAMILY_TIER = new java.util.HashMap<>();
    /**
     * Filled by register. The item-group listener reads it later, when the group is built.
     */
    private static final List<net.minecraft.class_1792> REGISTERED = new ArrayList<>();
    /**
     * Chance of jumping to the next band up when an exact variant exists.
     */
    private static final double TIER_UP_CHANCE = 0.1;

    private static void v(int tier, int slot, String family) {
        Variant var = new Variant(family, tier, slot);
        ALL.add(var);
        // Each family and tier pair must appear once. A repeat would add a second entry to ALL,
        // while the map keeps only the last one.
        BY_FAMILY_TIER.put(family + "|" + tier, var);
    }

    static {
        // productId is the dropped item, not the block. Melon points to melon_slice because that
        // is what the melon block drops and what gets swapped.
        fam("wheat", "minecraft:wheat", "farmer");
        fam("carrot", "minecraft:carrot", "farmer");
        fam("potato", "minecraft:potato", "farmer");
        fam("beetroot", "minecraft:beetroot", "farmer");
        fam("melon", "minecraft:melon_slice", "farmer");
        fam("pumpkin", "minecraft:pumpkin", "farmer");
        fam("cane", "minecraft:sugar_cane", "farmer");
        fam("bamboo", "minecraft:bamboo", "farmer");
        fam("wart", "minecraft:nether_wart", "farmer");
        fam("torchflower", "minecraft:torchflower", "farmer");
        fam("berries", "minecraft:sweet_berries", "gatherer");
        fam("kelp", "minecraft:kelp", "gatherer");
        fam("brown_mushroom", "minecraft:brown_mushroom", "gatherer");
        fam("red_mushroom", "minecraft:red_mushroom", "gatherer");
        fam("glow_berries", "minecraft:glow_berries", "gatherer");
        fam("chorus", "minecraft:chorus_fruit", "gatherer");

        // ─ Tabela tier × slot: 4 famílias por tier, T1..T10 (40 variantes). ─
        v(1, 0, "wheat");  v(1, 1, "carrot");      v(1, 2, "cane");     v(1, 3, "kelp");
        v(2, 0, "potato"); v(2, 1, "beetroot");    v(2, 2, "berries");  v(2, 3, "bamboo");
        v(3, 0, "melon");  v(3, 1, "pumpkin");     v(3, 2, "red_mushroom");  v(3, 3, "brown_mushroom");
        v(4, 0, "wheat");  v(4, 1, "cane");        v(4, 2, "torchflower"); v(4, 3, "glow_berries");
        v(5, 0, "carrot"); v(5, 1, "potato");      v(5, 2, "berries"); v(5, 3, "wart");
        v(6, 0, "beetroot"); v(6, 1, "melon");     v(6, 2, "kelp");     v(6, 3, "torchflower");
        v(7, 0, "wheat");  v(7, 1, "pumpkin");     v(7, 2, "bamboo"); v(7, 3, "brown_mushroom");
        v(8, 0, "carrot"); v(8, 1, "potato");      v(8, 2, "cane");     v(8, 3, "chorus");
        v(9, 0, "beetroot"); v(9, 1, "melon");      v(9, 2, "red_mushroom");  v(9, 3, "glow_berries");
        v(10, 0, "pumpkin"); v(10, 1, "berries");  v(10, 2, "wart"); v(10, 3, "chorus");
    }

    /** id do item desta variante. */
    public static String idFor(String family, int tier) {
        // For example, ("wheat", 4) gives "crop_wheat_t4". itemOf builds the same id, and dropSeed
        // looks up seeds as "semente_<family>_t<tier>".
        return "crop_" + family + "_t" + tier;
    }

    /**
     * Callers get the backing list itself, not a copy.
     */
    public static List<Variant> all() {
        return ALL;
    }

    /** Emprego da família; null se a família não existe. */
    public static String jobOf(String family) {
        Family f = FAMILIES.get(family);
        return f != null ? f.job() : null;
    }

    /** Registra um item por variante e os coloca no grupo de comidas. */
    public static void register() {
        for (Variant v : ALL) {
            Family f = FAMILIES.get(v.family());
            // o item copia a comida do produto vanilla da família (se houver)
            net.minecraft.class_1792 product = net.minecraft.class_7923.field_41178
                    .method_10223(net.minecraft.class_2960.method_60654(f.productId()));
            // Products with no food component, such as sugar cane, leave food null. Their variant
            // is then a plain item that cannot be eaten.
            net.minecraft.class_4174 food = product.method_57347()
                    .method_57829(net.minecraft.class_9334.field_50075);
            net.minecraft.class_1792.class_1793 settings = new net.minecraft.class_1792.class_1793();
            if (food != null) settings = settings.method_19265(food);
            net.minecraft.class_1792 item = new net.minecraft.class_1792(settings);
            net.minecraft.class_2378.method_10230(net.minecraft.class_7923.field_41178,
                    net.minecraft.class_2960.method_60655("mmon-compat", idFor(v.family(), v.tier())), item);
            REGISTERED.add(item);
        }

        // Items are added when the food group is populated, which happens after this loop has
        // filled REGISTERED.
        net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents.modifyEntriesEvent(net.minecraft.class_7706.field_41061)
                .register(entries -> REGISTERED.forEach(
                        entries::method_45421));

        // The family and per-tier counts in this text are fixed; only the variant total (40) is
        // computed.
        MMONCompat.LOGGER.info("[MMON Crops] {} variantes registradas (16 famílias, 4 por tier)", ALL.size());
    }

    /**
     * A cultura está PRONTA para colher? class_2302 pela idade máxima; nether
     * wart com idade ≥ 3; sweet berry bush com idade ≥ 2; cave vines só com
     * bagas; o resto está sempre pronto ao quebrar.
     */
    private static boolean harvestable(net.minecraft.class_2680 state, String blockId) {
        if (state.method_26204() instanceof net.minecraft.class_2302 crop) return crop.method_9825(state);
        if ("minecraft:nether_wart".equals(blockId))
            return state.method_11654(net.minecraft.class_2421.field_11306) >= 3;
        if ("minecraft:sweet_berry_bush".equals(blockId))
            return state.method_11654(net.minecraft.class_3830.field_17000) >= 2;
        if (state.method_28498(net.minecraft.class_5803.field_28688))
            return state.method_11654(net.minecraft.class_5803.field_28688);   // cave vines: só com bagas
        return true;   // demais blocos: quebrar = colher
    }

    /**
     * Sobe o tier dos drops na QUEBRA da cultura madura; a chance cresce com
     * a qualidade.
     */
    public static void promote(net.minecraft.class_1937 world, net.minecraft.class_2338 pos,
                               net.minecraft.class_3222 player, net.minecraft.class_2680 state,
                               String blockId, int quality) {
        // Runs only on the server world. On the client it does nothing.
        if (!(world instanceof net.minecraft.class_3218 sw)) return;

        // 1. Bloco de uma família conhecida e pronto para colher.
        String famKey = BLOCK_FAMILY.get(blockId);
        if (famKey == null || !harvestable(state, blockId)) return;

        // 2. Variante elegível (tier do bioma + enxada na banda do tier).
        Variant var = eligibleVariant(sw, pos, player, famKey);
        // Null when no variant qualifies or its item id is not registered.
        net.minecraft.class_1792 variant = var == null ? null : itemOf(var);
        if (variant == null) return;

        // 3. Drops recentes do produto perto do bloco, trocados pela variante preservando a quantidade.
        Family f = FAMILIES.get(famKey);
        net.minecraft.class_1792 product = net.minecraft.class_7923.field_41178
                .method_10223(net.minecraft.class_2960.method_60654(f.productId()));
        // Searches a box grown by 1.5 around the block and keeps only just-spawned stacks of the
        // vanilla product, so older items lying nearby are left alone.
        List<net.minecraft.class_1542> drops = sw.method_8390(net.minecraft.class_1542.class,
                new net.minecraft.class_238(pos).method_1014(1.5),
                ie -> ie.method_6985() <= 1 && ie.method_24921() == null && ie.method_6983().method_31574(product));
        // The chance is rolled only once there is something to swap. With no drops, no message, XP
        // or seed is given.
        if (drops.isEmpty()) return;

        // Quality 0 or below gives 0.15, quality 1 gives 0.25, and quality 2 or more gives 0.40.
        double chance = 0.15 + (quality >= 2 ? 0.25 : quality >= 1 ? 0.10 : 0.0);
        if (sw.method_8409().method_43058() >= chance) return;   // qualidade alta → evolui mais

        // Swap, then pay, then the separate seed roll. The seed is only tried after a successful
        // evolution.
        swapDrops(drops, variant);
        pay(player, f, var.tier(), new net.minecraft.class_1799(variant));
        dropSeed(sw, pos, var);
    }

    /** Com 35% de chance, dropa a semente da variante evoluída, se registrada. */
    private static void dropSeed(net.minecraft.class_3218 sw, net.minecraft.class_2338 pos, Variant var) {
        // Rolled on its own after the swap, so a seed comes on about 35% of evolutions.
        if (sw.method_8409().method_43058() >= 0.35) return;   // ~35% — escassa
        net.minecraft.class_1792 sem = net.minecraft.class_7923.field_41178.method_10223(
                net.minecraft.class_2960.method_60655("mmon-compat", "semente_" + var.family() + "_t" + var.tier()));
        // An unregistered seed id resolves to the registry default. Then no seed is dropped.
        if (sem != net.minecraft.class_1802.field_8162)
            net.minecraft.class_2248.method_9577(sw, pos, new net.minecraft.class_1799(sem, 1));
    }

    /**
     * Evolução ao USAR a cultura: 15% de chance; a troca dos drops é feita
     * na fila do servidor.
     */
    public static void promoteUse(net.minecraft.class_1937 world, net.minecraft.class_2338 pos,
                                  net.minecraft.class_3222 player, String blockId) {
        // Unlike promote, there is no ripeness check and no quality bonus. The 15% roll happens
        // before any drops are looked for.
        if (!(world instanceof net.minecraft.class_3218 sw)) return;
        String famKey = BLOCK_FAMILY.get(blockId);
        if (famKey == null) return;
        Variant var = eligibleVariant(sw, pos, player, famKey);
        net.minecraft.class_1792 variant = var == null ? null : itemOf(var);
        if (variant == null) return;
        if (sw.method_8409().method_43058() >= 0.15) return;   // 15% de chance

        Family f = FAMILIES.get(famKey);
        net.minecraft.class_1792 product = net.minecraft.class_7923.field_41178
                .method_10223(net.minecraft.class_2960.method_60654(f.productId()));
        int tier = var.tier();
        // Varredura dos drops adiada para a fila do servidor.
        sw.method_8503().execute(() -> {
            List<net.minecraft.class_1542> drops = sw.method_8390(net.minecraft.class_1542.class,
                    new net.minecraft.class_238(pos).method_1014(2.0),
                    ie -> ie.method_6985() <= 1 && ie.method_24921() == null && ie.method_6983().method_31574(product));
            if (drops.isEmpty()) return;
            swapDrops(drops, variant);
            pay(player, f, tier, new net.minecraft.class_1799(variant));
            dropSeed(sw, pos, var);
        });
    }

    /**
     * Regra única de qualificação (quebra e uso): alvo = tier do bioma; com
     * tier > 0 exige enxada de material no tier. Sem variante exata, usa a
     * próxima banda acima; com ela, há chance de subir para a próxima.
     */
    private static Variant eligibleVariant(net.minecraft.class_3218 sw, net.minecraft.class_2338 pos,
                                           net.minecraft.class_3222 player, String famKey) {
        // At tier 0 any held item qualifies. At tier 5, the main hand must hold a hoe whose
        // MaterialTier is at least 5.
        int tier = tierAt(sw, pos);
        if (tier > 0) {
            net.minecraft.class_1799 held = player.method_6047();
            if (!(held.method_7909() instanceof net.minecraft.class_1794)
                    || com.milavo.compat.weapons.MaterialTier.tierOf(held) < tier) return null;
        }
        Variant exact = BY_FAMILY_TIER.get(famKey + "|" + tier);
        Variant ceil = nextBandAbove(famKey, tier);
        Variant var;
        if (exact == null) {
            // For example, wheat at tier 5 has no t5 and takes t7. Wheat at tier 8 or above finds
            // nothing and yields null.
            var = ceil;   // família sem variante neste tier: próxima banda acima
        } else {
            // chance de subir para a próxima banda
            var = (ceil != null && sw.method_8409().method_43058() < TIER_UP_CHANCE) ? ceil : exact;
        }
        return var;
    }

    /** Próxima variante da família acima do tier; null se não houver. */
    private static Variant nextBandAbove(String famKey, int tier) {
        // Scans at most up to tier 10. At tier 10 the loop does not run and the result is null.
        for (int t = tier + 1; t <= 10; t++) {
            Variant v = BY_FAMILY_TIER.get(famKey + "|" + t);
            if (v != null) return v;
        }
        return null;
    }

    private static net.minecraft.class_1792 itemOf(Variant var) {
        net.minecraft.class_1792 item = net.minecraft.class_7923.field_41178.method_10223(
                net.minecraft.class_2960.method_60655("mmon-compat", idFor(var.family(), var.tier())));
        // An unregistered id resolves to the registry default item, which is reported as null.
        return item == net.minecraft.class_1802.field_8162 ? null : item;
    }

    /** Tier do bioma na posição, limitado a 0..10. */
    private static int tierAt(net.minecraft.class_3218 sw, net.minecraft.class_2338 pos) {
        // Out-of-range biome tiers are clamped: 12 becomes 10 and -1 becomes 0.
        return Math.max(0, Math.min(10, BiomeTiers.tierOf(sw, pos)));
    }

    /** Troca cada drop pela variante, mantendo a quantidade. */
    private static void swapDrops(List<net.minecraft.class_1542> drops, net.minecraft.class_1792 variant) {
        for (net.minecraft.class_1542 ie : drops) {
            // Only the count is kept: 3 wheat become 3 crop_wheat_t4. Any other data on the stack
            // is not copied.
            ie.method_6979(new net.minecraft.class_1799(variant, ie.method_6983().method_7947()));
        }
    }

    /** Mostra a variante na action bar e dá XP de HARVEST_VARIANT ao emprego ativo. */
    private static void pay(net.minecraft.class_3222 player, Family f, int tier, net.minecraft.class_1799 shown) {
        // true sends the text to the action bar. The § codes set the colours. It is shown even
        // when no XP follows.
        player.method_7353(net.minecraft.class_2561.method_43470("§d✿ ")
                .method_10852(shown.method_7964()).method_10852(net.minecraft.class_2561.method_43470(" §7(T" + tier + ")")), true);

        com.milavo.compat.jobs.JobProgressState state =
                com.milavo.compat.jobs.JobProgressState.get(player.method_5682());
        com.milavo.compat.jobs.JobProgress progress = state.getProgress(player.method_5667());
        // XP is given only for an active job with a loaded config and definition. Otherwise the
        // call stops silently.
        if (!progress.isJobActive(f.job())) return;
        com.milavo.compat.jobs.JobConfig jobCfg = MMONCompat.getJobConfig();
        com.milavo.compat.jobs.JobDefinition jdef = jobCfg != null ? jobCfg.getJob(f.job()) : null;
        if (jdef == null) return;
        // The tier is passed as a suffix, for example "_t4" for a tier 4 variant.
        int xp = jdef.getXpFor("HARVEST_VARIANT", "_t" + tier);
        if (xp > 0) com.milavo.compat.jobs.JobXpHandler.grantXp(player, f.job(), xp, jobCfg);
    }

}
