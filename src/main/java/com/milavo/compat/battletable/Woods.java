/*
 * Holds a fixed table of 50 woods, each with a key, a tier from 0 to 10, a display name and a
 * weapon effect text, and answers lookups against it. effectFor picks the text to show for a wood
 * in a given context by combining the table with WoodEffects.grupoDe and the per-group CTX and
 * CTX_APEX maps. itemId maps a wood key to its log id, and isWoodLog and tierOfLog search the
 * table in reverse by recomputing that id for every entry. All state is static and built once;
 * nothing here mutates it.
 */
package com.milavo.compat.battletable;

import com.milavo.compat.weapons.WoodEffects;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

/**
 * Static-only holder; the private constructor below keeps it from being instantiated.
 */
public final class Woods {
    private Woods() {}

    /**
     * One table row: key is the lookup id used by byKey and itemId, tier drives upToTier and the
     * apex switch in effectFor, display and effect are shown text.
     */
    public record Wood(String key, int tier, String display, String effect) {}

    /**
     * Immutable list built with List.of, so all() can hand it out without callers changing it.
     * Every key is distinct, so byKey and tierOfLog never see two matches. List order is the order
     * upToTier returns.
     */
    private static final List<Wood> ALL = List.of(
        new Wood("oak", 0, "Oak", "+Dano base (Sólida)"),
        new Wood("birch", 0, "Birch", "+Velocidade de ataque (Ágil)"),
        new Wood("spruce", 0, "Spruce", "−Dano sofrido ao acertar (Firme)"),
        new Wood("maple", 1, "Bordo", "Cura leve ao acertar (Seiva)"),
        new Wood("poplar", 1, "Choupo", "+Velocidade de ataque (Ágil)"),
        new Wood("seringueira", 1, "Seringueira", "+Knockback no golpe (Borracha)"),
        new Wood("amendoeira", 1, "Amendoeira", "🕯️ Ritual Pétalas (sneak+RMB)"),
        new Wood("jungle", 0, "Jungle", "Dano em área pequeno (Explosiva)"),
        new Wood("acacia", 0, "Acacia", "Incendeia / +dano vs em chamas (Ígnea)"),
        new Wood("cedar", 2, "Cedro", "+Knockback no golpe (Borracha)"),
        new Wood("elm", 2, "Olmo", "+Dano base (Sólida)"),
        new Wood("faia", 2, "Faia", "+Chance de golpe extra (Precisa)"),
        new Wood("aroeira", 2, "Aroeira", "🕯️ Ritual Ardência (sneak+RMB)"),
        new Wood("dark_oak", 0, "Dark Oak", "+Dano base (Sólida)"),
        new Wood("fir", 3, "Abeto", "Infunde GELO: golpes aplicam lentidão (Gélida)"),
        new Wood("aspen", 3, "Álamo", "+Velocidade de ataque (Ágil)"),
        new Wood("nogueira", 3, "Nogueira", "🕯️ Ritual Casca Rígida (sneak+RMB)"),
        new Wood("freixo", 3, "Pau-Esmeralda", "Penetração de armadura (Perfurante)"),
        new Wood("mangrove", 0, "Mangrove", "Roubo de vida (Sanguessuga)"),
        new Wood("larch", 4, "Larício", "Penetração de armadura (Perfurante)"),
        new Wood("sugi", 4, "Sugi", "Infunde LUZ: +dano elemental (Luminosa)"),
        new Wood("teca", 4, "Teca", "−Dano sofrido ao acertar (Firme)"),
        new Wood("pau_rosa", 4, "Pau-Rosa", "+Chance de golpe extra (Precisa)"),
        new Wood("cherry", 0, "Cherry", "+Chance de golpe extra (Precisa)"),
        new Wood("cypress", 5, "Cipreste", "Cura leve ao acertar (Seiva)"),
        new Wood("jacaranda", 5, "Jacarandá Cristal", "+Dano mágico (Arcana)"),
        new Wood("muirapiranga", 5, "Muirapiranga", "Roubo de vida (Sanguessuga)"),
        new Wood("granadilho", 5, "Granadilho", "+Dano base (Sólida)"),
        new Wood("crimson", 5, "Crimson", "Incendeia / +dano vs em chamas (Ígnea)"),
        new Wood("coconut", 6, "Coqueiro", "+Knockback no golpe (Borracha)"),
        new Wood("olive", 6, "Oliveira", "Empunhada: buffs correm mais devagar (Oleosa)"),
        new Wood("jatoba", 6, "Jatobá", "−Dano sofrido ao acertar (Firme)"),
        new Wood("eucalipto", 6, "Eucalipto", "🕯️ Ritual Respiro (sneak+RMB)"),
        new Wood("warped", 6, "Warped", "+Dano mágico (Arcana)"),
        new Wood("wisteria", 7, "Glicínia", "🕯️ Ritual Flutuar (sneak+RMB)"),
        new Wood("ipe", 7, "Ipê-Amarelo", "Penetração de armadura (Perfurante)"),
        new Wood("pau_santo", 7, "Pau-Santo", "Infunde LUZ: +dano elemental (Luminosa)"),
        new Wood("jequitiba", 7, "Jequitibá", "Golpe massivo: +dano +knockback (Gigante)"),
        new Wood("redwood", 8, "Sequoia", "👑 Golpe massivo + onda de choque em área (Gigante)"),
        new Wood("mahogany", 8, "Mogno", "👑 Chance de DUPLICAR o drop do mob (Sortuda)"),
        new Wood("ebano", 8, "Ébano", "👑 Dano de LUZ + cega o alvo (Luminosa)"),
        new Wood("pau_ferro", 8, "Pau-Ferro", "👑 Ignora TODA a armadura do alvo (Perfurante)"),
        new Wood("palo_verde", 9, "Palo Verde", "👑 Dano em área GRANDE (Explosiva)"),
        new Wood("saxaul", 9, "Saxaul", "🕯️ Ritual Miragem (sneak+RMB)"),
        new Wood("sangue_dragao", 9, "Sangue-de-Dragão", "👑 Explosão ígnea em área (Ígnea)"),
        new Wood("ebano_verde", 9, "Ébano-Verde", "👑 ECO arcano: chance de repetir o dano (Arcana)"),
        new Wood("ghaf", 10, "Ghaf", "👑 Cura forte + regen pra aliados (Seiva)"),
        new Wood("joshua", 10, "Josué", "🕯️ Ritual Êxodo (sneak+RMB)"),
        new Wood("willow", 10, "Salgueiro", "👑 Roubo forte; excesso vira absorção (Sanguessuga)"),
        new Wood("pau_brasil", 10, "Pau-Brasil", "👑 Dano em área GRANDE (Explosiva)"));

