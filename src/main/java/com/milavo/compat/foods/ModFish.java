package com.milavo.compat.foods;

import com.milavo.compat.MMONCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Peixes — 4 espécies × 10 tiers = 40 itens.
 *
 * O peixe pescado vira a variante fish_<espécie>_t<tier>, com a espécie
 * escolhida na dupla do bioma.
 */
public final class ModFish {

    private ModFish() {}

    /** item vanilla → espécie (nome usado no id). */
    private static final Map<net.minecraft.class_1792, String> SPECIES = Map.of(
            net.minecraft.class_1802.field_8429,   "cod",
            net.minecraft.class_1802.field_8209,   "salmon",
            net.minecraft.class_1802.field_8846,   "tropical",
            net.minecraft.class_1802.field_8323,   "puffer");

    /** Comida vanilla de cada espécie. */
    private static final Map<String, net.minecraft.class_4174> FOOD = Map.of(
            "cod",     net.minecraft.class_4176.field_18647,
            "salmon",  net.minecraft.class_4176.field_18633,
            "tropical", net.minecraft.class_4176.field_18637,
            "puffer",  net.minecraft.class_4176.field_18628);

    /** Faixa de tiers por espécie. */
    public static final int MIN_TIER = 1;
    public static final int MAX_TIER = 10;

    private static final List<net.minecraft.class_1792> REGISTERED = new ArrayList<>();

    /** id do item de peixe: {@code fish_<espécie>_t<T>}. */
    public static String idFor(String species, int tier) {
        return "fish_" + species + "_t" + tier;
    }

    /** Registra os 40 itens. */
    public static void register() {
        // cada espécie × tier usa a comida vanilla da espécie
        for (String species : SPECIES.values()) {
            for (int tier = MIN_TIER; tier <= MAX_TIER; tier++) {
                net.minecraft.class_1792 item = new net.minecraft.class_1792(new net.minecraft.class_1792.class_1793()
                        .method_19265(FOOD.get(species)));
                net.minecraft.class_2378.method_10230(net.minecraft.class_7923.field_41178,
                        net.minecraft.class_2960.method_60655("mmon-compat", idFor(species, tier)), item);
                REGISTERED.add(item);
            }
        }
        net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents.modifyEntriesEvent(net.minecraft.class_7706.field_41061)
                .register(entries -> REGISTERED.forEach(
                        entries::method_45421));

        MMONCompat.LOGGER.info("[MMON Fish] {} peixes registrados (4 espécies × T{}..T{})",
                REGISTERED.size(), MIN_TIER, MAX_TIER);
    }

    /**
     * Index parity picks the pair slot in tiered: cod and tropical use slot 0, salmon and puffer
     * use slot 1.
     */
    private static final List<String> SPECIES_ORDER = List.of("cod", "salmon", "tropical", "puffer");

    public static List<String> speciesOrder() { return SPECIES_ORDER; }

    /**
     * As 2 espécies do bioma: a escolha do BiomeDesign (repetida se for só
     * uma); sem ela, dupla de espécies distintas derivada do hash do id do bioma.
     */
    public static List<String> biomePair(String biomeId) {
        List<String> escolhido = BiomeDesign.peixes(biomeId);
        if (!escolhido.isEmpty()) {
            // A single choice is repeated so that slot 1 still exists. Only the first two entries
            // of a longer list are ever used.
            if (escolhido.size() == 1) return List.of(escolhido.get(0), escolhido.get(0));
            return escolhido;
        }
        // Mixes the high bits into the low bits before taking the remainders.
        int h = biomeId.hashCode(); h ^= h >>> 16;
        int first = Math.floorMod(h, 4);
        // Adds 1 to 3 to first modulo 4, so the two species always differ. For example, first 2
        // with offset 2 gives (2+1+2) mod 4 = 1.
        int second = Math.floorMod(first + 1 + Math.floorMod(h >>> 8, 3), 4);
        return List.of(SPECIES_ORDER.get(first), SPECIES_ORDER.get(second));
    }

    /**
     * Troca o peixe pescado pela variante fish_<espécie da dupla>_t<tier>; a
     * posição da espécie pescada escolhe o slot da dupla. Tier limitado a
     * MAX_TIER; sem variante registrada, devolve o peixe original.
     */
    public static net.minecraft.class_1799 tiered(net.minecraft.class_1799 loot, int tier, String biomeId) {
        // An empty stack or a tier below 1 leaves the catch unchanged.
        if (loot.method_7960() || tier < MIN_TIER) return loot;
        String species = SPECIES.get(loot.method_7909());
        if (species == null) return loot;   // peixe fora das 4 espécies
        // biomeId null é tratado como ""
        List<String> pair = biomePair(biomeId == null ? "" : biomeId);
        // A catch at index 0 or 2 takes pair[0], and one at index 1 or 3 takes pair[1].
        String target = pair.get(SPECIES_ORDER.indexOf(species) % 2);
        net.minecraft.class_1792 variant = net.minecraft.class_7923.field_41178.method_10223(
                net.minecraft.class_2960.method_60655("mmon-compat", idFor(target, Math.min(MAX_TIER, tier))));
        if (variant == net.minecraft.class_1802.field_8162) return loot;
        // Only the count is kept from the caught stack.
        return new net.minecraft.class_1799(variant, loot.method_7947());
    }

}
