package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;

import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Ponte entre os recursos das classes (Berserker/Warlock/Fairy) e a Mana dos Jobs:
 * converte o custo do recurso de uma classe em uma quantidade equivalente de Mana.
 */
public final class ResourceBridge {
    private ResourceBridge() {}

    /** Cap do recurso de cada classe, usado como base da equivalência em mana. */
    private static final Map<String, Float> CAP_RECURSO = Map.of(
            "berserker", 20f,
            "warlock",   20f,
            "fairy",    100f);

    /**
     * Resource names are used only in the insufficient-mana message. A class without an entry is
     * shown with the generic word "recurso".
     */
    private static final Map<String, String> NOME_RECURSO = Map.of(
            "berserker", "fúria", "warlock", "almas", "fairy", "pó");

    /** Multiplicador de penalidade aplicado na conversão em mana. */
    public static final float PENALIDADE = 1.5f;

    /** True se o jogador tem a classe dada (primária ou secundária). */
    public static boolean temClasse(class_3222 player, String classId) {
        // A player with no server, or a null class id, counts as not having the class.
        if (player == null || player.method_5682() == null || classId == null) return false;
        ClassProgress cp = JobProgressState.get(player.method_5682()).getClassProgress(player);
        return classId.equals(cp.getClassId()) || classId.equals(cp.getSecondClassId());
    }

    /** Classe (berserker/warlock/fairy) cuja árvore contém o talento {@code talentId};
     *  {@code null} se não for um talento de classe. */
    public static String classeDaAtiva(String talentId) {
        ClassTalentConfig cfg = MMONCompat.getClassTalentConfig();
        if (cfg == null || talentId == null) return null;
        // Only classes with a cap are searched. Map.of has no fixed iteration order, so a talent
        // id found in two trees may not map to the same class every time.
        for (String classe : CAP_RECURSO.keySet()) {
            for (TalentConfig.TalentDef def : cfg.getTalents(classe)) {
                if (talentId.equals(def.id())) return classe;
            }
        }
        return null;
    }

    /** Multiplicador de equivalência do talento de classe {@code talentId} pra este
     *  jogador: 1.0 se ele é dono da classe ou o talento não é de classe,
     *  {@link #PENALIDADE} caso contrário. */
    public static float multiplicadorConversao(class_3222 player, String talentId) {
        String classe = classeDaAtiva(talentId);
        // Talents outside every class tree convert at the neutral rate.
        if (classe == null) return 1.0f;
        return temClasse(player, classe) ? 1.0f : PENALIDADE;
    }

    /** Mana equivalente ao custo {@code qtd} do recurso {@code classe} pra este jogador:
     *  qtd/cap × mana máxima do jogador × a penalidade, com piso de 1.
     *  0 se a classe não tem cap ou {@code cap <= 0} (conversão desabilitada). */
    public static float manaEquivalente(class_3222 player, String classe, float qtd) {
        Float cap = CAP_RECURSO.get(classe);
        if (cap == null || cap <= 0) return 0f;
        float manaMax = ManaManager.getMax(player);
        // For example, 5 of 20 fury with 100 max mana costs 5/20 × 100 × 1.5 = 37.5 mana. The
        // floor means a zero or tiny amount still charges 1 mana.
        return Math.max(1f, (qtd / cap) * manaMax * PENALIDADE);
    }

    /**
     * Consome a EQUIVALÊNCIA em Mana de {@code qtd} do recurso {@code classe} do
     * jogador (fórmula acima). Se não tiver mana suficiente, NÃO consome e avisa (quando
     * {@code avisar}).
     *
     * @return true se debitou (ou se a conversão está desabilitada), false se faltou mana.
     */
    public static boolean cobraConvertido(class_3222 player, String classe, float qtd, boolean avisar) {
        float custo = manaEquivalente(player, classe, qtd);
        // Because manaEquivalente floors at 1, custo is 0 only when the class has no cap here.
        if (custo <= 0) return true;      // conversão desabilitada → não bloqueia

        // The check runs before consuming, so a failed charge leaves mana untouched.
        if (ManaManager.get(player) < custo) {
            // The casts truncate for display, so 37.5 mana shows as 37.
            if (avisar) player.method_7353(class_2561.method_43470(
                    "§9✦ Mana insuficiente pra converter " + (int) qtd + " de "
                            + NOME_RECURSO.getOrDefault(classe, "recurso") + " (" + (int) custo + " de mana)."), true);
            return false;
        }
        ManaManager.consume(player, custo);
        return true;
    }
}
