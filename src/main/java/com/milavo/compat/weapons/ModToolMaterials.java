package com.milavo.compat.weapons;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1832;
import net.minecraft.class_1856;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_3489;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

/**
 * Materiais de ferramenta custom por tier de dureza (0-10): durabilidade,
 * velocidade de mineração, bônus de dano, encantabilidade e tag de blocos incorretos.
 */
public final class ModToolMaterials {
    private ModToolMaterials() {}

    // Durabilidade e velocidade de mineração por tier.
    private static final int[]   DUR  = {  59, 131, 190, 250,  420, 1561, 1800, 2031, 2300, 2600, 2900 };
    private static final float[] SPD  = { 2.0f, 4.0f, 5.0f, 6.0f, 6.5f,  8.0f, 8.5f, 9.0f, 9.5f, 10.0f, 10.5f };
    // Bônus de dano de ataque por tier.
    private static final float[] ATK  = { 0.0f, 1.0f, 1.5f, 2.0f, 2.5f,  3.0f, 3.5f, 4.0f, 4.5f,  5.0f, 5.5f };
    // Encantabilidade por tier.
    private static final int[]   ENCH = {  15,   12,   12,   14,   12,    10,   12,   15,   15,   16,   17 };

    /** Tag de blocos que o tier dado não minera corretamente (incorrect_for_tier_N). */
    private static class_6862<class_2248> inverseTag(int t) {
        // Clamped so the tag id is always incorrect_for_tier_0 through incorrect_for_tier_10,
        // matching the table range.
        int n = Math.max(0, Math.min(10, t));
        return class_6862.method_40092(class_7924.field_41254,
                class_2960.method_60655("mmon-compat", "incorrect_for_tier_" + n));
    }

    private static class_1832 forTier(int tier, class_1856 repair) {
        // Out-of-range tiers clamp instead of failing, e.g. 14 uses tier 10 stats. Tier 5 gives
        // durability 1561, speed 8.0, attack bonus 3.0, enchantability 10.
        int t = Math.max(0, Math.min(10, tier));
        class_6862<class_2248> inv = inverseTag(t);
        // Each call builds a new instance; the tag is resolved once here, the table values on
        // every getter call.
        return new class_1832() {
            @Override public int method_8025() { return DUR[t]; }

            @Override public float method_8027() { return SPD[t]; }

            @Override public float method_8028() { return ATK[t]; }
            @Override public class_6862<class_2248> method_58419() { return inv; }

            @Override public int method_8026() { return ENCH[t]; }

            @Override public class_1856 method_8023() { return repair; }
        };
    }

    /** Unobtainium: tier 9, reparado com lingote de netherite. */
    public static final class_1832 UNOBTAINIUM = forTier(9, class_1856.method_8091(class_1802.field_22020));

    /**
     * Clamped like forTier, so any int is accepted.
     */
    public static int durability(int tier) { return DUR[Math.max(0, Math.min(10, tier))]; }

    /**
     * Cria um ToolMaterial customizado para um material por nome e tier.
     * Usado quando o material não tem ToolMaterial nomeado.
     * @param key Nome unico do material (ex: "kyber")
     * @param tier Tier de dureza (0-10, onde maior = mais duro)
     * @return ToolMaterial configurado, ou null se tier invalido
     */
    public static class_1832 forMaterial(String key, int tier) {
        // Unlike forKey, an out-of-range tier yields null instead of clamping; callers use that
        // null to skip the material.
        if (tier < 0 || tier > 10) return null;
        // Material custom: stats por tier, reparo pela tag c:ingots/<key>.
        class_6862<class_1792> rep = class_6862.method_40092(class_7924.field_41197,
                class_2960.method_60655("c", "ingots/" + key));
        // Repair uses the item tag c:ingots/<key>, e.g. c:ingots/kyber for key kyber.
        return forTier(tier, class_1856.method_8106(rep));
    }

    /**
     * Busca um ToolMaterial nomeado para um material custom.
     * Retorna null se o material nao tiver um tier nomeado.
     */
    public static class_1832 forKey(String key) {
        // The looked-up tier applies to the cases built through forTier; unobtainium ignores it
        // and stays at tier 9.
        int t = MaterialTier.tierForKey(key);
        return switch (key) {
            // wood and gold are accepted aliases next to the names in the material list.
            case "wooden", "wood"    -> forTier(t, class_1856.method_8106(class_3489.field_15537));
            case "stone"             -> forTier(t, class_1856.method_8106(class_3489.field_23802));
            case "iron"              -> forTier(t, class_1856.method_8091(class_1802.field_8620));
            case "golden", "gold"    -> forTier(t, class_1856.method_8091(class_1802.field_8695));
            case "diamond"           -> forTier(t, class_1856.method_8091(class_1802.field_8477));
            case "netherite"         -> forTier(t, class_1856.method_8091(class_1802.field_22020));
            case "unobtainium"       -> UNOBTAINIUM;
            // null tells callers to fall back to forMaterial.
            default                 -> null;
        };
    }
}
