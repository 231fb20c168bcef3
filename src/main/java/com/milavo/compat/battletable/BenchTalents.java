package com.milavo.compat.battletable;

import com.milavo.compat.jobs.TalentEffectsHelper;

import java.util.ArrayList;

import net.minecraft.class_1322;
import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_9274;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

/**
 * Talentos do ferreiro aplicados no FORJAR — produzem stats reais no item:
 * armor_forge soma armadura em armaduras e sharp_edge soma dano de ataque em
 * armas, por AttributeModifier nos componentes do item.
 */
public final class BenchTalents {
    private BenchTalents() {}

    /** Pós-forja: adiciona modificadores do talento ao resultado. */
    public static void smitherOnForge(class_3222 player,
                                      class_1799 result, class_1792 forjado) {
        // When the component is missing, the base falls back to class_9285.field_49326.
        class_9285 base = result.method_57825(
                class_9334.field_49636,
                class_9285.field_49326);
        // The mutable copy is written back only when a talent actually added something.
        ArrayList<class_9285.class_9287> entries = new ArrayList<>(base.comp_2393());
        boolean mudou = false;

        // Armour and weapons are exclusive branches, so an armour piece never receives sharp_edge.
        if (forjado instanceof class_1738 armor) {
            double forge = TalentEffectsHelper.getValue(player, "smither", "armor_forge");
            if (forge > 0) {
                entries.add(new class_9285.class_9287(
                        class_5134.field_23724,
                        new class_1322(class_2960.method_60655("mmon", "armor_forge"),
                                forge, class_1322.class_1323.field_6328),
                        class_9274.method_59524(armor.method_7685())));
                mudou = true;
            }
        } else {
            // Só conta como arma se o item já tiver modificador de dano de ataque.
            boolean arma = entries.stream()
                    .anyMatch(e -> e.comp_2395().equals(class_5134.field_23721));
            double sharp = arma ? TalentEffectsHelper.getValue(player, "smither", "sharp_edge") : 0;
            if (sharp > 0) {
                entries.add(new class_9285.class_9287(
                        class_5134.field_23721,
                        new class_1322(class_2960.method_60655("mmon", "sharp_edge"),
                                sharp, class_1322.class_1323.field_6328),
                        class_9274.field_49217));
                mudou = true;
            }
        }
        // The second field of the original component is preserved along with the new entries.
        if (mudou) result.method_57379(class_9334.field_49636,
                new class_9285(entries, base.comp_2394()));
    }
}
