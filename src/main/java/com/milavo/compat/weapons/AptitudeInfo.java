/*
 * Holds, for each equipment type, four short player-facing effect descriptions, one per aptitude
 * letter A to D, in one immutable map. typeOf turns an item path into a map key by matching its
 * suffix. describe takes such a key plus a letter and picks the matching description. The map is
 * fixed when the class loads, so both methods only read it and share no other state.
 */
package com.milavo.compat.weapons;

import java.util.Map;

/**
 * Source of truth for the human-readable gameplay description of each weapon-type
 * aptitude (A-D).
 */
public final class AptitudeInfo {
    /**
     * Private constructor: the class offers only static lookups and is never instantiated.
     */
    private AptitudeInfo() {}

    /**
     * Each key is a type name as it appears at the end of an item path. Each value holds four
     * descriptions: index 0 is aptitude A and index 3 is D, the order describe relies on. The
     * comments group keys by category only; the map itself keeps no grouping or order.
     * Map.ofEntries rejects duplicate keys when the class initializes, so adding an existing type
     * fails loudly instead of overwriting it. Every new entry needs all four strings, or describe
     * indexes past the end of the array.
     */
    private static final Map<String, String[]> EFFECTS = Map.ofEntries(
        // Armas Corpo-a-corpo
        Map.entry("sword",      new String[]{"Dano extra constante", "Dano bônus em alvos com pouca vida", "Chance de reduzir o próximo golpe recebido", "Dano cresce a cada golpe em sequência"}),
        Map.entry("axe",        new String[]{"Quanto menor sua vida, mais dano", "Chance de ignorar parte da armadura", "Chance de dano massivo em alvos fracos", "Ao matar, ganha força e velocidade"}),
        Map.entry("katana",     new String[]{"Ataca mais rápido", "Chance de acertar duas vezes", "Chance de causar sangramento", "Primeiro golpe após uma pausa causa mais dano"}),
        Map.entry("cleaver",    new String[]{"Recupera vida ao causar dano", "Mais dano por inimigo próximo", "Cura aumenta quanto menor sua vida", "Chance de causar sangramento"}),
        Map.entry("scythe",     new String[]{"Chance de golpe crítico", "Ao matar, ganha um impulso temporário", "Acerta vários inimigos num arco", "Marca o alvo pra receber mais dano"}),
        Map.entry("dagger",     new String[]{"Dano extra atacando pelas costas", "Chance de envenenar", "Chance de esquivar do próximo golpe", "Dano extra ao atacar saindo de furtivo"}),
        Map.entry("spear",      new String[]{"Dano extra acertando a cabeça", "Chance de empurrar o alvo", "Dano extra atacando em corrida", "Atinge inimigos que se aproximam"}),
        Map.entry("quarterstaff", new String[]{"Reduz a recarga das habilidades", "Chance de atingir todos ao redor", "Chance de reduzir o dano recebido", "Recupera vida ao atacar"}),
        Map.entry("hammer",     new String[]{"Chance de atordoar o alvo", "Ao acertar, protege você e a party perto", "Chance de empurrão forte", "Força os inimigos a focarem em você"}),
        Map.entry("gloves",     new String[]{"A cada 3 golpes, atinge todos ao redor", "Aumenta a velocidade de ataque", "Reduz o dano dos inimigos atingidos", "Chance de refletir o dano recebido"}),
        Map.entry("mace",       new String[]{"Chance de quebrar a armadura do alvo", "Mais dano após cair de altura", "Ao acertar, ganha armadura temporária", "Mais dano contra alvos enfraquecidos"}),
        Map.entry("shield",     new String[]{"Resistência a empurrões", "Chance de deixar lento quem te ataca", "Chance de proteger os aliados próximos", "Chance de dar absorção aos aliados"}),
        // Armas à Distância
        Map.entry("bow",        new String[]{"Mais dano com flechas", "Saca e dispara mais rápido", "Chance de ignorar a armadura do alvo", "Chance de disparar flechas extras"}),
        Map.entry("crossbow",   new String[]{"Dano extra acertando a cabeça", "Mais dano quanto mais longe o alvo", "Chance de perfurar e empurrar", "Recarrega mais rápido"}),
        Map.entry("wand",       new String[]{"Aumenta o poder mágico", "Chance de crítico nas magias", "Chance da magia repetir o efeito", "Ignora parte da resistência mágica"}),
        Map.entry("staff",      new String[]{"Aumenta o alcance/área das magias", "Após uma pausa, a próxima magia é mais forte", "Chance de causar dano em área extra", "Matar zera a recarga das habilidades"}),
        Map.entry("book",       new String[]{"Debuffs duram mais", "Chance de espalhar o debuff", "Aumenta a cura que você causa", "Recupera vida ao aplicar debuffs"}),
        Map.entry("medalion",   new String[]{"Aumenta a cura que você causa", "Chance de curar aliados próximos junto", "Aplica regeneração ao curar", "Chance de dar escudo ao curar"}),
        Map.entry("symbol",     new String[]{"Recupera vida ao causar dano mágico", "Chance de aplicar definhamento", "Sacrifica vida pra causar mais dano", "Chance de amaldiçoar quem te ataca"}),
        Map.entry("creeper_spawner", new String[]{"Invoca um creeper", "Creeper com explosão maior", "Creeper rápido que persegue na hora", "Creeper carregado: mais dano, mais lento"}),
        Map.entry("tnt_planter",     new String[]{"Planta uma TNT", "Explosão em área maior", "Detona quase na hora", "Menos dano, mais empurrão e atordoamento"}),
        Map.entry("rock_thrower",    new String[]{"Marca o alvo e manda os invocados atacarem", "Marca e empurra o alvo", "Marca e enfraquece o alvo", "Marca e faz o alvo receber mais dano"}),
        Map.entry("beef_thrower",    new String[]{"Atrai e cura seus invocados", "Cura mais, em área maior", "Cura e dá velocidade aos invocados", "Atrai e provoca os inimigos"}),
        Map.entry("type_aura",       new String[]{"Aura de Força aos invocados", "Aura de Velocidade aos invocados", "Aura de Resistência aos invocados", "Aura de Regeneração aos invocados"}),
        // Instrumentos Mágicos
        Map.entry("drum",  new String[]{"Dá dano aos aliados próximos", "Dá velocidade de ataque aos aliados", "Dá chance de crítico aos aliados", "Dá alcance de ataque aos aliados"}),
        Map.entry("lyre",  new String[]{"Cura os aliados próximos", "Dá regeneração aos aliados", "Dá chance de esquiva aos aliados", "Dá velocidade aos aliados"}),
        Map.entry("horn",  new String[]{"Deixa os inimigos lentos", "Buffa aliados que estão fora de combate", "Reduz a armadura dos inimigos", "Causa dano contínuo nos inimigos"}),
        // Ferramentas Mundanas
        Map.entry("pickaxe",      new String[]{"Chance de quebrar a veia inteira", "Chance de fundir o minério ao quebrar", "Chance de dropar recursos extras", "Quebra blocos mais rápido"}),
        Map.entry("shovel",       new String[]{"Chance de cavar em área 3×3", "Chance de dropar recursos extras", "Cria caminhos ao redor", "Cava mais rápido"}),
        Map.entry("hoe",          new String[]{"Chance de colher plantações em área", "Chance de colheita extra", "Acelera o crescimento ao redor", "Anda mais rápido segurando"}),
        Map.entry("fishing_rod",  new String[]{"Chance de pescar itens raros", "Pesca mais rápido", "Puxa itens e mobs próximos", "Chance de pescar em dobro"}),
        Map.entry("shears",       new String[]{"Chance de fruta extra ao colher", "Tosquia/colhe mais rápido", "Chance de dropar uma muda junto", "Chance de dobrar lã e folhas"}),
        // Armaduras
        Map.entry("helmet",     new String[]{"Reduz a duração de debuffs", "+Oxigênio e visão subaquática", "Reforça os atributos", "Reduz dano de projéteis"}),
        Map.entry("chestplate", new String[]{"Aumenta a vida máxima", "Regeneração passiva", "Chance de absorver o dano", "Reforça os atributos"}),
        Map.entry("leggings",   new String[]{"Resistência a empurrões", "Reforça os atributos", "Reduz dano de explosões", "Reduz dano crítico recebido"}),
        Map.entry("boots",      new String[]{"Aumenta a velocidade", "Reduz dano de queda", "Pula mais alto", "Reforça os atributos"})
    );

