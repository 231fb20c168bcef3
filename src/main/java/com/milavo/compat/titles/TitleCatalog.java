package com.milavo.compat.titles;

import com.milavo.compat.rewards.RewardConfig;
import com.milavo.compat.rewards.RewardEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Catálogo de títulos equipáveis, derivado das recompensas configuradas.
 * As entradas com nome "Título: X" dão o título X; as de trilha (Veterano,
 * Mestre...) dão seu próprio nome como título.
 */
public final class TitleCatalog {
    private TitleCatalog() {
    }

    /**
     * origem = "aptitude lv N" da recompensa-fonte.
     */
    public record Title(String id, String display, int color, String origem) {
    }

    /** Trilha de maestria (Veterano..Grão-Mestre, inclusive o degrau II). */
    private static final Pattern TRILHA = Pattern.compile(
            "^(.+?) (Veterano( em Treino)?|Mestre|MASTER|Gr[aã]o-Mestre( II)?)$");

    /** Lista de títulos disponíveis, na ordem da configuração de recompensas. */
    public static List<Title> all() {
        List<Title> out = new ArrayList<>();
        for (Map.Entry<String, List<RewardEntry>> e : RewardConfig.getAllRewards().entrySet()) {
            for (RewardEntry r : e.getValue()) {
                // Entries with no name, or a name outside both patterns, give null and are left
                // out.
                Title t = of(r, e.getKey());
                if (t != null) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    /** Resolve um título pelo id; null se não existe mais. */
    public static Title byId(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        RewardEntry r = RewardConfig.findById(id);
        return r == null ? null : of(r, r.getAptitude());
    }

    private static Title of(RewardEntry r, String aptitude) {
        String n = r.getName();
        if (n == null) {
            return null;
        }
        // origem: "aptitude lv N" a partir do nível exigido da recompensa
        final String origem = aptitude + " lv " + r.getRequiredLevel();
        // "Título: X" → dá título X, com cor fixa
        if (n.startsWith("Título: ") || n.startsWith("Titulo: ")) {
            // Both prefixes are eight characters long, so one substring offset serves either
            // spelling: "Título: Herói" yields "Herói".
            return new Title(r.getId(), n.substring(8).trim(), 0xFFD54F, origem);
        }
        // Degraus de trilha dão o próprio nome como título, com cor por grau.
        if (n.equals("Veterano") || n.equals("Veterano em Treino")) {
            // Bare tier names have no aptitude prefix, so TRILHA would not match them because it
            // needs text before the space.
            return new Title(r.getId(), n, 0x7FD07F, origem);
        }
        Matcher m = TRILHA.matcher(n);
        if (!m.matches()) {
            return null;
        }
        String grau = m.group(2);
        // Order matters: "Veterano em Treino" must reach the startsWith check, "Grão-Mestre II"
        // ends in II, and plain Grão-Mestre falls through to the last colour.
        int cor = grau.startsWith("Veterano") ? 0x7FD07F
                : grau.equals("Mestre") ? 0x55DDEE
                : grau.equals("MASTER") ? 0xFFAA00
                : grau.endsWith("II") ? 0xFF5555
                : 0xC97FFF;
        return new Title(r.getId(), n, cor, origem);
    }
}
