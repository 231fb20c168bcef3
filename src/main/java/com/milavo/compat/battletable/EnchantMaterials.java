package com.milavo.compat.battletable;

import com.milavo.compat.foods.ModHuntDrops;
import com.milavo.compat.foods.ModMobReagents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;

/** Registro ÚNICO de materiais de ENCANTO por tier do equipamento: ITEM REAL + drops NOSSOS (Slayer/Hunter).
 *  A progressão do Enchanter fica DETERMINÍSTICA e LEGÍVEL pelo tier. */
public final class EnchantMaterials {
    private EnchantMaterials() {}

    /** tier = tier do ITEM a encantar · display = nome dado na UI · item = material daquele tier. */
    public record EnchMat(int tier, String display, class_2960 item) {}

    private static class_2960 mc(String path) { return class_2960.method_60655("minecraft", path); }
    private static class_2960 nosso(String path) { return class_2960.method_60655("mmon-compat", path); }

    /** Couro do PRIMEIRO Hunter do tier (do ModHuntDrops); sem nenhum, cai no legado hide_t{N}. */
    private static class_2960 hide1(int tier) {
        // This runs while ALL is built, so the hunt drop list is read once, when this class
        // initializes.
        List<class_2960> ids = ModHuntDrops.hideIdsOfTier(tier);
        return ids.isEmpty() ? nosso("hide_t" + tier) : ids.get(0);
    }

    private static final List<EnchMat> ALL = List.of(
            new EnchMat(1, "Cristal de Prismarinho", mc("prismarine_crystals")),
            new EnchMat(2, "Couro de Caça T2", hide1(2)),
            new EnchMat(3, "Sculk", mc("sculk")),
            new EnchMat(4, "Frutos Luminosos", mc("glow_berries")),
            new EnchMat(5, "Couro de Caça T5", hide1(5)),
            new EnchMat(6, "Quartzo do Nether", mc("quartz")),
            new EnchMat(7, "Pó de Pedra Luminosa", mc("glowstone_dust")),
            new EnchMat(8, "Couro de Caça T8", hide1(8)),
            new EnchMat(9, "Refugo de Netherita", mc("netherite_scrap")),
            new EnchMat(10, "Totem da Imortalidade", mc("totem_of_undying")));

    /** Material de upgrade/encanto do tier pedido (limitado a 1..10). */
    public static EnchMat ofTier(int tier) {
        // Out-of-range tiers clamp: 0 or below gets the tier 1 material, and above 10 gets tier
        // 10. Because ALL covers 1..10, the loop always finds a match.
        int t = Math.max(1, Math.min(10, tier));
        for (EnchMat m : ALL) if (m.tier() == t) return m;
        return ALL.get(0);
    }

    public static class_2960 itemId(int tier) { return ofTier(tier).item(); }
    public static String displayOf(int tier) { return ofTier(tier).display(); }

    /** Itens aceitos de um tier = o item real + reagentes de caça desse tier (ModMobReagents) + couros e carnes
     *  do ModHuntDrops + o material LEGADO mmon-compat:hide_t{N}. */
    public static List<class_2960> itemsOf(int tier) {
        int t = Math.max(1, Math.min(10, tier));
        List<class_2960> out = new ArrayList<>();
        // The real item always comes first. Later sources are added only if absent, so each id
        // appears once. The legacy hide id is always appended even if unregistered; EnchantHandler
        // skips ids that resolve to air.
        out.add(ofTier(t).item());
        for (ModMobReagents.HuntReagent r : ModMobReagents.ofTier(t)) {
            class_2960 id = nosso(r.key());
            if (!out.contains(id)) out.add(id);
        }
        for (class_2960 couro : ModHuntDrops.hideIdsOfTier(t)) if (!out.contains(couro)) out.add(couro);
        for (class_2960 carne : ModHuntDrops.carneIdsOfTier(t)) if (!out.contains(carne)) out.add(carne);
        class_2960 legado = nosso("hide_t" + t);
        if (!out.contains(legado)) out.add(legado);
        return out;
    }

    public static List<EnchMat> all() { return ALL; }
}
