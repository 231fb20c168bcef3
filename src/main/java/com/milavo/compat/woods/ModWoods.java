/*
 * Registers forty wood species, four per biome tier, each as a log, planks, leaves and a sapling
 * block with block items, then registers the worldgen feature and density function entries and a
 * block-break listener. register walks ALL once and fills the shared lists, sets and the
 * sapling-to-tier map. isLog, isLeaves, saplingTier, saplings and leaves read those collections
 * afterwards, so they return empty results or -1 until register has run. pickPair is a pure
 * function that WoodGen uses to choose which two of a tier's four woods grow in a given biome.
 */
package com.milavo.compat.woods;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.battletable.Woods;
import com.milavo.compat.foods.CropPatchFeature;
import com.milavo.compat.foods.IslandMaskFunction;
import com.milavo.compat.foods.MoundFeature;
import com.milavo.compat.foods.PaintedIslandFeature;
import com.milavo.compat.foods.PondFeature;
import com.milavo.compat.foods.ReliefFunction;
import com.milavo.compat.foods.RingFeature;

import java.util.List;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Madeiras regionais: 4 espécies por TIER de bioma (1..10), 40 no total. Cada espécie tem
 * LOG + PLANKS + FOLHAS + MUDA. Também registra as features e funções de densidade do worldgen.
 */
public final class ModWoods {
    private ModWoods() {}

    /** tier 1..10 (bioma) + slot 0..3 dentro do tier. */
    public record WoodDef(String key, int tier, int slot, String display) {}

    /**
     * Short factory that takes tier and slot first so the ALL table reads in tier order, while the
     * record itself stores the key first.
     */
    private static WoodDef w(int tier, int slot, String key, String display) {
        return new WoodDef(key, tier, slot, display);
    }

    /**
     * Each tier 1..10 lists slots 0..3 exactly once, so the two distinct slots from pickPair
     * always name two different woods of that tier. Keys become registry paths such as maple_log,
     * maple_sapling and tree_maple.
     */
    public static final List<WoodDef> ALL = List.of(
            w(1, 0, "maple", "Bordo"), w(1, 1, "poplar", "Choupo"), w(1, 2, "seringueira", "Seringueira"), w(1, 3, "amendoeira", "Amendoeira"),
            w(2, 0, "cedar", "Cedro"), w(2, 1, "elm", "Olmo"), w(2, 2, "faia", "Jacarandá"), w(2, 3, "aroeira", "Aroeira"),
            w(3, 0, "fir", "Abeto"), w(3, 1, "aspen", "Álamo"), w(3, 2, "nogueira", "Nogueira"), w(3, 3, "freixo", "Pau-Esmeralda"),
            w(4, 0, "larch", "Larício"), w(4, 1, "sugi", "Sugi"), w(4, 2, "teca", "Teca"), w(4, 3, "pau_rosa", "Pau-Rosa"),
            w(5, 0, "cypress", "Cipreste"), w(5, 1, "jacaranda", "Jacarandá Cristal"), w(5, 2, "muirapiranga", "Muirapiranga"), w(5, 3, "granadilho", "Granadilho"),
            w(6, 0, "coconut", "Coqueiro"), w(6, 1, "olive", "Oliveira"), w(6, 2, "jatoba", "Jatobá"), w(6, 3, "eucalipto", "Eucalipto"),
            w(7, 0, "wisteria", "Glicínia"), w(7, 1, "ipe", "Ipê-Amarelo"), w(7, 2, "pau_santo", "Pau-Santo"), w(7, 3, "jequitiba", "Jequitibá"),
            w(8, 0, "redwood", "Sequoia"), w(8, 1, "mahogany", "Mogno"), w(8, 2, "ebano", "Ébano"), w(8, 3, "pau_ferro", "Pau-Ferro"),
            w(9, 0, "palo_verde", "Palo Verde"), w(9, 1, "saxaul", "Saxaul"), w(9, 2, "sangue_dragao", "Sangue-de-Dragão"), w(9, 3, "ebano_verde", "Ébano-Verde"),
            w(10, 0, "ghaf", "Ghaf"), w(10, 1, "joshua", "Josué"), w(10, 2, "willow", "Salgueiro"), w(10, 3, "pau_brasil", "Pau-Brasil"));

    /** Muda das madeiras; o tier de cada uma fica em SAPLING_TIER. */
    private static final class ModSapling extends net.minecraft.class_2473 {
        /**
         * Adds nothing to the parent sapling block; it only supplies the constructor that register
         * calls with a per-wood tree generator.
         */
        ModSapling(net.minecraft.class_8813 generator, net.minecraft.class_4970.class_2251 settings) {
            super(generator, settings);
        }
    }

