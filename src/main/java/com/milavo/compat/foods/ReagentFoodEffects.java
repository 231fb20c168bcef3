package com.milavo.compat.foods;

import com.milavo.compat.battletable.Reagents;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1291;
import net.minecraft.class_1294;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_5134;
import net.minecraft.class_6880;

/**
 * Efeitos dos reagentes no sistema de combate.
 *
 * Cada reagente define um EFEITO com faixa de magnitude (base..max); o tier+qualidade
 * interpolam o valor dentro da faixa. Quatro modos de efeito:
 *  - VANILLA : efeito de status vanilla (ex: glow_ink_sac → visão noturna).
 *  - FOOD    : usa o buff da comida correspondente (ex: lapis_lazuli → c4_sabedoria).
 *  - ATTR    : modificador de atributo (ex: slime_ball → resistência a knockback).
 *  - HOOK    : marcador sem efeito próprio aqui; só guarda a faixa base..max.
 */
public final class ReagentFoodEffects {
    private ReagentFoodEffects() {}

    /**
     * Kind decides which Def fields are filled and how describe() formats the value.
     */
    public enum Kind { VANILLA, FOOD, ATTR, HOOK }

    /** key: chave do reagente. base..max = faixa de magnitude. */
    public record Def(String key, Kind kind,
                      class_6880<class_1291> status, int amplifier,
                      String foodId,
                      class_6880<class_1320> attr, double base, double max,
                      class_1322.class_1323 op,
                      String desc) {}

    /**
     * Insertion order is kept, and a later put with the same key replaces the earlier Def. Hunt
     * reagents are registered after the base entries, so they would win on a shared key.
     */
    public static final Map<String, Def> ALL = new LinkedHashMap<>();

    static {
        // ── REAGENTES BASE vanilla ── efeitos interinos coerentes; buffs dedicados no futuro.
        f("amethyst",           "c3_sorte_coletor",                "chance de drop extra ao coletar");
        f("lapis_lazuli",       "c4_sabedoria",                    "+XP de job");
        a("slime_ball",         class_5134.field_23718, 0.1, 0.5, class_1322.class_1323.field_6328, "resistência a repulsão"); // resistência a knockback
        v("glow_ink_sac",       class_1294.field_5925,          0, "visão noturna");
        v("fermented_spider_eye", class_1294.field_5924,        0, "regeneração (segura o veneno) [interino: imunidade a veneno vem depois]");
        v("gunpowder",          class_1294.field_5907,          0, "−dano geral [interino: só explosão vem depois]");
        v("morkite",            class_1294.field_5922,          0, "não perde fome ao trabalhar [interino]");
        v("nautilus_shell",     class_1294.field_5923,          0, "respiração aquática");
        a("rabbit_foot",        class_5134.field_23726,         1.0, 3.0, class_1322.class_1323.field_6328, "+sorte");
        a("turtle_scute",       class_5134.field_23725,         1.0, 4.0, class_1322.class_1323.field_6328, "+resistência de armadura");
        a("ender_pearl",        class_5134.field_47758,         0.5, 2.0, class_1322.class_1323.field_6328, "+alcance de coleta");
        v("phantom_membrane",   class_1294.field_5906,          0, "slow falling (sem dano de queda)");
        v("goat_horn",          class_1294.field_5904,          0, "+velocidade de movimento");
        v("blaze_powder",       class_1294.field_5910,          0, "força de fogo [interino: incendiar ao atacar vem depois]");
        a("crying_obsidian",    class_5134.field_23718,         0.3, 1.0, class_1322.class_1323.field_6328, "imune a repulsão");
        v("emerald",            class_1294.field_5924,          0, "regeneração");
        v("magma_cream",        class_1294.field_5918,          0, "resistência a fogo e lava");
        f("ghast_tear",         "a7_voracidade",                   "roubo de vida");
        v("heart_of_the_sea",   class_1294.field_5927,          0, "poder de conduíte (respiração + haste aquática)");
        v("echo_shard",         class_1294.field_5925,          0, "enxerga no escuro [FUTURO: destaca inimigos]");
        a("wither_skeleton_skull", class_5134.field_23726,      1.0, 3.0, class_1322.class_1323.field_6328, "+sorte de loot [FUTURO: +loot de mob]");
        v("breeze_rod",         class_1294.field_5913,          0, "+altura de pulo");
        v("chorus_fruit",       class_1294.field_5904,          0, "mobilidade [FUTURO: auto-replanta]");
        v("end_crystal",        class_1294.field_5898,          0, "absorção (corações extras)");
        a("ominous_bottle",     class_5134.field_23726,         2.0, 4.0, class_1322.class_1323.field_6328, "+sorte alta [FUTURO: risco/recompensa]");
        v("shulker_shell",      class_1294.field_5907,          0, "resistência a dano");
        f("wither_rose",        "a9_coragem",                      "+dano (aura sombria) [FUTURO: Weakness em área]");
        f("heavy_core",         "a3_forca",                        "+dano corpo a corpo (peso)");
        f("dragon_breath",      "a5_foco",                         "+dano mágico [FUTURO: aura de dano em área]");
        v("nether_star",        class_1294.field_5917,          1, "Haste (mini-beacon) [FUTURO: + Resistência]");

        // ── CAÇA: reagentes especiais (vindos das ossadas) ──
        // Comida → o jogador recebe o buff daquela comida.
        registerHuntReagents();
    }

