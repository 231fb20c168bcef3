package com.milavo.compat.foods;

import com.milavo.compat.battletable.ForgeCatalog;
import com.milavo.compat.battletable.Reagents;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

/**
 * Catálogo da Cozinha: as RECEITAS de prato, em duas famílias,
 * {@code cooking} e {@code alchemy}.
 *
 * <p>Cada {@link Effect} é uma RECEITA: os ingredientes aceitos vêm dos {@code tokens}
 * (casamento {@code =} exato, {@code $} sufixo ou substring) e os ícones do prato de {@code icons}.
 * Um mesmo ingrediente pode estar em várias receitas.
 */
public final class KitchenCatalog {
    private KitchenCatalog() {}

    /**
     * Effect.kind is compared with equals() in effectsFor and icon(), so recipes must use exactly
     * these strings.
     */
    public static final String COOKING = "cooking";
    public static final String ALCHEMY = "alchemy";

    // Durações-base das receitas.
    public static final int SNACK = 40;
    public static final int DISH  = 60;
    public static final int FEAST = 75;
    public static final int POTION = 30;

    // ── id + duração-base da receita; `name()` toma o nome de FoodBuffs.ALL.
    public record Effect(String id, String kind, String slot1,
                         List<String> tokens, List<String> icons, int duration) {
        /** Nome de exibição — vem de FoodBuffs.ALL; sem entrada lá, o próprio id. */
        public String name() {
            // Recipes with no FoodBuffs entry show their raw id as the name.
            FoodBuffs.Def d = FoodBuffs.ALL.get(id);
            return d != null ? d.name() : id;
        }
        public boolean accepts(String path) {
            // Only the path is lowercased. Tokens are compared as written, so a token with an
            // uppercase letter would never match.
            String p = path.toLowerCase(Locale.ROOT);
            for (String t : tokens) {
                // A token starting with "=" must equal the whole path, and one starting with "$"
                // must end it; any other token matches as a substring. So "$pie" takes
                // "pumpkin_pie" but not "pie_crust", while "soup" takes both "soup_base" and
                // "beetroot_soup".
                if (t.startsWith("=") ? p.equals(t.substring(1))
                        : t.startsWith("$") ? p.endsWith(t.substring(1))
                        : p.contains(t)) return true;
            }
            // A recipe with an empty token list accepts nothing.
            return false;
        }

        /** Algum token EXATO ({@code =}) casa o caminho? */
        private boolean acceptsExact(String p) {
            // Only "=" tokens count here. A path that matched only by substring or suffix gets
            // false, which sends acceptsStack on to its namespace and component checks.
            for (String t : tokens) {
                if (t.startsWith("=") && p.equals(t.substring(1))) return true;
            }
            return false;
        }

        /** Aceita a pilha? Exige que o caminho case algum token; casando um token exato ou sendo
         *  item mmon-compat, aceita; senão só se o item tiver o componente. */
        public boolean acceptsStack(net.minecraft.class_1799 s) {
            // A null or empty stack is rejected before its id is looked up.
            if (s == null || s.method_7960()) return false;
            net.minecraft.class_2960 id = net.minecraft.class_7923.field_41178
                    .method_10221(s.method_7909());
            String p = id.method_12832().toLowerCase(Locale.ROOT);
            // The token match must pass first. Neither the namespace nor the component can admit
            // an item that no token names.
            if (!accepts(p)) return false;        // só entra o ingrediente CERTO da receita
            if (acceptsExact(p)) return true;     // token EXATO = item específico
            // Genérico (substring/sufixo): qualquer item mmon-compat que case vale.
            if ("mmon-compat".equals(id.method_12836())) return true;
            // Demais itens: valem pelo componente.
            return s.method_57824(class_9334.field_50075) != null;
        }

        /** Ícone do prato: o 1º ícone que EXISTA no jogo; senão o genérico da família. */
        public class_1799 icon() {
            for (String iid : icons) {
                class_1792 it = resolve(iid);
                // resolve returns the empty item both for malformed ids and for unregistered ones,
                // so this skips icons whose item is absent. The first present icon wins, in list
                // order.
                if (it != class_1802.field_8162) return new class_1799(it);
            }
            // Any kind other than COOKING, including an unknown string, gets the alchemy fallback
            // icon.
            return new class_1799(COOKING.equals(kind) ? class_1802.field_8428 : class_1802.field_8469);
        }
    }

