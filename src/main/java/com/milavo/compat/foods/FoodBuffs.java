/*
 * Builds a fixed catalog of food buffs in a static initializer that fills ALL through def, so the
 * map is complete once the class is loaded. Each Def holds a [base..max] range and a Kind, and
 * value turns a FoodBuff's fraction and quality multiplier into an intensity. describe then turns
 * an id and that intensity into a Portuguese sentence for the panel. It falls back to a generic
 * percentage for ids without a case or when formatting fails. The Coragem armor penalty is
 * computed separately, from the buff's fraction alone.
 */
package com.milavo.compat.foods;

import java.util.IllegalFormatException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Catálogo de buffs de comida. Cada buff tem uma faixa [base..max] cuja
 * intensidade depende da faixa e da qualidade do {@link FoodBuff}.
 */
public final class FoodBuffs {
    private FoodBuffs() {
    }

    /** Como o buff é aplicado: atributo (numérico), tick passivo, hook por gatilho, ou a implementar. */
    public enum Kind {
        ATTRIBUTE, TICK, HOOK, TODO
    }

    /** Definição: faixa [base..max] ajustada pela faixa e pela qualidade do buff. */
    public record Def(String id, String name, double base, double max, Kind kind) {
        /** Intensidade = lerp(base,max,frac) × mult da qualidade. */
        public double value(FoodBuff b) {
            // Linear interpolation, then quality scaling: for Ligeireza (0.05..0.15) with frac 0.5
            // and multiplier 1.0 the result is 0.05 + 0.5 × 0.10 = 0.10, shown as +10%; a
            // multiplier above 1 can push the value past max.
            return (base + b.frac() * (max - base)) * b.qualityMult();
        }
    }

    /**
     * Insertion-ordered, so iteration follows the order of the def calls; putting an id again
     * would replace its Def but keep its first position.
     */
    public static final Map<String, Def> ALL = new LinkedHashMap<>();

    static {
        // Cozinha (C1–C12)
        def("c1_recuperacao", "Recuperação", 0.5, 2.0, Kind.TICK);
        def("c2_ligeireza", "Ligeireza", 0.05, 0.15, Kind.ATTRIBUTE);
        def("c3_sorte_coletor", "Sorte do Coletor", 0.03, 0.12, Kind.HOOK);
        def("c4_sabedoria", "Sabedoria de Mesa", 0.05, 0.2, Kind.HOOK);
        def("c5_quebra_pedra", "Quebra-Pedra", 0.1, 0.3, Kind.ATTRIBUTE);
        def("c6_maos_cheias", "Mãos Cheias", 0.05, 0.2, Kind.HOOK);
        def("c7_olho_artesao", "Olho do Artesão", 0.03, 0.12, Kind.HOOK);
        def("c8_toque_firme", "Toque Firme", 0.02, 0.1, Kind.HOOK);
        def("c9_banquete", "Banquete", 1.0, 3.0, Kind.ATTRIBUTE);
        def("c10_discricao", "Discrição", 0.1, 0.4, Kind.HOOK);
        def("c11_mao_de_bicho", "Mão de Bicho", 0.05, 0.2, Kind.HOOK);
        def("c12_labia", "Lábia", 0.03, 0.1, Kind.TODO);
        // Alquimia (A1–A12)
        def("a1_vigor", "Vigor", 2.0, 8.0, Kind.ATTRIBUTE);
        def("a2_robustez", "Robustez", 1.0, 6.0, Kind.ATTRIBUTE);
        def("a3_forca", "Força", 0.03, 0.15, Kind.HOOK);
        def("a4_precisao", "Precisão", 0.03, 0.15, Kind.HOOK);
        def("a5_foco", "Foco", 0.03, 0.15, Kind.HOOK);
        def("a6_folego", "Prontidão", 0.04, 0.15, Kind.HOOK);
        def("a7_voracidade", "Voracidade", 0.03, 0.1, Kind.HOOK);
        def("a8_eco_arcano", "Eco Arcano", 0.05, 0.2, Kind.HOOK);
        def("a9_coragem", "Coragem Líquida", 0.08, 0.2, Kind.HOOK);
        def("a10_celeridade", "Celeridade", 0.10, 0.25, Kind.ATTRIBUTE);
        def("a11_panaceia", "Panaceia", 1.0, 3.0, Kind.HOOK);
        def("a12_prospector", "Prospector", 6.0, 14.0, Kind.HOOK);
    }

