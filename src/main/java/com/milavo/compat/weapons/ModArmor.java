/*
 * Registers eleven armor materials, one per tier 0–10. Each has a dyeable metal layer and an
 * undyed gem layer. For every material key from ModItems, it then creates helmet, chestplate,
 * leggings and boots items bound to that key's tier material. These items use attribute modifiers
 * from ArmorStats and an optional dye color. The material loop must run first, because the items
 * look up their material in the list by tier index.
 */
package com.milavo.compat.weapons;

import com.milavo.compat.MMONCompat;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1935;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3417;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_9282;
import net.minecraft.class_9300;
import net.minecraft.class_9334;

/**
 * Armaduras custom por material: cada material registrado ganha elmo,
 * peitoral, calças e botas no tier do material. A textura tem duas camadas
 * (metal + gema); os atributos vêm de {@link ArmorStats}.
 */
public final class ModArmor {

    private ModArmor() {}

    public static final String[] PIECES = {"helmet", "chestplate", "leggings", "boots"};

    /**
     * Eleven entries cover tiers 0–10. The list index equals the tier.
     */
    private static final int TIERS = 11;
    private static final List<class_6880<class_1741>> materials = new ArrayList<>();

    public static void register() {
        // This map is left empty, so the materials carry no defense values of their own. The item
        // attributes come from ArmorStats.modifiers below.
        Map<class_1738.class_8051, Integer> defense = new EnumMap<>(class_1738.class_8051.class);
        // The list is cleared first so that index t always holds the material registered for tier
        // t.
        materials.clear();
        for (int t = 0; t < TIERS; t++) {
            class_1741 mat = new class_1741(defense, 0, class_3417.field_14862,
                    () -> class_1856.method_8091(new class_1935[]{class_1802.field_8620}),
                    List.of(
                            new class_1741.class_9196(class_2960.method_60655("mmon-compat", "armor_t" + t), "", true),
                            new class_1741.class_9196(class_2960.method_60655("mmon-compat", "armor_gem_t" + t), "", false)),
                    0f, 0f);
            materials.add(class_2378.method_47985(class_7923.field_48976,
                    class_2960.method_60655("mmon-compat", "armor_t" + t), mat));
        }

        int count = 0;
        for (String matKey : ModItems.materials()) {
            int tier = MaterialTier.tierForKey(matKey);
            // Clamps into the list range. An unknown key gives tierForKey −1, which uses material
            // 0. ArmorStats still receives the raw tier, −1 in that case.
            int tIdx = Math.max(0, Math.min(TIERS - 1, tier));
            int color = WeaponColors.materialColorByKey(matKey);
            for (String piece : PIECES) {
                class_1738.class_8051 type = typeOf(piece);
                class_1792.class_1793 settings = new class_1792.class_1793()
                        .method_57349(class_9334.field_49630, new class_9300(false))
                        .method_57348(ArmorStats.modifiers(piece, tier, matKey).method_58423(false));
                // The color is set only when the material has one (−1 means none). The high byte
                // is masked off, leaving the RGB part.
                if (color != -1) settings.method_57349(class_9334.field_49644, new class_9282(color & 0xFFFFFF, false));
                class_1792 item = new class_1738(materials.get(tIdx), type, settings);
                // The registered name is key_piece, for example tin_helmet. Each piece name is
                // also a category suffix in MaterialTier, so materialKey strips it back to tin for
                // tier and color lookup.
                ModItems.registerExtra(matKey + "_" + piece, item);
                count++;
            }
        }
        MMONCompat.LOGGER.info("[MMON] {} armaduras custom registradas ({} tiers, metal+gema)", count, TIERS);
    }

    private static class_1738.class_8051 typeOf(String piece) {
        return switch (piece) {
            case "helmet" -> class_1738.class_8051.field_41934;
            case "chestplate" -> class_1738.class_8051.field_41935;
            case "leggings" -> class_1738.class_8051.field_41936;
            case "boots" -> class_1738.class_8051.field_41937;
            // PIECES never reaches this branch. It only catches other strings.
            default -> throw new IllegalArgumentException("peça desconhecida: " + piece);
        };
    }
}