    /**
     * VANILLA entries keep base and max at 0, so value() returns 0 for them; describe() shows only
     * the text.
     */
    private static void v(String key, class_6880<class_1291> eff, int amp, String desc) {
        ALL.put(key, new Def(key, Kind.VANILLA, eff, amp, null, null, 0, 0, null, desc));
    }
    /**
     * FOOD entries carry no range of their own; their magnitude comes from FoodBuffs when value()
     * is called.
     */
    private static void f(String key, String foodId, String desc) {
        ALL.put(key, new Def(key, Kind.FOOD, null, 0, foodId, null, 0, 0, null, desc));
    }

    /** Efeito por modificador de atributo, na faixa base..max com a operação dada. */
    private static void a(String key, class_6880<class_1320> attr, double base, double max,
                           class_1322.class_1323 op, String desc) {
        ALL.put(key, new Def(key, Kind.ATTR, null, 0, null, attr, base, max, op, desc));
    }
    /** Marcador SEM efeito próprio (HOOK): só guarda a faixa de valor base..max. */
    private static void h(String key, double base, double max, String desc) {
        ALL.put(key, new Def(key, Kind.HOOK, null, 0, null, null, base, max, null, desc));
    }

    /**
     * The hide_* entries registered at the end are the family targets that hideFamily() resolves
     * to.
     */
    private static void registerHuntReagents() {
        // (1) CARNE → buff de vida máxima (a1_vigor). Magnitude sobe com a qualidade da carne.
        for (String k : new String[]{"carne_rancosa", "carne_salobra", "carne_curada", "carne_primordial"})
            f(k, "a1_vigor", "+vida máxima (carne)");
        // (2) OSSADA → corporal: robustez.
        for (String k : new String[]{"osso_gasto", "osso_polido", "osso_ancestral", "cogumelo_brejo"})
            f(k, "a2_robustez", "+robustez (ossada)");
        // (3) OSSADA → ataque corpo a corpo: força.
        for (String k : new String[]{"po_bruto", "po_igneo", "flecha_farpada", "carvao_maldito"})
            f(k, "a3_forca", "+dano corpo a corpo");
        // (3) OSSADA → dano mágico: foco.
        for (String k : new String[]{"po_luminoso", "po_estelar", "tintura_bruxa", "essencia_vex"})
            f(k, "a5_foco", "+dano mágico");
        // (10) selos → dano de guerra: coragem.
        for (String k : new String[]{"selo_esmeralda", "selo_runico", "selo_do_caos"})
            f(k, "a9_coragem", "+dano (selo de guerra)");
        // (1) lágrimas → vida máxima.
        for (String k : new String[]{"lagrima_de_ghast", "lagrima_sombria"})
            f(k, "a1_vigor", "+vida máxima (lágrima)");

        // ── OLHO / TESOURO → sorte de loot (bons reagentes de recompensa) ──
        for (String k : new String[]{"olho_rubro", "olho_peconhento", "olho_do_abismo", "ouro_corrompido"})
            a(k, class_5134.field_23726, 0.5, 3.0, class_1322.class_1323.field_6328, "sorte (olho do bicho)");

        // ── GOSMA → pulo (animal da lama) ──
        for (String k : new String[]{"gosma_acida", "gosma_real", "gosma_vulcanica", "gosma_primordial", "cerne_do_vento"})
            a(k, class_5134.field_23728, 0.05, 0.25, class_1322.class_1323.field_6331, "impulso de pulo");

        // ── PÉROLA VAZIA → velocidade (endermen) ──
        for (String k : new String[]{"perola_instavel", "perola_pristina"})
            a(k, class_5134.field_23719, 0.03, 0.15, class_1322.class_1323.field_6331, "velocidade (pérola)");

        // ── COLA / CORDA / TEIA / MEMBRANA MOLE → blocos de queda segura (slime/aranhas) ──
        for (String k : new String[]{"corda_puida", "corda_recia", "membrana_rasgada", "membrana_voraz"})
            a(k, class_5134.field_49079, 2.0, 12.0, class_1322.class_1323.field_6328, "blocos de queda segura");

        // ── ESCAMA METÁLICA / LASCA → velocidade de ataque (zumbis) ──
        a("lasca_prateada", class_5134.field_23723, 0.03, 0.15, class_1322.class_1323.field_6331, "velocidade de ataque (prata)");

        // ── BRASA → resistência a fogo MAIS FRACA que o creme (hook) ──
        for (String k : new String[]{"brasa_viva", "brasa_eterna", "creme_de_magma"})
            h(k, 0.15, 0.6, "dano de fogo reduzido (brasa)");

        // ── FAMÍLIAS DE HIDE ──
        // aves → queda lenta.
        v("hide_pena",  class_1294.field_5906,     0, "leveza de pena (queda lenta)");
        // lã amortece o impacto com knockback resistance.
        a("hide_la", class_5134.field_23718, 0.1, 0.5, class_1322.class_1323.field_6328, "acolchoado de lã (resiste a repulsão)");
        // couro → armadura.
        a("hide_couro",  class_5134.field_23724, 0.5, 3.0, class_1322.class_1323.field_6328, "curtume (armadura)");
        // pele → velocidade; escama → toughness.
        a("hide_pele",   class_5134.field_23719, 0.02, 0.12, class_1322.class_1323.field_6331, "agilidade da pele (velocidade)");
        a("hide_escama", class_5134.field_23725, 0.5, 3.0, class_1322.class_1323.field_6328, "escama rígida (toughness)");
    }

