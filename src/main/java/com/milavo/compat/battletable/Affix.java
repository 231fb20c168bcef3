package com.milavo.compat.battletable;

import net.minecraft.class_1322;
import net.minecraft.class_5819;
import net.minecraft.class_9274;
import net.minecraft.class_9285;

/**
 * Afixos por raridade: cada atributo do item é multiplicado por um fator sorteado
 * na faixa [-neg%, +2·neg%], onde neg cresce com o tier.
 *
 * O sorteio é a média de 3 dados uniformes: valores perto do meio da faixa são os
 * mais comuns e os extremos ficam raros.
 */
public final class Affix {
    private Affix() {}

    /** Item com atributos rerolados + qualidade (0–100) relativa à faixa sorteada. */
    public record Result(class_9285 component, float quality) {}

    /**
     * Tier 0–10 (limitado a essa faixa). A faixa vai de -(2+1.8·t)% a +2·(2+1.8·t)%,
     * ou seja, de -2%..+4% no tier 0 a -20%..+40% no tier 10.
     */
    public static Result roll(class_9285 base, int tier, class_5819 rng) {
        // Tiers outside 0..10 are clamped, so negative tiers roll like 0 and 15 rolls like 10.
        int t = Math.max(0, Math.min(10, tier));
        // Example: tier 5 gives neg 11 and pos 22, a range of -11%..+22%.
        float neg = 2f + 1.8f * t;   // piso = -neg% (2% base → -20% no 10)
        float pos = 2f * neg;        // teto = +2·neg% (4% base → +40% no 10)
        class_9285.class_9286 b = class_9285.method_57480();
        float qSum = 0; int n = 0;
        for (class_9285.class_9287 e : base.comp_2393()) {
            float o = triangular(rng, -neg, pos);
            // Bônus multiplicativo: o valor final ESCALA com a stat base do item
            // em vez de somar um % fixo.
            double v = e.comp_2396().comp_2449();
            double nv = v + Math.abs(v) * (o / 100.0);
            b.method_57487(e.comp_2395(),
                    new class_1322(e.comp_2396().comp_2447(), nv, e.comp_2396().comp_2450()),
                    slotOf(e));
            // The roll is mapped onto 0..1. At tier 0, o = 1 gives (1+2)/(4+2) = 0.5.
            qSum += (o + neg) / (pos + neg);   // 0..1 dentro da faixa do item
            n++;
        }
        // An item with no modifiers reports full quality of 100.
        float quality = n > 0 ? (qSum / n) * 100f : 100f;
        return new Result(b.method_57486(), quality);
    }

    /** Qualidade (0–100) do sorteio, para armas sem atributos. */
    public static float rollQuality(int tier, class_5819 rng) {
        int t = Math.max(0, Math.min(10, tier));
        float neg = 2f + 1.8f * t, pos = 2f * neg;
        float o = triangular(rng, -neg, pos);
        return (o + neg) / (pos + neg) * 100f;
    }

    private static class_9274 slotOf(class_9285.class_9287 e) {
        return e.comp_2397();
    }

    /** Média de 3 uniformes: concentra no meio, valores extremos ficam raros. */
    private static float triangular(class_5819 rng, float min, float max) {
        float s = 0;
        // Each sample lies in [min, max). Averaging three pulls the result toward the middle of
        // the range.
        for (int i = 0; i < 3; i++) s += min + rng.method_43057() * (max - min);
        return s / 3f;
    }
}
