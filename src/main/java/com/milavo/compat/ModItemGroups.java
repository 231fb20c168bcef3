/*
 * Registers four creative tabs whose contents are computed from the item registry: each tab keeps
 * only items in the "mmon-compat" namespace that pass its own filter. Checked case by case, the
 * filters never overlap and together cover every case: equipment first, then food that is not
 * equipment, then block items that are neither, then everything left. So each mod item shows up in
 * exactly one tab.
 */
package com.milavo.compat;

import com.milavo.compat.weapons.MaterialTier;

import java.util.function.Predicate;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

/**
 * Items do MMON agrupados em abas separadas no criativo:
 *  - Equipamento: armas, escudos, armaduras, acessórios
 *  - Comidas e Bebidas
 *  - Blocos
 *  - Materiais & Diversos
 * Todos os items do mod caem em uma das 4 categorias por regra automatica.
 */
public final class ModItemGroups {

    private ModItemGroups() {}

    private static boolean nosso(class_1792 item) {
        return "mmon-compat".equals(class_7923.field_41178.method_10221(item).method_12836());
    }

    /**
     * Equipment is decided by the registry path alone, through MaterialTier.hasCategory, not by
     * the item's class.
     */
    private static boolean equip(class_1792 item) {
        return MaterialTier.hasCategory(class_7923.field_41178.method_10221(item).method_12832());
    }

    private static boolean comida(class_1792 item) {
        return item.method_57347().method_57832(class_9334.field_50075);
    }

    private static void registrar(String id, String nome, String iconId,
                                  Predicate<class_1792> filtro) {
        class_2378.method_10230(
                class_7923.field_44687,
                class_2960.method_60655("mmon-compat", id),
                FabricItemGroup.builder()
                        .method_47320(() -> {
                            class_1792 icon = class_7923.field_41178.method_10223(
                                    class_2960.method_60655("mmon-compat", iconId));
                            // An unregistered icon id resolves to field_8162, so the icon falls
                            // back to field_8106 instead of showing that.
                            return new class_1799(icon == class_1802.field_8162 ? class_1802.field_8106 : icon);
                        })
                        .method_47321(class_2561.method_43470(nome))
                        .method_47317((ctx, entries) -> {
                            // The whole item registry is scanned each time the tab's entries are
                            // built, so items land in registry order and items registered later
                            // are still picked up.
                            for (class_1792 item : class_7923.field_41178) {
                                if (nosso(item) && filtro.test(item)) {
                                    entries.method_45421(item);
                                }
                            }
                        })
                        .method_47324());
    }

    public static void register() {
        registrar("equipamento", "MMON · Equipamento", "aco_runico_sword",
                item -> equip(item));
        registrar("comidas", "MMON · Comidas & Bebidas", "c1_sopa_t3",
                item -> !equip(item) && comida(item));
        // The block test excludes equipment and food first, so a block item that is also food goes
        // to the food tab.
        registrar("blocos", "MMON · Blocos", "boss_idol_t2",
                item -> item instanceof class_1747 && !equip(item) && !comida(item));
        registrar("materiais", "MMON · Materiais & Diversos", "raw_electrum",
                item -> !(item instanceof class_1747) && !equip(item) && !comida(item));

        // The count in this message is written by hand and matches the four registrar calls above.
        MMONCompat.LOGGER.info("[MMON] 4 abas de criativo registradas");
    }
}