    /** Resolve a FAMÍLIA de reforço de uma hide pelo mob de origem
     *  (hide_<mob>, com sufixo de tier opcional). */
    private static String hideFamily(String key) {
        // Strips the prefix, then a trailing "_t<digits>", then any trailing digits. For example,
        // "hide_ovelha_t3" becomes "ovelha" and maps to "hide_la", and "hide_coelho2" becomes
        // "coelho" and maps to "hide_pele". Any mob not listed falls to "hide_couro".
        String suf = key.substring("hide_".length()).replaceAll("_t\\d+$", "").replaceAll("\\d+$", "");
        return switch (suf) {
            case "coelho", "raposa"                                    -> "hide_pele";
            case "ovelha"                                              -> "hide_la";
            case "galinha"                                             -> "hide_pena";
            case "tatu"                                                -> "hide_escama";
            default                                                    -> "hide_couro";
        };
    }

    /**
     * Returns null for a null key or an unregistered key. Hides are checked before adoption, so an
     * adoption never applies to a hide_ key. An adopted key is used only if it is registered;
     * otherwise the reagent's own key is looked up.
     */
    public static Def get(String reagentKey) {
        if (reagentKey == null) return null;
        // Peles dos mobs NÃO têm efeito próprio: todas mapeiam para a família base do tipo.
        if (reagentKey.startsWith("hide_")) return ALL.get(hideFamily(reagentKey));
        String adotado = Reagents.adotadoPor(reagentKey);
        if (adotado != null) { Def d = ALL.get(adotado); if (d != null) return d; }
        return ALL.get(reagentKey);
    }

    /** Magnitude pelo tier (0..10) e qualidade (0..2): base..max. */
    public static double value(Def d, int tier, int quality) {
        // Tier and quality are clamped to 0..10 and 0..2. For example, slime_ball (0.1..0.5) at
        // tier 5, quality 2 gives (0.1 + 0.5*0.4) * 1.2 = 0.36. At tier 10 the range max is
        // reached with quality 0, and quality 2 goes 20% past it: 0.6.
        double frac = (Math.max(0, Math.min(10, tier))) / 10.0;
        double qMult = 1.0 + 0.1 * Math.max(0, Math.min(2, quality));
        if (d.kind() == Kind.FOOD) {
            // Para FOOD, o "valor" não interpola: devolve o valor REAL do buff (value(FoodBuff)),
            // com tier/qualidade — assim a descrição usa SEMPRE o mesmo número da mecânica.
            FoodBuffs.Def fd = FoodBuffs.ALL.get(d.foodId());
            // A FOOD reagent whose foodId is not registered in FoodBuffs has magnitude 0.
            if (fd == null) return 0;
            // The raw tier and quality are passed on here, not the clamped ones.
            return fd.value(new FoodBuff(d.foodId(), "", "", tier, quality, 0));
        }
        return (d.base() + frac * (d.max() - d.base())) * qMult;
    }

    /** Descrição do efeito, com o valor real, para a tooltip do craft. */
    public static String describe(Def d, int tier, int quality) {
        // A null Def, such as an unknown reagent from get(), yields an empty tooltip.
        if (d == null) return "";
        return switch (d.kind()) {
            case VANILLA -> d.desc();
            case FOOD    -> FoodBuffs.describe(d.foodId(), value(d, tier, quality));
            // String.format uses the default locale, so the decimal separator follows it.
            case ATTR    -> d.op() == class_1322.class_1323.field_6331
                    ? String.format("+%.0f%% %s", value(d, tier, quality) * 100.0, d.desc())
                    : String.format("+%.1f %s", value(d, tier, quality), d.desc());
            // HOOK values are shown as a percentage reduction. For example, brasa at tier 0,
            // quality 0 gives 0.15, shown as "−15%". At tier 10, quality 0 it gives 0.6, shown as
            // "−60%".
            case HOOK    -> String.format("−%.0f%% %s", value(d, tier, quality) * 100.0, d.desc());
        };
    }
}
