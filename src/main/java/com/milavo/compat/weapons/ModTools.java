/*
 * Registers five indestructible tools for each ModItems material, choosing the same ToolMaterial
 * as the weapons. Each tool goes through ModItems.registerExtra, so it joins the shared list shown
 * in the Combat tab.
 */
package com.milavo.compat.weapons;

import com.milavo.compat.MMONCompat;

import net.minecraft.class_1787;
import net.minecraft.class_1792;
import net.minecraft.class_1794;
import net.minecraft.class_1810;
import net.minecraft.class_1820;
import net.minecraft.class_1821;
import net.minecraft.class_9300;
import net.minecraft.class_9334;

/**
 * 5 tipos de ferramentas vanilla customizadas por material, indestrutíveis,
 * registradas via ModItems.registerExtra.
 */
public final class ModTools {
    private ModTools() {}

    /** 5 tipos de ferramenta vanilla. */
    public static final String[] TYPES = { "pickaxe", "shovel", "hoe", "fishing_rod", "shears" };

    private static class_1792.class_1793 base() {
        return new class_1792.class_1793()
                .method_57349(class_9334.field_49630,
                        new class_9300(false));
    }

    public static void register() {
        int count = 0;
        for (String matKey : ModItems.materials()) {
            // The tier is computed for every key, but it is only used when there is no named
            // ToolMaterial.
            int tier = com.milavo.compat.weapons.MaterialTier.tierForKey(matKey);
            // ToolMaterial: primeiro o nomeado, depois o gerado pelo tier.
            var tm = ModToolMaterials.forKey(matKey);
            if (tm == null) {
                tm = com.milavo.compat.weapons.ModToolMaterials.forMaterial(matKey, tier);
            }
            // A material with no ToolMaterial, such as one whose tier falls outside 0..10, gets no
            // tools, matching the skip in ModItems.
            if (tm == null) continue; // tier fora de 0..10: sem material
            // Attack modifiers combine the tool material with the given base damage and speed. For
            // example, the pickaxe adds 1.0 damage at -2.8 speed, while the hoe adds no damage.
            ModItems.registerExtra(matKey + "_pickaxe", new class_1810(tm, base().method_57348(
                class_1810.method_57346(tm, 1.0f, -2.8f).method_58423(false))));
            ModItems.registerExtra(matKey + "_shovel",  new class_1821(tm, base().method_57348(
                class_1821.method_57346(tm, 1.0f, -3.0f).method_58423(false))));
            ModItems.registerExtra(matKey + "_hoe",     new class_1794(tm, base().method_57348(
                class_1794.method_57346(tm, 0.0f, -3.0f).method_58423(false))));
            ModItems.registerExtra(matKey + "_fishing_rod", new class_1787(base()));
            // The fishing rod and shears take no ToolMaterial. The shears carry the tool component
            // supplied by class_1820.method_58416().
            ModItems.registerExtra(matKey + "_shears",  new class_1820(base()
                .method_57349(class_9334.field_50077,
                        class_1820.method_58416())));
            // Five tools per accepted material, so the logged count is five times the number of
            // materials that got a ToolMaterial.
            count += 5;
        }
        MMONCompat.LOGGER.info("[MMON] {} ferramentas custom registradas", count);
    }
}