    // ── As RECEITAS.
    private static final List<Effect> EFFECTS = List.of(
        // ═══════════════ COZINHA ═══════════════
        new Effect("c1_recuperacao", COOKING, "Sopa/Caldo",
            List.of("base_sopa", "soup", "stew", "broth", "chowder", "cooked_beef", "cooked_mutton",
                    "carne_vaca", "carne_urso", "crop_beetroot"),
            List.of("mmon-compat:c1_sopa_t1", "minecraft:mushroom_stew"), DISH),
        new Effect("c2_ligeireza", COOKING, "Salada de frutas",
            List.of("base_salada", "fruit_salad", "fruit_arbusto", "crop_berries", "crop_melon"),
            List.of("mmon-compat:c2_salada_t1", "mmon-compat:fruit_copa_t1"), SNACK),
        new Effect("c3_sorte_coletor", COOKING, "Café da manhã",
            List.of("crop_wheat", "bread", "base_pao", "fruit_tronco"),
            List.of("mmon-compat:c3_pao_t1", "minecraft:bread"), DISH),
        new Effect("c4_sabedoria", COOKING, "Prato elaborado",
            List.of("base_festim", "rabbit_stew", "carne_coelho", "carne_cavalo", "crop_chorus"),
            List.of("mmon-compat:c4_festim_t1", "minecraft:rabbit_stew"), DISH),
        new Effect("c5_quebra_pedra", COOKING, "Prato de batata",
            List.of("base_batata", "baked_potato", "crop_potato", "fish_cod", "crop_wart"),
            List.of("mmon-compat:c5_batata_t1", "minecraft:baked_potato"), DISH),
        new Effect("c6_maos_cheias", COOKING, "Salada verde",
            List.of("base_verdes", "salad", "crop_kelp", "crop_carrot", "crop_bamboo", "fruit_pendente"),
            List.of("mmon-compat:c6_verdes_t1"), DISH),
        new Effect("c7_olho_artesao", COOKING, "Sanduíche",
            List.of("sandwich", "carne_porco", "carne_cabra"),
            List.of("mmon-compat:c7_sanduiche_t1"), DISH),
        new Effect("c8_toque_firme", COOKING, "Doce",
            List.of("base_doce", "jam", "candied", "crop_cane", "honey_bottle", "crop_glow_berries", "fish_salmon"),
            List.of("mmon-compat:c8_doce_t1"), DISH),
        new Effect("c9_banquete", COOKING, "Banquete (assado)",
            List.of("roast", "feast", "cooked_chicken", "cooked_porkchop", "cooked_rabbit", "carne_galinha", "carne_raposa"),
            List.of("mmon-compat:c9_banquete_t1", "minecraft:cooked_chicken"), FEAST),
        new Effect("c10_discricao", COOKING, "Prato de cogumelo",
            List.of("base_fungo", "=brown_mushroom", "=red_mushroom", "=crimson_fungus", "=warped_fungus",
                    "crop_brown_mushroom", "crop_red_mushroom", "fungus", "fish_tropical"),
            List.of("mmon-compat:c10_fungo_t1", "minecraft:mushroom_stew"), DISH),
        new Effect("c11_mao_de_bicho", COOKING, "Prato de ovo/leite",
            List.of("base_omelete", "=egg", "omelet", "cheese", "=milk_bucket", "carne_tatu", "carne_ovelha",
                    "fish_puffer", "=cooked_cod"),
            List.of("mmon-compat:c11_omelete_t1"), DISH),
        new Effect("c12_labia", COOKING, "Sobremesa",
            List.of("base_torta", "$pie", "$cake", "cookie", "tart", "crop_pumpkin", "fruit_copa"),
            List.of("mmon-compat:c12_torta_t1", "minecraft:cookie"), DISH),

        // ═══════════════ ALQUIMIA ═══════════════
        new Effect("a1_vigor", ALCHEMY, "Tônico de vigor",
            List.of("fruit_tronco", "fish_salmon", "crop_carrot", "=apple"),
            List.of("mmon-compat:a1_vigor_t1", "mmon-compat:fruit_tronco_t1"), POTION),
        new Effect("a2_robustez", ALCHEMY, "Tônico de osso",
            List.of("=bone", "fish_cod", "=turtle_scute", "=armadillo_scute", "crop_potato", "crop_beetroot"),
            List.of("mmon-compat:a2_robustez_t1", "minecraft:bone"), POTION),
        new Effect("a3_forca", ALCHEMY, "Extrato de força",
            List.of("=spider_eye", "carne_urso", "carne_vaca", "=blaze_powder", "crop_wheat"),
            List.of("mmon-compat:a3_forca_t1", "minecraft:spider_eye"), POTION),
        new Effect("a4_precisao", ALCHEMY, "Chá do falcão",
            List.of("$tea", "crop_torchflower", "=string", "fish_tropical", "crop_bamboo"),
            List.of("mmon-compat:a4_precisao_t1", "mmon-compat:crop_torchflower_t4"), POTION),
        new Effect("a5_foco", ALCHEMY, "Néctar do foco",
            List.of("fruit_copa", "crop_glow_berries", "=amethyst_shard", "=sugar", "crop_red_mushroom"),
            List.of("mmon-compat:a5_foco_t1", "mmon-compat:fruit_copa_t1"), POTION),
        new Effect("a6_folego", ALCHEMY, "Café da prontidão",
            List.of("=cocoa_beans", "=dried_kelp", "crop_kelp", "crop_brown_mushroom", "carne_galinha", "carne_raposa"),
            List.of("mmon-compat:a6_folego_t1"), POTION),
        new Effect("a7_voracidade", ALCHEMY, "Molho voraz",
            List.of("rotten_flesh", "=dragon_breath", "fish_puffer", "=fermented_spider_eye", "crop_berries"),
            List.of("mmon-compat:a7_voracidade_t1", "minecraft:rotten_flesh"), POTION),
        new Effect("a8_eco_arcano", ALCHEMY, "Chá de chorus",
            List.of("=chorus_fruit", "=popped_chorus_fruit", "crop_chorus", "fruit_pendente", "crop_pumpkin"),
            List.of("mmon-compat:a8_eco_arcano_t1", "minecraft:chorus_fruit"), POTION),
        new Effect("a9_coragem", ALCHEMY, "Grog/Destilado",
            List.of("grog", "honey_bottle", "crop_cane", "crop_melon", "carne_porco", "carne_cabra"),
            List.of("mmon-compat:a9_coragem_t1"), POTION),
        new Effect("a10_celeridade", ALCHEMY, "Refresco célere",
            List.of("fruit_arbusto", "=feather", "=rabbit_foot", "crop_cane"),
            List.of("mmon-compat:a10_celeridade_t1", "mmon-compat:fruit_arbusto_t1"), POTION),
        new Effect("a11_panaceia", ALCHEMY, "Tônico de leite",
            List.of("=milk_bucket", "=glistering_melon_slice", "crop_melon", "crop_potato", "carne_coelho", "carne_cavalo"),
            List.of("mmon-compat:a11_panaceia_t1"), POTION),
        new Effect("a12_prospector", ALCHEMY, "Infusão do prospector",
            List.of("=raw_copper", "=raw_iron", "=glowstone_dust", "crop_wart", "carne_tatu", "carne_ovelha"),
            List.of("mmon-compat:a12_prospector_t1", "minecraft:raw_copper"), POTION)
    );

