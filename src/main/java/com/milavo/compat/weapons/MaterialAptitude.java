package com.milavo.compat.weapons;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1799;

/**
 * Aptidão por metal: cada material da escada carrega uma letra (A/B/C/D),
 * que escolhe o efeito da classe/instrumento naquele metal.
 */
public final class MaterialAptitude {

    private MaterialAptitude() {}

    /** Escada de materiais; a posição de cada um define a letra. */
    private static final String[] LADDER = {
            "wooden", "stone", "copper", "tin", "manganese",
            "bronze", "iron", "banglum", "steel", "midas_gold",
            "prometheum", "silver", "golden", "aquarium", "orichalcum",
            "osmium", "quadrillum", "palladium", "platinum", "diamond",
            "durasteel", "kyber", "tidesinger", "stormyx", "carmot",
            "mythril", "runite", "adamantite", "hallowed", "netherite",
            "starrite", "star_platinum", "unobtainium", "celestium", "metallurgium",
            "estanho", "latao", "cobalto", "aco_runico", "prata_lunar",
            "ouro_vivo", "ferro_boreal", "electrum", "aco_carmesim", "mitrilio",
            "oricalco", "adamantina", "ferro_estelar", "sangue_de_tita", "aurorium",
            "umbrelio", "celestita", "eternium", "dracontita"
    };
    private static final Map<String, Integer> INDEX = new HashMap<>();
    /**
     * Alfabeto rolante: a letra é a posição na escada módulo 4, não o material.
     */
    private static final char[] LETTERS;
    static {
        // This must run after INDEX is created. Static initialisers run in text order, so the
        // field declarations have to stay above this block.
        for (int i = 0; i < LADDER.length; i++) INDEX.put(LADDER[i], i);
        LETTERS = new char[] {'A', 'B', 'C', 'D'};
    }

    /**
     * Letra de aptidão do metal (por chave; "gold" é tratado como "golden").
     * {@code 0} = fora da escada: sem aptidão.
     */
    public static char letterOf(String materialKey) {
        if (materialKey == null) return 0;
        Integer idx = INDEX.get(materialKey);
        // "gold" is not in the ladder, so it borrows "golden" at index 12, which gives 'A'.
        if (idx == null && "gold".equals(materialKey)) idx = INDEX.get("golden");
        // The letter depends only on the ladder position modulo 4: "tin" at index 3 gives 'D', and
        // "bronze" at 5 gives 'B'. Inserting or reordering entries shifts the letter of every
        // later material.
        return idx == null ? 0 : LETTERS[idx % LETTERS.length];
    }

    /** Atalho pelo item: chave do material ({@link MaterialTier#materialKey}) → letra. */
    public static char letterOfStack(class_1799 stack) {
        char l = letterOf(MaterialTier.materialKey(stack));
        // Callers therefore never see 0, and switches on the letter only meet A–D.
        return l != 0 ? l : 'A'; // sem metal rastreável: cai na base
    }

    /** Slots de material: 1 nos tiers 0–9, nenhum fora disso. */
    public static int materialSlots(int tier) {
        // Tier 10 and negative (unknown) tiers both get 0.
        return tier >= 0 && tier <= 9 ? 1 : 0;
    }

    /** Slots selecionáveis: tier 8 → 1, tier 9 → 2, tier 10 → 3; os demais, nenhum. */
    public static int selectableSlots(int tier) {
        return switch (tier) {
            case 8 -> 1;
            case 9 -> 2;
            case 10 -> 3;
            default -> 0;
        };
    }
}
