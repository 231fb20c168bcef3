/*
 * Builds the catalogue of reagents that can go in a card slot, each with a tier, a display name
 * and one effect text for each of weapon, armour and tool. At class load the vanilla list is
 * merged with the hunt roster from ModMobReagents and the hide rows from ModHuntDrops into one
 * immutable list, ALL. Every lookup walks that list. itemId turns a reagent key into the
 * identifier of the item that is actually counted in the inventory, and adopted vanilla entries
 * keep their vanilla key and effects but point at the roster item.
 */
package com.milavo.compat.battletable;

import com.milavo.compat.foods.ModHuntDrops;
import com.milavo.compat.foods.ModMobReagents;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

/**
 * Catálogo de reagentes. Cada um carrega os TRÊS efeitos
 * (arma/armadura/ferramenta) escolhidos para o slot do card, e o display.
 */
public final class Reagents {
    private Reagents() {}

    /**
     * Immutable catalogue entry whose key is the lookup identity used by byKey, hasCombatEffect
     * and itemId, and whose three strings are the texts for weapon, armour and tool.
     */
    public record Reagent(String key, int tier, String display,
                          String arma, String armadura, String tool) {
        /**
         * Only the exact strings "armadura" and "ferramenta" pick another text, so any other
         * context, including a misspelling, falls back to the weapon effect; a null context
         * throws, as a switch on a null String does.
         */
        public String effect(String contexto) {
            return switch (contexto) {
                case "armadura" -> armadura;
                case "ferramenta" -> tool;
                default -> arma;
            };
        }
    }

    // ADOTA: reagente VANILLA -> chave de mob do roster que o substitui (nome daquela misc).
    private static final java.util.Map<String, String> ADOTA = java.util.Map.ofEntries(
            java.util.Map.entry("slime_ball","corda_puida"),
            java.util.Map.entry("glow_ink_sac","po_bruto"),
            java.util.Map.entry("fermented_spider_eye","gosma_acida"),
            java.util.Map.entry("gunpowder","flecha_farpada"),
            java.util.Map.entry("nautilus_shell","cogumelo_brejo"),
            java.util.Map.entry("rabbit_foot","tintura_bruxa"),
            java.util.Map.entry("turtle_scute","corda_recia"),
            java.util.Map.entry("ender_pearl","lasca_prateada"),
            java.util.Map.entry("phantom_membrane","gosma_real"),
            java.util.Map.entry("goat_horn","po_luminoso"),
            java.util.Map.entry("emerald","selo_esmeralda"),
            java.util.Map.entry("blaze_powder","membrana_rasgada"),
            java.util.Map.entry("crying_obsidian","osso_polido"),
            java.util.Map.entry("magma_cream","creme_de_magma"),
            java.util.Map.entry("ghast_tear","brasa_viva"),
            java.util.Map.entry("heart_of_the_sea","selo_runico"),
            java.util.Map.entry("echo_shard","olho_do_abismo"),
            java.util.Map.entry("wither_skeleton_skull","osso_ancestral"),
            java.util.Map.entry("breeze_rod","essencia_vex"),
            java.util.Map.entry("chorus_fruit","membrana_voraz"),
            java.util.Map.entry("end_crystal","lagrima_de_ghast"),
            java.util.Map.entry("shulker_shell","cerne_do_vento"),
            java.util.Map.entry("wither_rose","carvao_maldito"),
            java.util.Map.entry("heavy_core","gosma_vulcanica"),
            java.util.Map.entry("ominous_bottle","perola_instavel"),
            java.util.Map.entry("dragon_breath","lagrima_sombria"),
            java.util.Map.entry("nether_star","selo_do_caos")
    );

    /** Chave do mob-reagente que substitui este vanilla (null se não é adotado). */
    public static String adotadoPor(String vanillaKey) { return ADOTA.get(vanillaKey); }

    /**
     * Scans the values of ADOTA, so a roster key counts as adopted when any vanilla entry maps to
     * it.
     */
    private static boolean jaAdotado(String huntKey) {
        for (String v : ADOTA.values()) if (v.equals(huntKey)) return true;
        return false;
    }

