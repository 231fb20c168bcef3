/*
 * Holds a fixed catalog of Battle Table enchants and decides which of them fit a given item stack.
 * upToUnlock, byId and all only read the single list ALL. categoryOf maps a stack to a category
 * string using its item type and the suffix of its identifier text. matches compares that string
 * with an enchant's appliesTo field. Nothing changes after the class loads, so the methods can be
 * called in any order.
 */
package com.milavo.compat.battletable;

import com.milavo.compat.weapons.ModTorches;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** The Battle Table enchant catalog, each enchant unlocked at a tier. */
public final class Enchants {

    /**
     * The class has only static members, so it is never instantiated.
     */
    private Enchants() {}

    /**
     * @param appliesTo item category the enchant targets ("arma", "armadura", "ferramenta",
     *                  "ranged", "caster", "instrumento"), or "qualquer" for any category
     * @param unlockTier tier required to learn
     */
    public record Enchant(String id, String display, String appliesTo, int unlockTier, String effect) {}

    /**
     * The order here is the order that upToUnlock and all hand back, and it is not sorted by tier.
     * Tiers run from 1 to 8, so a query below 1 finds nothing. List.of makes the list unmodifiable
     * and rejects null entries.
     */
    private static final List<Enchant> ALL = List.of(
            new Enchant("golpe_area", "Golpe em Área", "arma", 1, "Chance do golpe atingir em arco (AoE)"),
            new Enchant("andarilho", "Andarilho", "armadura", 1, "+Movimento na água / soul sand / agachado"),
            new Enchant("salto", "Salto", "armadura", 2, "Pulos extras no ar (1→3)"),
            new Enchant("veu", "Véu", "armadura", 2, "Reduz o alcance de detecção dos mobs"),
            new Enchant("gancho", "Gancho", "qualquer", 3, "Gancho de mobilidade (puxa pro bloco/mob)"),
            new Enchant("frenesi", "Frenesi", "arma", 4, "+Dano conforme sua vida falta"),
            new Enchant("adrenalina", "Adrenalina", "armadura", 4, "−Dano recebido conforme sua vida falta"),
            new Enchant("desarmar", "Desarmar", "arma", 5, "Chance de desarmar a arma do alvo"),
            new Enchant("soterrar", "Soterrar", "arma", 5, "Chance de enterrar o mob (root/CC)"),
            new Enchant("espinho_warden", "Espinho do Warden", "armadura", 6, "Reflete dano e cega o atacante"),
            new Enchant("gelido", "Gélido", "arma", 6, "Chance de congelar o alvo (freeze)"),
            new Enchant("trovao", "Trovão", "arma", 8, "Ataque encadeia em raio pra mobs próximos"),
            // ---- mecânicas de combate (os status rápidos) ------------------------------
            new Enchant("brutalidade", "Brutalidade", "arma", 2, "+Knockback do golpe"),
            new Enchant("furia", "Fúria", "arma", 3, "+Velocidade de ataque"),
            new Enchant("precisao", "Precisão", "arma", 4, "+Chance de crítico"),
            new Enchant("extensao", "Extensão", "arma", 4, "+Alcance do melee"),
            new Enchant("hemorragia", "Hemorragia", "arma", 5, "+Dano/duração de sangramento (DoT)"),
            new Enchant("crueldade", "Crueldade", "arma", 6, "+Dano crítico"),
            new Enchant("algoz", "Algoz", "arma", 6, "+Dano contra alvo com pouca vida"),
            new Enchant("perfuracao", "Perfuração", "arma", 7, "Ignora parte da armadura do alvo"),
            new Enchant("atordoamento", "Atordoamento Prolongado", "arma", 7,
                    "+Duração dos stuns que você aplica"),
            // ---- RANGER -----------------------------------------------------------------
            new Enchant("balistica", "Balística", "ranged", 3, "+Dano/velocidade de projétil"),
            // ---- MAGE -------------------------------------------------------------------
            new Enchant("arcano", "Arcano", "caster", 3, "+Poder mágico"),
            new Enchant("conjuracao", "Conjuração", "caster", 4, "+Alcance/área das magias"),
            new Enchant("maldicao", "Maldição", "caster", 4, "+Duração dos debuffs que você aplica"),
            new Enchant("fluxo", "Fluxo", "caster", 5, "−Cooldown das habilidades"),
            new Enchant("vigor", "Vigor", "armadura", 3, "+Vida (HP)"),
            new Enchant("recuperacao", "Recuperação", "armadura", 4, "+Regeneração passiva"),
            new Enchant("persistencia", "Persistência", "armadura", 5, "+Duração dos buffs que você recebe"),
            new Enchant("baluarte", "Baluarte", "armadura", 5, "+Armadura"),
            new Enchant("resiliencia", "Resiliência", "armadura", 5, "+Defesa mágica"),
            new Enchant("bencao", "Bênção", "caster", 4, "+Eficácia de cura"),
            // ---- DRUMMER / BARDO (instrumentos) -----------------------------------------
            new Enchant("ressonancia", "Ressonância", "instrumento", 5, "+Raio de aura (bardo/healer)"),
            new Enchant("inspiracao", "Inspiração", "instrumento", 6, "+Potência/duração de buff concedido"),
            // ---- ÍMÃ / MINERADOR / LENHADOR ----------------------------------------------
            new Enchant("industrioso", "Industrioso", "ferramenta", 2, "+Velocidade de mineração/colheita"),
            new Enchant("prosperidade", "Prosperidade", "ferramenta", 5, "+Fortune/loot"),
            // ---- universais -------------------------------------------------------------
            new Enchant("sabedoria", "Sabedoria", "qualquer", 1, "+XP do job"),
            new Enchant("ligeireza", "Ligeireza", "armadura", 2, "+Velocidade de movimento"),

            // ================= RANGER ======================================================
            new Enchant("saque_rapido", "Saque Rápido", "ranged", 2, "Arco/besta carrega mais rápido"),
            new Enchant("vento_favoravel", "Vento Favorável", "ranged", 3, "Projétil mais rápido e tiro mais reto"),
            new Enchant("impacto", "Impacto", "ranged", 4, "Projétil empurra o alvo (knockback forte)"),
            new Enchant("mira_certeira", "Mira Certeira", "ranged", 5, "+Dano em alvos a 10+ blocos"),
            new Enchant("rajada", "Rajada", "ranged", 6, "Chance de um 2º projétil grátis"),
            new Enchant("ferrao", "Ferrão", "ranged", 7, "Projétil aplica sangramento"),
            new Enchant("ricochete", "Ricochete", "ranged", 8, "Projétil quica pra outro alvo próximo"),

            // ================= MAGO ========================================================
            new Enchant("sifao", "Sifão", "caster", 5, "Parte do dano mágico volta como MANA"),
            new Enchant("reverberacao", "Reverberação", "caster", 6, "Chance de ECOAR a magia (repete sem custo)"),
            new Enchant("egide", "Égide", "caster", 7, "Castar dá absorção breve"),

            // ================= BARDO / TAMBOR ==============================================
            new Enchant("compasso", "Compasso", "instrumento", 3, "−Cooldown dos atos/músicas"),
            new Enchant("crescendo", "Crescendo", "instrumento", 5, "A aura ganha potência tocando em sequência"),
            new Enchant("dissonancia", "Dissonância", "instrumento", 6, "A aura também aplica lentidão/fraqueza em inimigos"),
            new Enchant("acorde_duplo", "Acorde Duplo", "instrumento", 7, "Chance do buff concedido sair DOBRADO"),

            // ================= ÍMÃ / MINERADOR / LENHADOR ==================================
            new Enchant("ima", "Ímã", "ferramenta", 2, "Drops vão direto pro inventário"),
            new Enchant("ritmo_perfeito", "Ritmo Perfeito", "ferramenta", 3, "Janela de acerto dos MINIGAMES maior"),
            new Enchant("colheita_farta", "Colheita Farta", "ferramenta", 4, "+Drops de crops (hoe)"),
            new Enchant("escavador", "Escavador", "ferramenta", 5, "Chance de quebra em área"),
            new Enchant("fundicao", "Fundição", "ferramenta", 6, "Chance de auto-fundir o drop"),
            new Enchant("transmutacao", "Transmutação", "ferramenta", 8, "Chance do drop de crop/madeira sair do TIER SEGUINTE"),

            new Enchant("peso_pluma", "Peso-Pluma", "armadura", 3, "−Dano de queda"),
            new Enchant("sede_de_batalha", "Sede de Batalha", "armadura", 6, "Abater um inimigo CURA"),
            new Enchant("ultima_muralha", "Última Muralha", "armadura", 8, "Abaixo de 30% de vida: +armadura grande"),
            // ================= universais ==================================================
            new Enchant("fortuna", "Fortuna", "qualquer", 4, "+Sorte geral pequena"),
            new Enchant("mestria", "Mestria", "qualquer", 7, "+XP de CLASSE (além do de job)")
    );