    /**
     * Sapling blocks in ALL order, returned as-is by saplings().
     */
    private static final List<net.minecraft.class_2248> SAPLINGS = new java.util.ArrayList<>();
    private static final List<net.minecraft.class_2248> LEAVES = new java.util.ArrayList<>();
    /**
     * Every block item registered here, in the order log, planks, leaves, sapling for each wood,
     * so the item group listener adds 160 entries in that order.
     */
    private static final List<net.minecraft.class_1792> BLOCK_ITEMS = new java.util.ArrayList<>();
    /**
     * Maps each sapling block to its wood's tier; saplingTier reads it, and WoodSaplingItem uses
     * it to count planted saplings.
     */
    private static final java.util.Map<net.minecraft.class_2248, Integer> SAPLING_TIER = new java.util.HashMap<>();
    /**
     * Hash sets give constant-time membership for isLog and isLeaves, which the fruit feature
     * calls for many blocks while scanning columns.
     */
    private static final java.util.Set<net.minecraft.class_2248> LOG_SET = new java.util.HashSet<>();
    private static final java.util.Set<net.minecraft.class_2248> LEAVES_SET = new java.util.HashSet<>();

    public static void register() {
        for (WoodDef def : ALL) {
            // Only the resource key of the configured tree named tree_<key> is built here; the
            // sapling generator below refers to the tree through it.
            net.minecraft.class_5321<net.minecraft.class_2975<?, ?>> tree = net.minecraft.class_5321.method_29179(
                    net.minecraft.class_7924.field_41239, net.minecraft.class_2960.method_60655("mmon-compat", "tree_" + def.key()));

            // Log, planks and leaves go through registerBlock, which also registers a plain block
            // item; each block copies the settings of an existing block.
            net.minecraft.class_2248 log = registerBlock(def.key() + "_log",
                    new net.minecraft.class_2465(net.minecraft.class_4970.class_2251.method_9630(net.minecraft.class_2246.field_10431)));
            // Only logs enter LOG_SET; planks are registered but not tracked, so isLog never
            // matches them.
            LOG_SET.add(log);
            registerBlock(def.key() + "_planks",
                    new net.minecraft.class_2248(net.minecraft.class_4970.class_2251.method_9630(net.minecraft.class_2246.field_10161)));
            net.minecraft.class_2248 leaves = registerBlock(def.key() + "_leaves",
                    new net.minecraft.class_2397(net.minecraft.class_4970.class_2251.method_9630(net.minecraft.class_2246.field_10503)));
            LEAVES.add(leaves);
            LEAVES_SET.add(leaves);

            // The generator id is mmon_<key>, and only its second optional holds the tree key,
            // leaving the other two empty.
            net.minecraft.class_2248 sapling = new ModSapling(
                    new net.minecraft.class_8813("mmon_" + def.key(), java.util.Optional.empty(), java.util.Optional.of(tree), java.util.Optional.empty()),
                    net.minecraft.class_4970.class_2251.method_9630(net.minecraft.class_2246.field_10394));
            // The sapling is registered here rather than through registerBlock so that its item
            // can be a WoodSaplingItem carrying the tier, which enforces the per-chunk planting
            // cap.
            net.minecraft.class_2960 sid = net.minecraft.class_2960.method_60655("mmon-compat", def.key() + "_sapling");
            net.minecraft.class_2378.method_10230(net.minecraft.class_7923.field_41175, sid, sapling);
            BLOCK_ITEMS.add(net.minecraft.class_2378.method_10230(net.minecraft.class_7923.field_41178, sid,
                    new WoodSaplingItem(sapling, new net.minecraft.class_1792.class_1793(), def.tier())));
            SAPLINGS.add(sapling);
            SAPLING_TIER.put(sapling, def.tier());
        }
        // Appends all collected block items to one existing item group when that group's entries
        // are built; the list is read at that time, after the loop above has filled it.
        net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents.modifyEntriesEvent(net.minecraft.class_7706.field_40743)
                .register(entries -> BLOCK_ITEMS.forEach(entries::method_45421));

        // features e funções de densidade do worldgen
        class_2378.method_10230(class_7923.field_41144, class_2960.method_60655("mmon-compat", "wild_fruit"),
                new WildFruitFeature());
        class_2378.method_10230(class_7923.field_41144, class_2960.method_60655("mmon-compat", "monte"),
                new MoundFeature(MoundFeature.MoundConfig.CODEC));
        class_2378.method_10230(class_7923.field_41144, class_2960.method_60655("mmon-compat", "anel"),
                new RingFeature(RingFeature.RingConfig.CODEC));
        class_2378.method_10230(class_7923.field_41144, class_2960.method_60655("mmon-compat", "ilha_pintada"),
                new PaintedIslandFeature(PaintedIslandFeature.IslandConfig.CODEC));
        class_2378.method_10230(class_7923.field_41144, class_2960.method_60655("mmon-compat", "roca"),
                new CropPatchFeature(CropPatchFeature.CropPatchConfig.CODEC));
        // ilha and relevo are registered as codecs in the density function type registry, while
        // the other entries are feature instances built from their config codecs.
        class_2378.method_10230(class_7923.field_41160, class_2960.method_60655("mmon-compat", "ilha"),
                IslandMaskFunction.CODEC);
        class_2378.method_10230(class_7923.field_41160, class_2960.method_60655("mmon-compat", "relevo"),
                ReliefFunction.CODEC);
        class_2378.method_10230(class_7923.field_41144, class_2960.method_60655("mmon-compat", "lago"),
                new PondFeature(PondFeature.PondConfig.CODEC));

        // aviso ao quebrar tora de tier >= 2 sem a ferramenta adequada na mão
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            // Acts only on the server and only for server players, which gives the pattern
            // variable sp used for the message.
            if (world.method_8608() || !(player instanceof class_3222 sp)) return;
            // Woods.tierOfLog receives the broken block's registry id, and the warning below
            // applies only to tiers of 2 or more.
            int t = Woods.tierOfLog(class_7923.field_41175.method_10221(state.method_26204()));
            // The warning fires when the main-hand stack is not suitable for the broken state;
            // this is the AFTER event, so the block is already broken and the message only
            // informs.
            if (t >= 2 && !sp.method_6047().method_7951(state)) {
                // Sent to the action bar (second argument true). For a tier 3 log the text ends "é
                // T3 — precisa de machado T2+", asking for an axe one tier below the log.
                sp.method_7353(class_2561.method_43470("\u00a7c\u2717 ")
                        .method_10852(state.method_26204().method_9518())
                        .method_10852(class_2561.method_43470(" \u00a7c\u00e9 T" + t
                                + " \u2014 precisa de machado T" + (t - 1) + "+ pra colher")), true);
            }
        });
        // Logs ALL.size(), which is 40 with the table above.
        MMONCompat.LOGGER.info("[MMON Woods] {} madeiras registradas (log+folhas+muda)", ALL.size());
    }

    /**
     * Both return false for every block until register has filled the sets.
     */
    public static boolean isLog(net.minecraft.class_2248 block) { return LOG_SET.contains(block); }
    public static boolean isLeaves(net.minecraft.class_2248 block) { return LEAVES_SET.contains(block); }

    /**
     * Registers the block and a matching block item under the same mmon-compat id, records the
     * item in BLOCK_ITEMS and returns the block so callers can keep it.
     */
    private static net.minecraft.class_2248 registerBlock(String id, net.minecraft.class_2248 block) {
        net.minecraft.class_2960 bid = net.minecraft.class_2960.method_60655("mmon-compat", id);
        net.minecraft.class_2378.method_10230(net.minecraft.class_7923.field_41175, bid, block);
        BLOCK_ITEMS.add(net.minecraft.class_2378.method_10230(net.minecraft.class_7923.field_41178, bid,
                new net.minecraft.class_1747(block, new net.minecraft.class_1792.class_1793())));
        return block;
    }

    /** Dois slots distintos (0..3) por bioma, derivados de forma determinística do id do bioma. */
    public static int[] pickPair(String biomeId) {
        // Hashes the biome id with a fixed suffix and folds the high 16 bits into the low ones so
        // both slots depend on the whole hash. String.hashCode is specified, so a given id always
        // yields the same pair.
        int h = (biomeId + "|wood").hashCode();
        h ^= h >>> 16;
        // a falls in 0..3; b is drawn from 0..2 out of bits shifted right by 8, and that value is
        // non-negative after the unsigned shift.
        int a = Math.floorMod(h, 4);
        int b = Math.floorMod(h >>> 8, 3);
        // Bumping b when b >= a maps 0..2 onto the three slots other than a. With a = 1, a raw b
        // of 0 stays 0, 1 becomes 2 and 2 becomes 3, so the pair never repeats a slot.
        if (b >= a) b++; // distinto
        return new int[]{a, b};
    }

    /**
     * Returns -1 for any block that is not one of these saplings, and -1 never equals a tier
     * 1..10.
     */
    public static int saplingTier(net.minecraft.class_2248 block) { return SAPLING_TIER.getOrDefault(block, -1); }
    /**
     * Returns the internal list itself, not a copy.
     */
    public static List<net.minecraft.class_2248> saplings() { return SAPLINGS; }
    public static List<net.minecraft.class_2248> leaves() { return LEAVES; }
}