    /**
     * The order of entries in the result is vanilla, then roster entries that are not adopted,
     * then hides, and every tier-filtered list keeps this order.
     */
    private static List<Reagent> buildAll() {
        List<Reagent> all = new ArrayList<>();
        for (Reagent v : VANILLA) {
            // An adopted vanilla entry keeps its key, tier and effects and takes only the display
            // name of the roster reagent, so hasCombatEffect still accepts it.
            String adotado = ADOTA.get(v.key());
            if (adotado == null) {
                all.add(v);
            } else {
                // If the roster has no entry for the adopted key, the vanilla display is kept
                // instead of failing.
                ModMobReagents.HuntReagent hr = ModMobReagents.byKey(adotado);
                all.add(new Reagent(v.key(), v.tier(),
                        hr != null ? hr.display() : v.display(),
                        v.arma(), v.armadura(), v.tool()));
            }
        }
        // Misc dos mobs que NAO tem vanilla adotado continuam selecionaveis
        for (ModMobReagents.HuntReagent r : ModMobReagents.ROSTER) {
            // Skipping adopted keys stops a roster item from showing up twice, once under its
            // vanilla key and once under its own.
            if (jaAdotado(r.key())) continue;
            all.add(new Reagent(r.key(), r.tier(), r.display(),
                    "Reagente de caça (arma)", "Reagente de caça (armadura)", "Reagente de caça (ferramenta)"));
        }
        // Couros de caça — selecionáveis
        for (String[] r : ModHuntDrops.hideRows()) {
            // Column 0 must parse as an integer or class initialisation fails with
            // NumberFormatException; for example, a row whose column 0 is "2" and column 1 is
            // "lobo" becomes key "hide_lobo_t2" with tier 2, and column 3 becomes the display
            // name.
            int t = Integer.parseInt(r[0]);
            all.add(new Reagent("hide_" + r[1] + "_t" + t, t, r[3],
                    "Couro de caça (arma)", "Couro de caça (armadura)", "Couro de caça (ferramenta)"));
        }
        // The copy is unmodifiable, so callers of all() cannot change the catalogue.
        return List.copyOf(all);
    }

    /** Reagentes vanilla com os três efeitos próprios, por tier. */
    private static final List<Reagent> VANILLA = List.of(
        new Reagent("amethyst", 0, "Osso", "+Chance de crítico", "Chance de aparar (−dano)", "Chance de drop dobrado"),
        new Reagent("lapis_lazuli", 0, "Carne Podre", "+Saque/XP", "+XP recebido", "+XP do job"),
        new Reagent("slime_ball", 1, "Slime", "Slow ao dar dano", "Quica o atacante + −knockback", "Magnetismo (puxa drops)"),
        new Reagent("glow_ink_sac", 1, "Glow", "Marca o alvo (brilho)", "Visão noturna + brilho <30% HP", "Destaca recursos próximos"),
        new Reagent("fermented_spider_eye", 2, "Venom", "Veneno ao acertar", "Aura: envenena quem te bate", "Duplica drop orgânico"),
        new Reagent("gunpowder", 2, "Powder", "Mini-explosão em área", "Repulsão explosiva ao tomar dano", "Quebra em área 3×3"),
        new Reagent("morkite", 2, "Jade", "+Chance de bloquear", "+Chance de bloquear (−dano)", "Não gasta fome ao trabalhar"),
        new Reagent("nautilus_shell", 3, "Nautilus", "+Altura de pulo", "Respiração + visão aquática", "Aqua Affinity + fisga rápido"),
        new Reagent("rabbit_foot", 3, "Luck", "+Sorte", "Chance de esquivar (−dano)", "+Chance de drop raro"),
        new Reagent("turtle_scute", 3, "Scute", "+Defesa", "+Toughness (corta dano de pico)", "Rendimento mínimo garantido"),
        new Reagent("ender_pearl", 4, "Ender", "+Alcance / blink", "Blink de fuga ao tomar dano alto", "+Alcance de quebra/colheita"),
        new Reagent("phantom_membrane", 4, "Phantom", "−Dano de queda", "Slow Falling + −dano de queda", "Slow Falling ao segurar"),
        new Reagent("goat_horn", 4, "Horn", "+Move speed", "Empurrão ao ser atingido", "+Move speed segurando"),
        new Reagent("blaze_powder", 5, "Blaze", "+Chance de incendiar", "Resistência a fogo", "Auto-smelt (minério→lingote)"),
        new Reagent("crying_obsidian", 5, "Crying", "+Fôlego", "−Dano de explosão + imune a knockback", "Chance de Silk Touch"),
        new Reagent("emerald", 5, "Emerald", "+Atk speed", "+Regen fora de combate", "+Velocidade da ferramenta"),
        new Reagent("magma_cream", 6, "Magma", "Fogo + repulsão", "Aura de fogo + resist. a fogo", "Auto-cook (carne/peixe)"),
        new Reagent("ghast_tear", 6, "Ghast", "Roubo de vida", "Regen ao tomar dano", "Regenera vida ao coletar"),
        new Reagent("heart_of_the_sea", 6, "Heart", "Regen / absorção", "Regen passiva + respiração", "Conduit (haste + visão aq.)"),
        new Reagent("echo_shard", 6, "Echo", "Ignora % da armadura", "Sonar: detecta inimigos", "Detecta recursos através de blocos"),
        new Reagent("wither_skeleton_skull", 7, "Wither", "Wither (DoT)", "Aura: wither em quem te bate", "+Loot de mobs (caça)"),
        new Reagent("breeze_rod", 7, "Breeze", "Dash", "Repele ao redor ao tomar dano", "+Pulo / dash"),
        new Reagent("chorus_fruit", 7, "Chorus", "Teleporta o alvo ao acertar", "Teleporta o atacante p/ longe", "Auto-replantar"),
        new Reagent("end_crystal", 7, "Crystal", "Levita o alvo ao acertar", "Levita/repele inimigos + luz", "Hover/levitação ao segurar"),
        new Reagent("ominous_bottle", 8, "Omen", "Maldição (risco/recompensa)", "Imunidade total OU vulnerabilidade", "Gamble de loot"),
        new Reagent("shulker_shell", 8, "Shulker", "Knockback ao tomar dano", "Levita o atacante + toughness", "Drops nunca perdidos"),
        new Reagent("wither_rose", 8, "Rose", "Executa inimigos com pouca vida", "Aura de Enfraquecimento", "Fertiliza crops ao redor"),
        new Reagent("heavy_core", 8, "Heavy", "+Dano (peso)", "+Knockback resist enorme + −dano", "Instamine (ignora a dureza)"),
        new Reagent("dragon_breath", 9, "Dragon", "Nuvem de dano em área", "Nuvem de dano onde pisa", "Colheita/mineração AoE máxima"),
        new Reagent("nether_star", 9, "Nether Star", "Chance de atordoar ao acertar", "Beacon-aura: regen/resist a aliados", "Haste III a si + aliados")
    );