    /**
     * Per-group texts indexed by context: slot 0 is used for every context except "armadura", and
     * slot 1 for "armadura". Groups absent here make effectFor fall back to the wood's own effect.
     */
    private static final Map<String, String[]> CTX = Map.ofEntries(
        Map.entry("solida", new String[]{"+Velocidade de quebra comum", "+Armadura"}),
        Map.entry("agil", new String[]{"Minigames de coleta mais rápidos", "+Velocidade de movimento"}),
        Map.entry("firme", new String[]{"Mobs não te miram ao abrir minigame", "+Resistência a knockback"}),
        Map.entry("seiva", new String[]{"Cura leve ao coletar", "Regeneração passiva"}),
        Map.entry("borracha", new String[]{"Atacante leva knockback", "Repele quem te acerta (melee)"}),
        Map.entry("precisa", new String[]{"Chance de drop em dobro", "Chance de reduzir um golpe à metade"}),
        Map.entry("ignea", new String[]{"Chance de auto-fundir o drop", "Resistência a fogo"}),
        Map.entry("luminosa", new String[]{"+XP de coleta", "−Dano de habilidades elementais"}),
        Map.entry("gelida", new String[]{"Chance de quebra em cadeia (gelo)", "−Dano de gelo + imune a lentidão"}),
        Map.entry("perfurante", new String[]{"+Velocidade em blocos duros", "+Armor toughness"}),
        Map.entry("sanguessuga", new String[]{"Quebrar bloco cura", "Dreno: atacante perde vida"}),
        Map.entry("arcana", new String[]{"+Chance de drop raro", "+Defesa mágica"}),
        Map.entry("gigante", new String[]{"Chance de quebra em área", "+HP máximo"}),
        Map.entry("oleosa", new String[]{"Na mão: buffs de comida mais lentos", "+Duração total do buff ao comer"}),
        Map.entry("explosiva", new String[]{"Chance de colheita/quebra em área", "Retaliação em área ao ser cercado"}),
        Map.entry("sortuda", new String[]{"+Sorte de coleta (fortune)", "Sorte global (loot/pesca/cápsulas)"}));

    // Efeito escalado no topo (tier ≥8): armadura = 2ª coluna
    private static final Map<String, String[]> CTX_APEX = Map.ofEntries(
        Map.entry("seiva", new String[]{"👑 Cura ao coletar + absorção", "👑 Regen forte + segunda vida (10 min)"}),
        Map.entry("luminosa", new String[]{"👑 +XP de coleta em DOBRO", "👑 Aura de LUZ: −dano elemental forte"}),
        Map.entry("perfurante", new String[]{"👑 Blocos duros quebram como pedra", "👑 +Toughness + reflete 10% do dano"}),
        Map.entry("sanguessuga", new String[]{"👑 Quebrar cura + chance de buff aleatório", "👑 Aura de dreno: inimigos perdem vida"}),
        Map.entry("arcana", new String[]{"👑 Drops raros em DOBRO", "👑 Escudo de mana: dano consome mana"}),
        Map.entry("gigante", new String[]{"👑 Quebra 3×3 garantida", "👑 +HP grande + imune a knockback"}),
        Map.entry("ignea", new String[]{"👑 Auto-fundir garantido + chance de dobrar", "👑 Imune a fogo/lava + retalia em chamas"}),
        Map.entry("explosiva", new String[]{"👑 Quebra em área maior", "👑 Retaliação explosiva forte"}),
        Map.entry("sortuda", new String[]{"👑 Fortune empilhado + gema bônus", "👑 Sorte global forte"}));

