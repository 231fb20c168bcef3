package com.milavo.compat.foods;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1291;
import net.minecraft.class_1294;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_5134;
import net.minecraft.class_6880;

/**
 * Catálogo de UM efeito por ingrediente gastável. A chave vem do path do item:
 * {@code fruit_{mec}_t{tier}} vira {@code {mec}_{faixa}} (faixa b1 = T1–3,
 * b2 = T4–6, b3 = T7–10), {@code crop_{x}_t{tier}} vira {@code x}, e itens
 * vanilla usam o próprio path ou um apelido.
 *
 * <p>Reaproveita os buffs de comida da casa ({@link FoodBuffs}) e acrescenta
 * efeitos vanilla e atributos leves.</p>
 */
public final class SeasoningEffects {

    /** Como materializar o efeito. */
    public enum Kind { VANILLA, FOOD, ATTR }

    /**
     * @param key          chave canônica
     * @param kind         como aplicar
     * @param status       efeito alvo vanilla ({@link Kind#VANILLA})
     * @param amplifier    amplificador (I = 0, II = 1…) para a vanilla
     * @param foodId       id base em {@link FoodBuffs} ({@link Kind#FOOD})
     * @param attr         atributo vanilla ({@link Kind#ATTR})
     * @param base         valor no tier mínimo
     * @param max          valor no tier máximo
     * @param op           operação do modifier
     * @param tema         rótulo temático em-jogo
     * @param desc         descrição curta do efeito
     */
    public record Def(String key, Kind kind, class_6880<class_1291> status, int amplifier,
                      String foodId, class_6880<class_1320> attr, double base, double max,
                      class_1322.class_1323 op, String tema, String desc) {}

    /** Catálogo único, em ordem de inserção. */
    public static final Map<String, Def> ALL = new LinkedHashMap<>();

    private SeasoningEffects() {}

    // Fábricas privadas para manter o mapa legível.
    private static void v(String key, class_6880<class_1291> eff, int amp, String tema, String desc) {
        // VANILLA defs carry null foodId, attr and op and zero base and max, so value() returns 0
        // for them. A repeated key replaces the earlier def but keeps its first insertion
        // position.
        ALL.put(key, new Def(key, Kind.VANILLA, eff, amp, null, null, 0, 0, null, tema, desc));
    }
    private static void f(String key, String foodId, String tema, String desc) {
        // FOOD defs keep only foodId, which describe() looks up in FoodBuffs at call time.
        ALL.put(key, new Def(key, Kind.FOOD, null, 0, foodId, null, 0, 0, null, tema, desc));
    }
    private static void a(String key, class_6880<class_1320> attr, double base, double max,
                          class_1322.class_1323 op, String tema, String desc) {
        // Only ATTR defs carry the base/max range that value() interpolates.
        ALL.put(key, new Def(key, Kind.ATTR, null, 0, null, attr, base, max, op, tema, desc));
    }

    /// Apelidos de itens vanilla para chaves do catálogo.
    private static final Map<String, String> VANILLA_ALIAS = Map.of(
            "melon_slice", "melon", "sugar_cane", "cane", "sweet_berries", "berries",
            "cocoa_beans", "cane", "apple", "pendente_b1", "chorus_fruit", "copa_b3");

    /// Patamar de poder pelo tier: 1–3 inicial, 4–6 meio, 7–10 avançado.
    private static String faixa(int tier) { return tier <= 3 ? "b1" : tier <= 6 ? "b2" : "b3"; }