    /**
     * Static fields are initialised in the order they appear, so this field must stay below
     * VANILLA; if it were moved above it, buildAll would iterate a null list and class loading
     * would fail.
     */
    private static final List<Reagent> ALL = buildAll();

    /** Reagentes com tier <= N. */
    public static List<Reagent> upToTier(int maxTier) {
        // Returns a new mutable list on each call, so callers may edit it; a negative maxTier
        // gives an empty list.
        List<Reagent> out = new ArrayList<>();
        for (Reagent r : ALL) if (r.tier() <= maxTier) out.add(r);
        return out;
    }

    /** Verdadeiro se a chave é um reagente vanilla do catálogo (com os 3 efeitos próprios). */
    public static boolean hasCombatEffect(String key) {
        // Checks only the vanilla list, so roster and hide keys, whose effects are generic
        // placeholder texts, return false.
        for (Reagent v : VANILLA) if (v.key().equals(key)) return true;
        return false;
    }

    /** Subconjunto forjável na Forja: tier <= N e com combate real. */
    public static List<Reagent> forgeUpToTier(int maxTier) {
        List<Reagent> out = new ArrayList<>();
        // Combines the tier filter with hasCombatEffect; for example, with maxTier 2 the result
        // holds the seven vanilla entries of tiers 0 to 2 and leaves out any roster or hide
        // reagents of those tiers.
        for (Reagent r : ALL) if (r.tier() <= maxTier && hasCombatEffect(r.key())) out.add(r);
        return out;
    }

    /** ResourceLocation real do item (para a Tábua contar o custo no inventário). */
    public static net.minecraft.class_2960 itemId(String key) {
        // The order of the checks matters: roster and hide keys are already item paths in the
        // mmon-compat namespace, so they are resolved before the vanilla rules below.
        if (ModMobReagents.byKey(key) != null || key.startsWith("hide_"))
            return net.minecraft.class_2960.method_60655("mmon-compat", key);
        // morkite is the one vanilla key whose item path differs from its key without an adoption
        // entry.
        if ("morkite".equals(key))
            return net.minecraft.class_2960.method_60655("mmon-compat", "jade");
        // An adopted vanilla key resolves to the roster item; for example, "gunpowder" becomes
        // mmon-compat:flecha_farpada, so the cost is paid with that item and not with the vanilla
        // one.
        String adotado = ADOTA.get(key);
        if (adotado != null)
            return net.minecraft.class_2960.method_60655("mmon-compat", adotado);
        // The two tier-0 keys use other vanilla items, so "amethyst" resolves to minecraft:bone
        // and "lapis_lazuli" to minecraft:rotten_flesh; every remaining key is taken as a vanilla
        // item path.
        String item = switch (key) {
            case "amethyst" -> "bone";
            case "lapis_lazuli" -> "rotten_flesh";
            default -> key;
        };
        return net.minecraft.class_2960.method_60655("minecraft", item);
    }

    /** Verdadeiro se este item (ResourceLocation) é um dos reagentes do catálogo. */
    public static boolean isReagentItem(net.minecraft.class_2960 id) {
        // A null id returns false before the scan.
        if (id == null) return false;
        // Recomputes itemId for every entry on each call, so the cost grows with the catalogue
        // size.
        for (Reagent r : ALL) if (itemId(r.key()).equals(id)) return true;
        return false;
    }

    /**
     * Linear search over ALL by key, which returns null both for a null key and for a key that is
     * not found.
     */
    public static Reagent byKey(String key) {
        if (key == null) return null;
        for (Reagent r : ALL) if (r.key().equals(key)) return r;
        return null;
    }

    /**
     * Returns the shared unmodifiable list built at class load, in buildAll order.
     */
    public static List<Reagent> all() { return ALL; }
}