    public static List<Effect> effectsFor(String kind) {
        List<Effect> out = new ArrayList<>();
        // An unknown or null kind gives an empty list. Each call builds a new mutable list, so
        // callers may change it without touching EFFECTS.
        for (Effect e : EFFECTS) if (e.kind().equals(kind)) out.add(e);
        return out;
    }

    public static Effect effectById(String id) {
        // Returns the first match and null when none matches. Recipe ids in EFFECTS are distinct,
        // so the first match is the only one.
        for (Effect e : EFFECTS) if (e.id().equals(id)) return e;
        return null;
    }

    /** Reagentes até o tier dado que a cozinha aceita, com efeito conhecido e item existente. */
    public static List<Reagents.Reagent> reagentsUpTo(int maxTier) {
        List<Reagents.Reagent> out = new ArrayList<>();
        for (Reagents.Reagent r : Reagents.upToTier(maxTier)) {
            // The cheap key checks run before the registry lookup. A reagent whose item id is not
            // registered is dropped here instead of failing later.
            if (!cozinhaAceita(r.key())) continue;         // catraca: reagente não aceito, não cozinha
            if (ReagentFoodEffects.get(r.key()) == null) continue;   // só reagente COM efeito conhecido
            if (net.minecraft.class_7923.field_41178
                    .method_17966(Reagents.itemId(r.key())).isEmpty()) continue;
            out.add(r);
        }
        return out;
    }

