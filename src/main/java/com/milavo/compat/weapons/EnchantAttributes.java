package com.milavo.compat.weapons;

import com.milavo.compat.MmonAttributes;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;

/**
 * Aplica os encantamentos do mod como modificadores de atributo,
 * recalculados a cada tick a partir da arma na mao e da armadura.
 */
public final class EnchantAttributes {

    private EnchantAttributes() {
    }

    /**
     * Runs every tick. Each bonus keeps a fixed id and is replaced or removed, so values never
     * stack across ticks.
     */
    public static void tick(class_3222 p) {
        class_1799 w = p.method_6047();

        // Furia: bonus de ataque pela arma na mao principal.
        applyMod(p, class_5134.field_23723,
                "ench_furia", EnchantHelper.magnitude(w, "furia", 0.4),
                class_1322.class_1323.field_6330);

        // Extensao: alcance pela arma na mao principal.
        applyMod(p, class_5134.field_47759,
                "ench_extensao", EnchantHelper.magnitude(w, "extensao", 1.5),
                class_1322.class_1323.field_6328);

        // Arcano: poder magico pela arma na mao principal.
        applyMod(p, MmonAttributes.MAGIC_POWER, "ench_arcano",
                EnchantHelper.magnitude(w, "arcano", 10.0),
                class_1322.class_1323.field_6328);

        // Vigor/Ligeireza/Baluarte/Resiliencia/Muralha somam das pecas de armadura.
        double vigor = 0, ligeireza = 0, baluarte = 0;
        // These five are summed over every armor piece; two pieces yielding 2.0 each give 4.0.
        double resiliencia = 0, muralha = 0;
        for (class_1799 a : p.method_5661()) {
            vigor += EnchantHelper.magnitude(a, "vigor", 4.0);
            ligeireza += EnchantHelper.magnitude(a, "ligeireza", 0.04);
            baluarte += EnchantHelper.magnitude(a, "baluarte", 2.0);
            resiliencia += EnchantHelper.magnitude(a, "resiliencia", 2.0);
            muralha += EnchantHelper.magnitude(a, "ultima_muralha", 6.0);
        }
        applyMod(p, class_5134.field_23716,
                "ench_vigor", vigor,
                class_1322.class_1323.field_6328);
        applyMod(p, class_5134.field_23719,
                "ench_ligeireza", ligeireza,
                class_1322.class_1323.field_6330);
        applyMod(p, class_5134.field_23724,
                "ench_baluarte", baluarte,
                class_1322.class_1323.field_6328);
        // Resiliencia vai para a defesa magica; Muralha so ativa abaixo de 30% de vida.
        applyMod(p, MmonAttributes.MAGIC_DEFENSE, "ench_resiliencia",
                resiliencia,
                class_1322.class_1323.field_6328);
        // The divisor is at least 1, so a zero max never divides by zero. For example, 5 of 20
        // health (0.25) turns Muralha on.
        boolean ferido = p.method_6032() / Math.max(1f, p.method_6063()) < 0.3f;
        // This shares the attribute of ench_baluarte but uses its own id, so both bonuses apply
        // together. A 0 value removes it once health recovers.
        applyMod(p, class_5134.field_23724,
                "ench_muralha", ferido ? muralha : 0.0,
                class_1322.class_1323.field_6328);
        // Fortuna: maior valor entre a mao principal e as pecas de armadura.
        double fortuna = EnchantHelper.magnitude(p.method_6047(), "fortuna", 3.0);
        // Unlike the summed bonuses, Fortuna keeps only the single highest source.
        for (class_1799 a : p.method_5661()) {
            fortuna = Math.max(fortuna, EnchantHelper.magnitude(a, "fortuna", 3.0));
        }
        applyMod(p, class_5134.field_23726,
                "ench_fortuna", fortuna,
                class_1322.class_1323.field_6328);

        // Andarilho: velocidade so ENQUANTO valida (agua, agachado ou bloco especial abaixo).
        double andar = 0;
        for (class_1799 a : p.method_5661()) {
            andar = Math.max(andar, EnchantHelper.magnitude(a, "andarilho", 0.5));
        }
        class_2680 down = p.method_37908().method_8320(p.method_24515().method_10074());
        boolean below = down.method_27852(class_2246.field_10114) || down.method_27852(class_2246.field_22090);
        boolean valido = p.method_5799() || p.method_5715() || below;
        // This shares the attribute of ench_ligeireza under another id, so both bonuses add up.
        applyMod(p, class_5134.field_23719,
                "ench_andarilho", valido ? andar : 0.0,
                class_1322.class_1323.field_6330);
    }

    /** Aplica/atualiza/remove um AttributeModifier por id estavel. */
    private static void applyMod(class_3222 p,
                                 class_6880<class_1320> attr,
                                 String idPath, double value,
                                 class_1322.class_1323 op) {
        class_1324 inst = p.method_5996(attr);
        // Players without this attribute are skipped.
        if (inst == null) return;
        class_2960 id = class_2960.method_60655("mmon", idPath);
        class_1322 existing = inst.method_6199(id);
        // Zero or negative values never create a modifier; they only remove an existing one.
        if (value > 0) {
            // Replaces the modifier only when the value changed, avoiding a remove and add every
            // tick. The comparison is exact on doubles.
            if (existing == null || existing.comp_2449() != value) {
                // The old modifier is removed first so the same id can be added again.
                if (existing != null) inst.method_6200(id);
                inst.method_26835(new class_1322(
                        id, value, op));
            }
        } else if (existing != null) {
            inst.method_6200(id);
        }
    }

}
