package com.milavo.compat.foods;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Ingredientes gastáveis de tempero. O tipo vem do {@code kind} da receita:
 * {@code "alchemy"} usa frutas ({@code fruit_}) e os demais usam crops
 * ({@code crop_}). Cada família junta os itens do mod com sufixo de tier
 * (T1–10) e alguns itens vanilla com tier fixo.
 */
public final class Seasonings {
    private Seasonings() {}

    /**
     * Anchored at the end of the path. Shared by all() and matches().
     */
    private static final Pattern TIER_SUFFIX = Pattern.compile("_t(\\d+)$");
    /// Cache por prefixo de família.
    private static final Map<String, List<Seasoning>> CACHE = new HashMap<>();

    /**
     * Ingrediente gastável.
     *
     * @param id   path no registry ({@code mmon-compat} ou {@code minecraft})
     * @param tier 1–10
     */
    public record Seasoning(String id, int tier) {
        /// Item do mod; senão o vanilla de mesmo path; senão ar.
        public class_1792 item() {
            // The mod namespace wins when both namespaces have the path; when neither has it, the
            // fallback item is returned.
            Optional<class_1792> nosso = class_7923.field_41178.method_17966(class_2960.method_60655("mmon-compat", id));
            if (nosso.isPresent()) return nosso.get();
            return class_7923.field_41178.method_17966(class_2960.method_60655("minecraft", id))
                    .orElse(class_1802.field_8162);
        }
    }

    /// Prefixo de path da família do {@code kind}.
    public static String prefixFor(String kind) {
        // Every kind other than "alchemy", null included, maps to crops.
        return "alchemy".equals(kind) ? "fruit_" : "crop_";
    }

    /// Itens vanilla com tier fixo para o assador.
    private static final Map<String, Integer> VANILLA_COOKER = Map.ofEntries(
            Map.entry("wheat", 1), Map.entry("carrot", 1), Map.entry("potato", 1),
            Map.entry("beetroot", 1),
            Map.entry("pumpkin", 2), Map.entry("melon_slice", 2),
            Map.entry("sugar_cane", 2), Map.entry("sweet_berries", 2),
            Map.entry("kelp", 3), Map.entry("bamboo", 3), Map.entry("cocoa_beans", 3),
            Map.entry("glow_berries", 3), Map.entry("brown_mushroom", 3),
            Map.entry("red_mushroom", 3));
    /// Itens vanilla com tier fixo para a alquimia.
    private static final Map<String, Integer> VANILLA_ALCH = Map.of(
            "apple", 1, "sweet_berries", 2, "melon_slice", 2,
            "glow_berries", 3, "torchflower", 4, "chorus_fruit", 7);

    private static Map<String, Integer> vanillaFor(String kind) {
        return "alchemy".equals(kind) ? VANILLA_ALCH : VANILLA_COOKER;
    }

    /** Rótulo da família ("fruta"/"crop"). */
    public static String familyLabel(String kind) {
        return "alchemy".equals(kind) ? "fruta" : "crop";
    }

    /** Todos os ingredientes da família, ordenados por tier — mod (denso por
     *  tier) + vanilla com tier mapeado. Resultado cacheado (imutável). */
    public static List<Seasoning> all(String kind) {
        // Keyed by prefix, so all non-alchemy kinds share one list. It is built on the first call,
        // and items registered later are not seen.
        return CACHE.computeIfAbsent(prefixFor(kind), prefix -> {
            List<Seasoning> out = new ArrayList<>();
            for (class_2960 id : class_7923.field_41178.method_10235()) {
                if (!"mmon-compat".equals(id.method_12836())) continue;
                String path = id.method_12832();
                if (!path.startsWith(prefix)) continue;
                var m = TIER_SUFFIX.matcher(path);
                if (!m.find()) continue;
                int tier = Integer.parseInt(m.group(1));
                // Mod items whose suffix lies outside 1–10 are left out.
                if (tier < 1 || tier > 10) continue;
                out.add(new Seasoning(path, tier));
            }
            // Vanilla entries are added by path with no registry check.
            for (var e : vanillaFor(kind).entrySet()) {
                out.add(new Seasoning(e.getKey(), e.getValue()));
            }
            // Ordena por tier e depois por id.
            out.sort(Comparator.comparingInt(Seasoning::tier).thenComparing(Seasoning::id));
            // The cached list is unmodifiable; upToTier and ofTier return fresh mutable copies.
            return List.copyOf(out);
        });
    }

    /** Ingredientes com {@code tier <= maxTier}. */
    public static List<Seasoning> upToTier(String kind, int maxTier) {
        List<Seasoning> out = new ArrayList<>();
        for (Seasoning s : all(kind)) if (s.tier() <= maxTier) out.add(s);
        return out;
    }

    /** Ingredientes EXATAMENTE no tier. */
    public static List<Seasoning> ofTier(String kind, int tier) {
        List<Seasoning> out = new ArrayList<>();
        for (Seasoning s : all(kind)) if (s.tier() == tier) out.add(s);
        return out;
    }

    /** Resolve pelo id (path ou namespaced); o namespace é ignorado. */
    public static Seasoning byId(String kind, String id) {
        if (id == null) return null;
        // "minecraft:wheat" and "mmon-compat:wheat" both resolve to "wheat". A mod and a vanilla
        // entry sharing a path return whichever sorts first.
        String key = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
        for (Seasoning s : all(kind)) if (s.id().equals(key)) return s;
        return null;
    }

    /** O stack é, EXATAMENTE, o ingrediente do tier na família? Vanilla casa
     *  pelo tier mapeado; do mod, pelo prefixo da família e sufixo de tier. */
    public static boolean matches(String kind, class_1799 stack, int tier) {
        if (stack == null || stack.method_7960()) return false;
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        String path = id.method_12832();
        if ("minecraft".equals(id.method_12836())) {
            Integer canon = vanillaFor(kind).get(path);
            // A vanilla item matches only the tier mapped in this kind's table; unmapped items
            // never match.
            return canon != null && canon == tier;
        }
        // Items from any other namespace never match.
        if (!"mmon-compat".equals(id.method_12836())) return false;
        if (!path.startsWith(prefixFor(kind))) return false;
        Matcher m = TIER_SUFFIX.matcher(path);
        return m.find() && Integer.parseInt(m.group(1)) == tier;
    }

}
