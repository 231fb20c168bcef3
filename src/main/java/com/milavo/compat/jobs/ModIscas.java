/*
 * Registers three bait items under the mmon-compat namespace and adds each one to a creative item
 * group. Each item's kind is its position in the ids array, and kind selects the tooltip text.
 * Other code can find a bait in a player's offhand and consume one.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;

import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/** Iscas do pescador (3): seguradas na offhand enquanto pesca e consumidas
 *  na fisgada. */
public final class ModIscas {
    private ModIscas() {}

    public static class IscaItem extends class_1792 {
        /**
         * Matches the index in the ids array: isca_simples is 0, isca_atrativa is 1 and
         * isca_brilhante is 2.
         */
        public final int kind; // 0 = velocidade, 1 = raridade, 2 = tesouro
        IscaItem(class_1792.class_1793 settings, int kind) { super(settings); this.kind = kind; }

        @Override
        public void method_7851(class_1799 stack, class_1792.class_9635 context,
                List<class_2561> tooltip, class_1836 type) {
            tooltip.add(class_2561.method_43470("§7Segure na §fsegunda mão §7enquanto pesca"));
            // Any kind other than 1 or 2 falls through to the speed text.
            tooltip.add(class_2561.method_43470(switch (kind) {
                case 1 -> "§bAtrai peixe de 1 tier ACIMA da região";
                case 2 -> "§6Briga de TESOURO + peixe 1 tier acima";
                default -> "§aO peixe morde bem mais rápido";
            }));
            tooltip.add(class_2561.method_43470("§8Consumida na fisgada"));
        }
    }

    public static void register() {
        String[] ids = {"isca_simples", "isca_atrativa", "isca_brilhante"};
        // k is also passed as kind, so reordering ids changes each item's kind.
        for (int k = 0; k < ids.length; k++) {
            class_1792 item = new IscaItem(new class_1792.class_1793(), k);
            class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("mmon-compat", ids[k]), item);
            // Each item registers its own listener on the same group.
            ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060)
                    .register(e -> e.method_45421(item));
        }
        MMONCompat.LOGGER.info("[MMON Fisher] 3 iscas registradas (offhand, consumidas na fisgada)");
    }

    /** isca segurada na segunda mão do jogador, ou null */
    public static IscaItem naOffhand(class_3222 player) {
        // Returns null when the offhand holds any other item or nothing.
        return player.method_6079().method_7909() instanceof IscaItem i ? i : null;
    }

    /** consome 1 da offhand (exceto no criativo) */
    public static void consome(class_3222 player) {
        // Removes exactly one from the offhand stack; does nothing without a bait or while
        // method_7337 is true.
        if (naOffhand(player) != null && !player.method_7337()) {
            player.method_6079().method_7934(1);
        }
    }
}