    private static void def(String id, String name, double base, double max, Kind kind) {
        ALL.put(id, new Def(id, name, base, max, kind));
    }

    /** Penalidade de armadura da Coragem (a9), que cresce com a faixa. */
    public static double coragemArmorPenalty(FoodBuff b) {
        // Frac 0 gives −2.0 armor and frac 1 gives −4.0; the quality multiplier is not applied
        // here.
        return -(2.0 + b.frac() * 2.0);
    }

    /** Frase descritiva do efeito concedido por um buff (PT-BR), para o painel. */
    public static String describe(String id, double v) {
        try {
            // Any IllegalFormatException from the sentence is caught here and replaced by the
            // plain percentage also used for unknown ids.
            return describe0(id, v);
        } catch (java.util.IllegalFormatException e) {
            return String.format("+%.0f%%", v * 100); // fallback se o formato falhar
        }
    }
    /**
     * Each case treats its value either as a fraction shown as a percentage (× 100), as a raw
     * amount, or as a count rounded to a whole number.
     */
    private static String describe0(String id, double v) {
        return switch (id) {
            case "c1_recuperacao" -> String.format("Regenera +%.1f de vida a cada 5s", v);
            case "c2_ligeireza" -> String.format("Anda +%.0f%% mais rápido", v * 100);
            case "c3_sorte_coletor" -> String.format("+%.0f%% de chance de drop raro ao forragear", v * 100);
            case "c4_sabedoria" -> String.format("+%.0f%% de XP de job", v * 100);
            case "c5_quebra_pedra" -> String.format("Quebra blocos +%.0f%% mais rápido", v * 100);
            case "c6_maos_cheias" -> String.format("+%.0f%% de chance de recurso extra na colheita", v * 100);
            case "c7_olho_artesao" -> String.format("+%.0f pp de qualidade ao forjar", v * 100);
            case "c8_toque_firme" -> String.format("+%.0f pp de sucesso ao encantar", v * 100);
            // Math.round yields a long, which matches %d; 2.5 rounds to 3.
            case "c9_banquete" -> String.format("+%d de sorte (tesouro na pesca)", Math.round(v));
            case "c10_discricao" -> String.format("Mobs te detectam a %.0f%% menos distância", v * 100);
            case "c11_mao_de_bicho" -> String.format("+%.0f%% de chance de cria gêmea", v * 100);
            case "c12_labia" -> String.format("+%.0f%% de XP ao doar recursos na bancada", v * 100);
            // The value counts two per heart, so 5.0 is shown as +2.5.
            case "a1_vigor" -> String.format("+%.1f corações de vida máxima", v / 2.0);
            case "a2_robustez" -> String.format("+%.0f de armadura", v);
            case "a3_forca" -> String.format("+%.0f%% de dano corpo a corpo", v * 100);
            case "a4_precisao" -> String.format("+%.0f%% de dano à distância", v * 100);
            case "a5_foco" -> String.format("+%.0f%% de dano mágico", v * 100);
            case "a6_folego" -> String.format("−%.0f%% de recarga de habilidade", v * 100);
            case "a7_voracidade" -> String.format("Rouba %.0f%% do dano causado como vida", v * 100);
            case "a8_eco_arcano" -> String.format("+%.0f%% de duração de habilidade", v * 100);
            case "a9_coragem" -> String.format("+%.0f%% de dano, mas reduz a armadura", v * 100);
            case "a10_celeridade" -> String.format("Anda +%.0f%% mais rápido (combate)", v * 100);
            // Rounded to a whole count of debuffs, so 1.4 is shown as 1.
            case "a11_panaceia" -> String.format("Bloqueia os próximos %d debuffs recebidos", Math.round(v));
            case "a12_prospector" -> String.format("Sente minérios num raio de %d blocos", Math.round(v));
            // Ids missing from the switch, including any added to ALL without a case here, get the
            // generic percentage: 0.07 becomes +7%.
            default -> String.format("+%.0f%%", v * 100);
        };
    }
}