    // Efeito das madeiras ritualísticas na armadura
    private static final java.util.Map<String, String> RITUAL_ARMOR = java.util.Map.of(
        "amendoeira", "−20% de dano de queda", "aroeira", "Chance de queimar quem te bate",
        "nogueira", "+Armadura pequena", "eucalipto", "+Fôlego passivo", "wisteria", "−Dano de queda",
        "saxaul", "Imune a dano de queda", "joshua", "+Velocidade passiva");

    /** Efeito escalado (ctx: arma/minigame/armadura) com Apex 👑 no tier ≥8. Ritualísticas mostram seu efeito. */
    public static String effectFor(String key, String ctx) {
        // An unknown or null key yields the empty string rather than null, so callers can display
        // the result directly.
        Wood w = byKey(key);
        if (w == null) return "";
        // The weapon context skips grouping entirely and shows the table's effect text.
        if ("arma".equals(ctx)) return w.effect();
        String grupo = WoodEffects.grupoDe(key);
        // When grupoDe gives null, "armadura" shows the RITUAL_ARMOR text, or the weapon effect if
        // the key has no entry there; any other context shows the weapon effect.
        if (grupo == null) return "armadura".equals(ctx) ? RITUAL_ARMOR.getOrDefault(key, w.effect()) : w.effect();
        // Any context that is not "armadura", including null or "minigame", selects slot 0.
        int idx = "armadura".equals(ctx) ? 1 : 0;
        // Apex text is only consulted at tier 8 and above, and only for groups listed in CTX_APEX.
        // For example, a tier 8 wood whose group were "gelida" gets a null apex and falls through
        // to the CTX row.
        String[] apex = w.tier() >= 8 ? CTX_APEX.get(grupo) : null;
        String[] base = CTX.get(grupo);
        if (apex != null) return apex[idx];
        // Example: for "redwood" (tier 8) in context "minigame", if grupoDe returned "gigante",
        // idx is 0 and the apex row gives "👑 Quebra 3×3 garantida". The same group at tier 7 would
        // give the CTX text "Chance de quebra em área".
        return base != null ? base[idx] : w.effect();
    }

    /** Madeiras com tier até maxTier. */
    public static List<Wood> upToTier(int maxTier) {
        // Returns a new mutable list in table order. The bound is inclusive, so upToTier(0) gives
        // the eight tier 0 woods and a negative value gives an empty list.
        List<Wood> out = new ArrayList<>();
        for (Wood w : ALL) if (w.tier() <= maxTier) out.add(w);
        return out;
    }

    /**
     * O LOG de cada madeira: existe no vanilla → usa, senão vira ITEM CUSTOMIZADO.
     * Crimson/Warped são troncos (stem); os demais são log completo.
     */
    public static class_2960 itemId(String key) {
        // A null key falls back to the oak log id instead of failing.
        if (key == null) return class_2960.method_60655("minecraft", "oak_log");
        class_2960 logId = switch (key) {
            case "crimson" -> class_2960.method_60655("minecraft", "crimson_stem");
            case "warped" -> class_2960.method_60655("minecraft", "warped_stem");
            // These eight keys build a "minecraft" id from the key plus "_log", such as "dark_oak"
            // becoming dark_oak_log.
            case "oak", "birch", "spruce", "jungle", "acacia", "dark_oak", "mangrove", "cherry" ->
                class_2960.method_60655("minecraft", key + "_log");
            // Every other string, including keys absent from the table, gets the "mmon-compat"
            // namespace. For example, "maple" becomes maple_log there.
            default -> class_2960.method_60655("mmon-compat", key + "_log");
        };
        return logId;
    }

    /** É um dos logs da tabela (vanilla ou custom)? */
    public static boolean isWoodLog(class_2960 id) {
        if (id == null) return false;
        // Linear scan that rebuilds each entry's id with itemId and compares by equals. The
        // crimson_stem id matches because itemId maps "crimson" to that stem.
        for (Wood w : ALL) if (itemId(w.key()).equals(id)) return true;
        return false;
    }

    /** Tier do log (0..10). -1 se não é um. */
    public static int tierOfLog(class_2960 id) {
        if (id == null) return -1;
        // Returns the tier of the first entry whose log id equals the argument, so the
        // crimson_stem id gives 5 and the oak_log id gives 0. Ids not produced by any table key
        // give -1.
        for (Wood w : ALL) if (itemId(w.key()).equals(id)) return w.tier();
        return -1;
    }

    public static Wood byKey(String key) {
        if (key == null) return null;
        // Exact, case-sensitive match on the key field; "Oak" finds nothing and returns null.
        for (Wood w : ALL) if (w.key().equals(key)) return w;
        return null;
    }

    /**
     * Returns the shared immutable list itself rather than a copy.
     */
    public static List<Wood> all() {
        return ALL;
    }
}
