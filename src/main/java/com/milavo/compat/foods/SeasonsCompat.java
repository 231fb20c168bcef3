package com.milavo.compat.foods;

import java.lang.reflect.Method;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

/**
 * Integração OPCIONAL com o Seasons: via reflexão (zero dependência de
 * compilação). Sem o mod instalado a estação é vazia e não altera o
 * multiplicador.
 *
 * <p>O avanço da colheita é multiplicado pela ESTAÇÃO e pelo BIOMA:</p>
 * <ul>
 *   <li>estação: PRIMAVERA 1.3 · OUTONO 0.7 · INVERNO 0.25 · demais 1.0;</li>
 *   <li><b>estufa</b> (greenhouse_glass como primeiro bloco acima, até 16):
 *       em estação fraca vira ×1.3;</li>
 *   <li>bioma: tier da região abaixo do da planta → ×0.6; igual ou acima →
 *       ×1.15.</li>
 * </ul>
 */
public final class SeasonsCompat {
    private SeasonsCompat() {}

    private static Method getSeason;
    /**
     * The class lookup runs at most once. A failure at any point also clears getSeason, so the
     * result is "" for the rest of the run.
     */
    private static boolean tried;

    /**
     * Estação atual do mundo: "" (sem compat) ou o nome da constante da
     * estação no Seasons (ex.: "SPRING", "WINTER").
     */
    public static String currentSeason(class_1937 level) {
        try {
            if (getSeason == null && !tried) {
                tried = true;
                Class<?> c = Class.forName("io.github.lucaargolo.seasons.FabricSeasons");
                getSeason = c.getMethod("getCurrentSeason", class_1937.class);
            }
            if (getSeason == null) return "";
            // A null or non-enum return is caught and disables the integration the same way.
            return ((Enum<?>) getSeason.invoke(null, level)).name();
        } catch (Throwable ignored) {
            getSeason = null;
            return "";
        }
    }

    private static boolean hasGreenhouseAbove(class_3218 world, class_2338 pos) {
        class_2338.class_2339 cursor = pos.method_25503();
        // The first block above that fails the air test decides. Any other block below the glass
        // hides it, and nothing is checked past 16 layers.
        for (int i = 0; i < 16; i++) {
            cursor.method_10100(0, 1, 0);
            class_2680 state = world.method_8320(cursor);
            if (!state.method_26215()) {
                class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
                return "seasonsextras".equals(id.method_12836()) && id.method_12832().endsWith("greenhouse_glass");
            }
        }
        return false;
    }

    public static float growthMultiplier(class_3218 world, class_2338 pos, int fruitTier) {
        // Estação (ou estufa, se a estação for fraca) vezes o fator do bioma.
        float mult;
        switch (currentSeason(world)) {
            case "SPRING" -> mult = 1.3f;
            case "FALL" -> mult = 0.7f;
            case "WINTER" -> mult = 0.25f;
            default -> mult = 1.0f;
        }
        // Only weak seasons (below 1.0) are lifted to 1.3. Example: winter under glass in a
        // matching region gives 1.3 × 1.15 = 1.495.
        if (mult < 1.0f && hasGreenhouseAbove(world, pos)) mult = 1.3f;
        int region = BiomeTiers.tierOf(world, pos);
        // Example: winter with the region below the fruit tier gives 0.25 × 0.6 = 0.15.
        mult *= region >= fruitTier ? 1.15f : 0.6f;
        return mult;
    }
}