    /** Resolves the ability type (map key) for a mmon-compat item path like "steel_sword". */
    public static String typeOf(String path) {
        // Iteration order of a Map.ofEntries map is unspecified, but here order does not matter.
        // No key equals the part after an underscore in another key, as with "staff" against
        // "quarterstaff" or "bow" against "crossbow". So at most one key can match a given path.
        for (Map.Entry<String, String[]> e : EFFECTS.entrySet()) {
            // The leading underscore prevents partial-word matches. "oak_quarterstaff" ends with
            // "_quarterstaff" but not with "_staff", and "iron_crossbow" does not end with "_bow".
            // A path that is only the key, such as "sword", has no underscore and does not match.
            if (path.endsWith("_" + e.getKey())) return e.getKey();
        }
        // Null when no known type ends the path, for example "steel_ingot", so callers must check
        // the result before using it.
        return null;
    }

    /** Description of the aptitude letter ('A','B','C','D') for a type, or null. */
    public static String describe(String type, char apt) {
        // get returns null for a type name that is not a key, and that case yields no description.
        String[] arr = EFFECTS.get(type);
        if (arr == null) return null;
        // Converts the letter to an array index by char arithmetic: 'A' gives 0, 'C' gives 2 and
        // 'D' gives 3.
        int i = apt - 'A';
        // The range check returns null for anything outside A to D instead of throwing. That
        // covers lowercase letters ('a' minus 'A' is 32) and '@' (-1).
        return (i >= 0 && i < 4) ? arr[i] : null;
    }
}