    /** All enchants whose unlock tier is at most {@code maxTier}. */
    public static List<Enchant> upToUnlock(int maxTier) {
        // A new ArrayList is built on every call, so callers may change the result without
        // touching ALL.
        List<Enchant> out = new ArrayList<>();
        // This scans the whole catalog and keeps catalog order. For example, maxTier 1 keeps
        // golpe_area, andarilho and sabedoria. Zero or any negative value gives an empty list.
        for (Enchant e : ALL) if (e.unlockTier() <= maxTier) out.add(e);
        return out;
    }

    /**
     * This is a linear scan that returns the first entry with an exactly equal id, so the match is
     * case-sensitive. A null or unknown id returns null, and callers must check for that.
     */
    public static Enchant byId(String id) {
        // This guard stops the equals call below from being made with a null argument.
        if (id == null) return null;
        for (Enchant e : ALL) if (e.id().equals(id)) return e;
        return null;
    }

    /**
     * This hands out ALL itself. Because that list comes from List.of, any attempt to add or
     * remove elements throws UnsupportedOperationException.
     */
    public static List<Enchant> all() { return ALL; }

    /** Item "category" an enchant can target: arma / armadura / ferramenta / ranged / instrumento / caster / outro / null. */
    public static String categoryOf(class_1799 stack) {
        // A null stack, or one for which method_7960 reports true, has no category. matches then
        // rejects every enchant for it.
        if (stack == null || stack.method_7960()) return null;
        // torch-tier items fall in the generic category
        if (stack.method_7909() instanceof ModTorches.TorchTierItem) return "outro";
        // block items and everything non-modded are out — only the mod's own gear counts
        if (stack.method_7909() instanceof class_1747) return null;
        // This looks up the identifier of the stack's item through class_7923.field_41178. A null
        // result is handled on the next line.
        class_2960 id =
                class_7923.field_41178.method_10221(stack.method_7909());
        // Only identifiers whose method_12836 part equals "mmon-compat" go on to the suffix tests.
        // Items from anywhere else get null and cannot take enchants.
        if (id == null || !"mmon-compat".equals(id.method_12836())) return null;
        // The category is chosen only by the ending of this string, and every test includes the
        // leading underscore. Because of that, "_quarterstaff" does not match "_staff", and a name
        // such as "diamond_pickaxe" does not match "_axe".
        String p = id.method_12832();
        // Armor suffixes map to "armadura", the category that armor enchants such as vigor or
        // salto target.
        if (p.endsWith("_helmet") || p.endsWith("_chestplate") || p.endsWith("_leggings")
                || p.endsWith("_boots")) return "armadura";
        // Tool suffixes give "ferramenta", the target of enchants such as ima and escavador.
        if (p.endsWith("_pickaxe") || p.endsWith("_shovel") || p.endsWith("_hoe")
                || p.endsWith("_fishing_rod") || p.endsWith("_shears")) return "ferramenta";
        // Bow and crossbow both map to "ranged". "_crossbow" cannot match "_bow", because the
        // character before "bow" is "s", not an underscore.
        if (p.endsWith("_bow") || p.endsWith("_crossbow")) return "ranged";
        // Caster foci give "caster". A quarterstaff reaches the "arma" test further down instead,
        // because the underscore rule keeps it from matching here.
        if (p.endsWith("_wand") || p.endsWith("_staff") || p.endsWith("_book")
                || p.endsWith("_medalion") || p.endsWith("_symbol")) return "caster";
        // The three instrument suffixes give "instrumento", the target of enchants such as
        // compasso and ressonancia.
        if (p.endsWith("_drum") || p.endsWith("_lyre") || p.endsWith("_horn")) return "instrumento";
        // Melee suffixes, mace and gloves included, give "arma".
        if (p.endsWith("_axe") || p.endsWith("_mace") || p.endsWith("_katana")
                || p.endsWith("_cleaver") || p.endsWith("_scythe") || p.endsWith("_dagger")
                || p.endsWith("_spear") || p.endsWith("_quarterstaff") || p.endsWith("_gloves")
                || p.endsWith("_hammer")) return "arma";
        // Any mod item whose suffix matched none of the tests above, such as "_shield", ends up in
        // "outro". Only enchants marked "qualquer" can apply to it.
        return "outro";
    }

    /** Does this enchant apply to this item? */
    public static boolean matches(Enchant e, class_1799 stack) {
        // A null enchant, for example the result of byId with an unknown id, never matches.
        if (e == null) return false;
        // Every rule about which stacks count, from the torch and class_1747 checks to the
        // identifier tests, comes from categoryOf, so changing that method changes what matches
        // accepts.
        String cat = categoryOf(stack);
        // Returning here keeps "qualquer" enchants off stacks that have no category. Without this
        // check, the test below would accept them.
        if (cat == null) return false;                 // uncategorized items can't be enchanted
        // "qualquer" matches every categorized stack, "outro" included. For example, gancho
        // (qualquer) fits a torch-tier item, but golpe_area (arma) fits only stacks whose category
        // is "arma".
        return e.appliesTo().equals("qualquer") || e.appliesTo().equals(cat);
    }
}