    /** CATRACA: o reagente entra na cozinha? Caça e couro ({@code hide_}) sempre; os demais só se
     *  adotados em Reagents, além de ametista e lápis-lazúli. */
    public static boolean cozinhaAceita(String reagentKey) {
        if (reagentKey == null) return false;
        // Hunt reagents and every "hide_" key pass whether or not Reagents adopted them.
        if (ModMobReagents.isHuntReagent(reagentKey) || reagentKey.startsWith("hide_")) return true;
        if (Reagents.adotadoPor(reagentKey) != null) return true;
        // Exceções fixas: ametista e lápis-lazúli.
        return "amethyst".equals(reagentKey) || "lapis_lazuli".equals(reagentKey);
    }

    /** Temperos da família até o tier dado ({@link Seasonings}). */
    public static List<Seasonings.Seasoning> temperosUpTo(String kind, int maxTier) {
        return Seasonings.upToTier(kind, maxTier);
    }

    // ── Regras de craft: cálculos e custos.
    /** Tier do BUFF = média arredondada dos tiers do reagente e do tempero. */
    public static int buffTier(int reagentTier, int temperoTier) {
        // Float division keeps the half. For tiers 3 and 4, 3.5 rounds to 4, where integer (3+4)/2
        // would give 3. Math.round rounds halves up, so 2 and 3 give 3.
        return Math.round((reagentTier + temperoTier) / 2.0f);
    }
    /** Duração: média dos tiers do prato, reagente e tempero (mínimo 1) × duração-base. */
    public static int duration(Effect e, int dishTier, int reagentTier, int temperoTier) {
        // Example: a DISH (60) with tiers 2, 3 and 4 averages 3, giving 180. A SNACK (40) with
        // tiers 1, 1 and 2 averages 1.33, giving 53.
        double avg = (dishTier + reagentTier + temperoTier) / 3.0;
        // An average below 1, such as all tiers at 0, is raised to 1, so the result is never below
        // the base duration.
        return (int) Math.round(Math.max(1.0, avg) * e.duration());
    }
    /** CATRACA de receita: o maior dos tiers do prato, do reagente e do tempero. */
    public static int gateTier(int dishTier, int reagentTier, int temperoTier) {
        // Example: tiers 2, 5 and 3 give 5. The highest of the three decides the gate, not their
        // average.
        return Math.max(dishTier, Math.max(reagentTier, temperoTier));
    }
    /** Custo de subir o tempero ao tier novo: 6× o custo do ForgeCatalog. */
    public static int upgradeTemperoCost(int novoTier) { return 6 * ForgeCatalog.cost(novoTier); }
    /** Custo de subir o reagente ao tier novo: 3× o custo do ForgeCatalog. */
    public static int upgradeReagentCost(int novoTier) { return 3 * ForgeCatalog.cost(novoTier); }
    /** Tier do reagente no prato, limitado a 9. */
    public static int upgradeReagentTier(int novoTier) { return Math.min(novoTier, 9); }

    /** Resolve um id de item ("namespace:caminho"); item vazio se o id é inválido ou não existe. */
    public static net.minecraft.class_1792 resolve(String id) {
        // A malformed id parses to null and falls back to the same empty item as an unregistered
        // one, so callers cannot tell the two cases apart.
        net.minecraft.class_2960 pid = net.minecraft.class_2960.method_12829(id);
        return pid == null ? net.minecraft.class_1802.field_8162
                : net.minecraft.class_7923.field_41178.method_17966(pid).orElse(net.minecraft.class_1802.field_8162);
    }
}