    /** Catálogo canônico (chaves = ingrediente ou mecânica por faixa). */
    static {
        // ── vanilla ──
        f("wheat", "c1_recuperacao", "+Cura leve ao acertar (Bordo)", "regeneração");
        a("carrot", class_5134.field_23723, 0.05, 0.25, class_1322.class_1323.field_6331,
                "+Velocidade de ataque (Birch)", "velocidade de ataque");
        f("cane", "a8_eco_arcano", "+Duração dos seus buffs (Oliveira)", "duração dos seus efeitos");
        a("kelp", class_5134.field_23718, 0.1, 0.5, class_1322.class_1323.field_6328,
                "+Repulsão do golpe (Seringueira)", "resistência a repulsão");
        v("potato", class_1294.field_5907, 0, "Pancada firme: −dano sofrido (Spruce)", "resistência a dano");
        f("beetroot", "a1_vigor", "+Dano base (Oak)", "vida máxima");
        f("berries", "c1_recuperacao", "+Cura passiva ao acertar (Ghaf)", "regeneração contínua");
        a("bamboo", class_5134.field_23719, 0.03, 0.15, class_1322.class_1323.field_6331,
                "+Chance de golpe extra (Pau-Rosa)", "velocidade");
        f("melon", "a7_voracidade", "+Cura ao abater o alvo (Cipreste)", "roubo de vida");
        a("pumpkin", class_5134.field_23724, 1.0, 6.0, class_1322.class_1323.field_6328,
                "+Dano bruto (Dark Oak)", "armadura");
        f("red_mushroom", "a5_foco", "+Dano mágico (Jacarandá)", "dano mágico");
        a("brown_mushroom", class_5134.field_23725, 1.0, 4.0, class_1322.class_1323.field_6328,
                "+Dano contra undead (Sugi)", "resistência de armadura");
        a("torchflower", class_5134.field_23726, 0.5, 3.0, class_1322.class_1323.field_6328,
                "+Sorte ao acertar (Mogno)", "sorte");
        // ── vanilla alquímica ──
        v("glow_berries", class_1294.field_5925, 0, "+Dano contra congelados/lentos (Abeto)", "visão noturna");
        v("wart", class_1294.field_5918, 0, "+Dano contra alvos em chamas (Acácia)", "resistência a fogo");
        a("chorus", class_5134.field_49079, 2.0, 12.0, class_1322.class_1323.field_6328,
                "+Penetração de armadura (Freixo)", "blocos de queda segura");
        // ── tronco ──
        a("tronco_b1", class_5134.field_23722, 0.2, 0.6, class_1322.class_1323.field_6328,
                "+Knockback forte (Coqueiro)", "empurrão do golpe");
        f("tronco_b2", "a3_forca", "Golpe massivo: +dano e knockback (Jequitibá)", "dano corpo a corpo");
        f("tronco_b3", "a9_coragem", "Golpe massivo forte (Sequoia)", "dano bruto");
        // ── copa ──
        f("copa_b1", "a4_precisao", "+Chance de golpe extra (Cherry)", "dano à distância");
        f("copa_b2", "a6_folego", "−Cooldown de habilidades (Glicínia)", "recarga de habilidade");
        v("copa_b3", class_1294.field_5917, 0, "+Dano em área ao redor (Palo Verde)", "agilidade (Haste)");
        // ── pendente ──
        f("pendente_b1", "a7_voracidade", "+Roubo de vida pequeno (Mangrove)", "roubo de vida");
        f("pendente_b2", "a1_vigor", "+Roubo de vida forte (Salgueiro)", "vida máxima");
        v("pendente_b3", class_1294.field_5924, 0, "+Dano em área (Josué)", "regeneração");
        // ── arbusto ──
        v("arbusto_b1", class_1294.field_5918, 0, "+Dano em área pequeno (Jungle)", "resistência a fogo");
        f("arbusto_b2", "a5_foco", "+Chance de incendiar (Saxaul)", "dano mágico");
        v("arbusto_b3", class_1294.field_5910, 0, "+Dano de fogo (Sangue-de-Dragão)", "força");
    }

    /** Efeito do item pelo path: fruta pela mecânica e faixa do tier, crop pela
     *  mecânica, vanilla pelo path ou apelido. */
    public static Def get(String path) {
        // Returns null for null or empty input, and also for any path whose derived key is not in
        // ALL.
        if (path == null || path.isEmpty()) return null;
        int tier = tierOf(path);
        if (path.startsWith("fruit_")) {
            // Example: "fruit_tronco_t8" gives mec "tronco" and tier 8, hence key "tronco_b3". A
            // fruit path without _tN has tier 0 and lands in b1.
            String mec = path.substring("fruit_".length()).replaceAll("_t\\d+$", "");
            return ALL.get(mec + "_" + faixa(tier));
        }
        if (path.startsWith("crop_")) {
            // Crop keys ignore the tier: "crop_wheat_t4" → "wheat".
            return ALL.get(path.substring("crop_".length()).replaceAll("_t\\d+$", ""));
        }
        // Vanilla paths go through the alias first, e.g. "melon_slice" → "melon"; a path without
        // an alias is looked up as-is.
        return ALL.get(VANILLA_ALIAS.getOrDefault(path, path));
    }

    /** Tier do sufixo {@code _tN} do path; 0 se não houver. */
    public static int tierOf(String path) {
        // Only a trailing _t plus digits counts, so "x_t3a" gives 0. A digit run too large for int
        // makes parseInt throw NumberFormatException.
        Matcher m = Pattern.compile("_t(\\d+)$").matcher(path);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    /** Valor interpolado entre min e max pelo tier (0–10), com bônus de +10% por
     *  grau de qualidade (até 2). */
    public static double value(Def d, int tier, int quality) {
        // Tier is clamped to 0–10 and quality to 0–2, so the multiplier is 1.0, 1.1 or 1.2. Tier 0
        // yields base and tier 10 yields max. Example (carrot): tier 5, quality 2 → (0.05 + 0.5 ×
        // 0.20) × 1.2 = 0.18.
        int t = Math.max(0, Math.min(10, tier));
        double frac = t / 10.0;
        double q = 1.0 + 0.10 * Math.max(0, Math.min(2, quality));
        return (d.base() + frac * (d.max() - d.base())) * q;
    }

    /** Frase em-jogo do efeito, escalada por tier e qualidade: fórmula aqui
     *  (ATTR) ou bônus do {@link FoodBuffs} (FOOD). */
    public static String describe(Def d, int tier, int quality) {
        return switch (d.kind()) {
            // VANILLA text ignores tier and quality.
            case VANILLA -> d.desc();
            // When foodId is not in FoodBuffs, this falls back to the fixed desc. Otherwise the
            // text comes from the FoodBuffs entry's value for this tier and quality.
            case FOOD -> { var fd = FoodBuffs.ALL.get(d.foodId());
                yield fd == null ? d.desc()
                        : FoodBuffs.describe(d.foodId(), fd.value(new FoodBuff(
                                d.foodId(), "", "", tier, quality, 0))); }
            // One decimal in the default locale, so 0.18 may print as "+0.2" or "+0,2".
            case ATTR -> "+%.1f %s".formatted(value(d, tier, quality), d.desc());
        };
    }

}
