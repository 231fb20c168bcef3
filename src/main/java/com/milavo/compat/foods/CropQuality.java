package com.milavo.compat.foods;

import com.milavo.compat.jobs.TalentEffectsHelper;
import com.milavo.compat.weapons.ModComponents;

import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_5819;

/**
 * Mecânica de QUALIDADE da colheita (Job Farmer): chance de um crop colhido
 * sair BOM/EXCELENTE, multiplicando os drops. Escala com o level do Farmer e com
 * o talento {@code farmer/crop_quality}. Aplicada em
 * {@code CropQualityHooks.bonusHarvest}.
 */
public final class CropQuality {
    private CropQuality() {}

    public static final int COMMON = 0, GOOD = 1, EXCELLENT = 2;

    /** Multiplicador dos drops na qualidade dada (Comum ×1, Boa ×2, Excelente ×3). */
    public static int multiplier(int quality) {
        // Values above EXCELLENT still give ×3, and anything below GOOD gives ×1.
        return quality >= EXCELLENT ? 3 : (quality >= GOOD ? 2 : 1);
    }

    /**
     * Sorteia a qualidade de uma colheita. O bônus soma o level do Farmer (até 0,25)
     * e o talento {@code farmer/crop_quality} (até 0,2); ele entra ×0,4 na chance
     * de Excelente e ×0,6 na de Boa.
     */
    public static int rollHarvest(class_3222 player, int farmerLevel, class_5819 rng) {
        double pote = TalentEffectsHelper.getValue(player, "farmer", "crop_quality");
        // Example: level 50 gives 0.1 (the cap is reached at level 125) and pote 10 gives 0.1. The
        // bonus is 0.2, so qExc = 0.11 and qBoa = 0.27. At the maximum bonus of 0.45, Common keeps
        // 0.37.
        double bonus = Math.min(0.25, farmerLevel * 0.002) + Math.min(0.2, pote * 0.01);
        double qExc  = 0.03 + bonus * 0.4;
        double qBoa  = 0.15 + bonus * 0.6;
        double r = rng.method_43058();
        if (r < qExc) return EXCELLENT;
        // Good uses the cumulative threshold qExc + qBoa, not qBoa alone.
        if (r < qExc + qBoa) return GOOD;
        return COMMON;
    }

    /** Qualidade gravada no item ({@link ModComponents#CROP_QUALITY}); sem carimbo = Comum. */
    public static int of(class_1799 stack) {
        return stack.method_57825(ModComponents.CROP_QUALITY, COMMON);
    }

    /** Carimba a qualidade no item; Comum (ou menos) tira o carimbo, deixando o item liso. */
    public static void set(class_1799 stack, int quality) {
        if (quality <= COMMON) stack.method_57381(ModComponents.CROP_QUALITY);
        else stack.method_57379(ModComponents.CROP_QUALITY, quality);
    }

    public static String label(int quality) {
        return switch (quality) {
            case EXCELLENT -> "§bExcelente";
            case GOOD      -> "§aBoa";
            default        -> "§7Comum";
        };
    }
}
