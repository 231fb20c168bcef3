package com.milavo.compat.foods;

import com.milavo.compat.MMONCompat;

import net.fabricmc.fabric.api.biome.v1.BiomeModification;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.biome.v1.ModificationPhase;
import net.minecraft.class_2960;

/**
 * Injeção de spawn por bioma POR TIER via BiomeModifications (Fabric API).
 *
 * Para cada bioma, monta o elenco de mobs do tier do bioma (regras de
 * forcedSpawns cujo bracket inclui o tier, ou o elenco da progressão em
 * tiers 1+) e adiciona os spawns com weight e tamanho de grupo escalados
 * pelo spawnRating do tier.
 */
public final class MobBiomeSpawns {
    private MobBiomeSpawns() {}

    /** Overworld/Nether/End via BiomeSelectors, sem parsear chave de dimensão. */
    private static String dimensionOf(net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext selection) {
        // Nether is tested before End, and any biome matching neither selector is treated as
        // overworld.
        if (net.fabricmc.fabric.api.biome.v1.BiomeSelectors.foundInTheNether().test(selection)) return "nether";
        if (net.fabricmc.fabric.api.biome.v1.BiomeSelectors.foundInTheEnd().test(selection)) return "end";
        return "overworld";
    }

    private static int biomasTocados   = 0;
    private static int biomasAlterados = 0;

    /**
     * Roster realmente injetado por bioma: tier do bioma, dimensão e os
     * entity ids do elenco final.
     */
    public record RosterEntry(int tier, String dim, java.util.List<String> entities) {}
    /**
     * Keyed by biome id and filled from the modification callback, so an id seen again replaces
     * its entry.
     */
    public static final java.util.Map<String, RosterEntry> ROSTERS =
            new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Elenco DETERMINÍSTICO por bioma (só quando passa do cap — senão os
     * elegíveis voltam como estão): UM por arquétipo
     * (frontline/ranged/caster/skirmisher) + fillers até o cap, na ordem do
     * hash bioma+entidade.
     */
    private static java.util.List<MobScalingConfig.ForcedSpawn> pickComposition(
            MobScalingConfig c, String biomeId,
            java.util.List<MobScalingConfig.ForcedSpawn> eligible,
            int cap) {
        // When the list fits, the caller's own list is returned rather than a copy. With cap 0 and
        // a non-empty list, the loops below add nothing and the result is empty.
        if (eligible.size() <= cap) return eligible;
        java.util.List<MobScalingConfig.ForcedSpawn> sorted = new java.util.ArrayList<>(eligible);
        // String.hashCode is fixed by the language, so a given biome and config pick the same cast
        // on every run.
        sorted.sort(java.util.Comparator.comparingInt(fs -> mix(biomeId, fs.entity())));
        var out = new java.util.ArrayList<MobScalingConfig.ForcedSpawn>();
        for (String role : java.util.List.of("frontline", "ranged", "caster", "skirmisher")) {
            if (out.size() >= cap) break;
            // One pick per role. A role with no candidate leaves its slot to the fillers. Among
            // equal theme rank, the earliest entry in hash order wins.
            sorted.stream().filter(fs -> !out.contains(fs) && role.equals(c.roleOf(fs.entity())))
                    // empate por arquétipo: biome-theme antes do genérico
                    .min(java.util.Comparator.comparingInt(
                            fs -> c.themesOf(fs.entity()) != null ? 0 : 1))
                    .ifPresent(out::add);
        }
        // Fillers come in hash order, skipping whatever the role pass already took.
        for (var fs : sorted) {
            if (out.size() >= cap) break;
            if (!out.contains(fs)) out.add(fs);
        }
        return out;
    }
    private static java.util.List<MobScalingConfig.ForcedSpawn> pickAnimals(
            MobScalingConfig c, String biomeId,
            java.util.List<MobScalingConfig.ForcedSpawn> eligible,
            int cap) {
        if (eligible.size() <= cap) return eligible;
        java.util.List<MobScalingConfig.ForcedSpawn> sorted = new java.util.ArrayList<>(eligible);
        // Themed entries sort first and hash order breaks ties, so a themed animal is never
        // dropped in favour of an unthemed one.
        sorted.sort(java.util.Comparator
                .comparingInt((MobScalingConfig.ForcedSpawn fs) ->
                        c.themesOf(fs.entity()) != null ? 0 : 1)   // biome-theme primeiro
                .thenComparingInt(fs -> mix(biomeId, fs.entity()))); // estável por bioma
        return new java.util.ArrayList<>(sorted.subList(0, cap));
    }

    /** Entidade registrada na categoria de spawn CREATURE. */
    private static boolean isCreature(String entityId) {
        // An id that does not resolve counts as not a creature, so it falls into the hostile list.
        return net.minecraft.class_7923.field_41177
                .method_17966(net.minecraft.class_2960.method_60654(entityId))
                .map(t -> t.method_5891() == net.minecraft.class_1311.field_6294)
                .orElse(false);
    }

    private static int mix(String biomeId, String entity) {
        // The mask clears the sign bit so results are never negative, which keeps % 2 at 0 or 1.
        // For example, -5 & 0x7fffffff = 2147483643.
        return (biomeId + "|" + entity).hashCode() & 0x7fffffff;
    }

    public static int biomasTocados()   { return biomasTocados; }
    public static int biomasAlterados() { return biomasAlterados; }

    public static void register() {
        var cfg = MobScalingConfig.get();
        // This check runs once at registration. The callback reads the config again, so the
        // enabled flag is applied per biome when modifications run.
        if (cfg == null || cfg.forcedSpawns().isEmpty()) {
            MMONCompat.LOGGER.info("[MMON Mobs] Sem forcedSpawns — injeção de spawn por bioma desativada");
            return;
        }

        BiomeModification mod = BiomeModifications.create(
                class_2960.method_60655("mmon-compat", "tier_spawns"));

        mod.add(ModificationPhase.ADDITIONS,
                BiomeSelectors.all(),
                (net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext selection,
                 net.fabricmc.fabric.api.biome.v1.BiomeModificationContext ctx) -> {
                    var c = MobScalingConfig.get();
                    if (c == null || !c.enabled()) return;

                    String biomeId = selection.getBiomeKey().method_29177().toString();
                    int tier = BiomeTiers.tierOf(biomeId);
                    String dim = dimensionOf(selection);
                    // biome-theme só vale na overworld
                    java.util.Set<String> themes = "overworld".equals(dim)
                            ? c.biomeThemes(biomeId) : java.util.Set.of();

                    // Elegíveis: tier dentro do bracket da regra + dimensão batendo
                    // + entidade existente no registry; na overworld, regra com
                    // biome-theme só passa se algum tema bate com o do bioma.
                    java.util.List<MobScalingConfig.ForcedSpawn> eligible = new java.util.ArrayList<>();
                    java.util.Set<String> seen = new java.util.HashSet<>();
                    for (var fs : c.forcedSpawns()) {
                        // Both tier bounds are inclusive.
                        if (tier < fs.minTier() || tier > fs.maxTier()) continue;
                        if (!("any".equals(fs.dimension()) || dim.equals(fs.dimension()))) continue;
                        if (net.minecraft.class_7923.field_41177
                                .method_17966(net.minecraft.class_2960.method_60654(fs.entity()))
                                .isEmpty()) continue;   // órfã: pulada SILENCIOSAMENTE
                        if ("overworld".equals(dim)) {
                            java.util.List<String> st = c.themesOf(fs.entity());
                            // A rule with no themes passes anywhere. A rule whose theme list is
                            // empty never passes in the overworld, because noneMatch on an empty
                            // stream is true.
                            if (st != null && st.stream().noneMatch(themes::contains)) continue;
                        }
                        // The first rule for an entity wins. Later rules for the same id are
                        // dropped whatever their weights. The comparison here is case-sensitive.
                        if (!seen.add(fs.entity())) continue;   // entidade repetida entra uma vez só
                        eligible.add(fs);
                    }

                    // Cap por bioma. Tier 1+: elenco vem da progressão (c.elenco);
                    // T0: composição por arquétipo entre os elegíveis + alguns animais.
                    int cap = Math.max(0, c.maxForcedPerBiome());
                    java.util.List<MobScalingConfig.ForcedSpawn> elenco;
                    // This branch builds its cast from the config progression and uses neither
                    // eligible nor cap.
                    if (tier >= 1) {
                        // regra de spawn por espécie (a primeira da dimensão vence)
                        var porEspecie = new java.util.HashMap<String, MobScalingConfig.ForcedSpawn>();
                        for (var fs : c.forcedSpawns()) {
                            if (!("any".equals(fs.dimension()) || dim.equals(fs.dimension()))) continue;
                            // Keys are lowercased, so the species lookups below match only
                            // lowercase species ids.
                            porEspecie.putIfAbsent(fs.entity().toLowerCase(java.util.Locale.ROOT), fs);
                        }
                        // espécies base das variantes do elenco do bioma, sem repetir
                        java.util.LinkedHashSet<String> especies = new java.util.LinkedHashSet<>();
                        // The insertion-ordered set puts species from the false list first and
                        // keeps each species once.
                        for (String vid : c.elenco(biomeId, tier, false)) {
                            String sp = c.baseOf(vid);
                            if (sp != null) especies.add(sp);
                        }
                        for (String vid : c.elenco(biomeId, tier, true))
                            { String sp = c.baseOf(vid); if (sp != null) especies.add(sp); }
                        elenco = new java.util.ArrayList<>();
                        for (String sp : especies) {
                            var fs = porEspecie.get(sp);
                            // Fora da overworld, espécie sem regra na dimensão fica
                            // de fora; na overworld entra com valores padrão.
                            if (!"overworld".equals(dim) && fs == null) continue;
                            if (net.minecraft.class_7923.field_41177
                                    .method_17966(net.minecraft.class_2960.method_60654(sp))
                                    .isEmpty()) continue;
                            // The 0..10 bracket replaces the rule's own. A species with no rule
                            // gets weight 12 and a group of 1 to 1.
                            elenco.add(fs != null
                                    ? new MobScalingConfig.ForcedSpawn(sp, 0, 10, fs.weight(), fs.min(), fs.max(), fs.dimension())
                                    : new MobScalingConfig.ForcedSpawn(sp, 0, 10, 12, 1, 1, "overworld"));
                        }
                        if (!"overworld".equals(dim)) {
                            // Nether/End: soma as regras da própria dimensão que
                            // cobrem o tier e ainda não estão no elenco.
                            java.util.Set<String> ja = new java.util.HashSet<>();
                            for (var fs : elenco) ja.add(fs.entity());
                            for (var fs : c.forcedSpawns()) {
                                // Only rules naming this exact dimension are added here; "any"
                                // rules are not.
                                if (dim.equals(fs.dimension())
                                        && tier >= fs.minTier() && tier <= fs.maxTier()
                                        && !net.minecraft.class_7923.field_41177
                                        .method_17966(net.minecraft.class_2960.method_60654(fs.entity()))
                                        .isEmpty()
                                        && ja.add(fs.entity()))
                                    elenco.add(new MobScalingConfig.ForcedSpawn(
                                            fs.entity(), 0, 10, fs.weight(),
                                            fs.min(), fs.max(), fs.dimension()));
                            }
                        }
                        // Overworld: hostis vanilla básicos sempre entram, com peso
                        // e grupo menores que os da regra deles.
                        if ("overworld".equals(dim)) {
                            java.util.Set<String> ja = new java.util.HashSet<>();
                            for (var fs : elenco) ja.add(fs.entity());
                            for (String sp : java.util.List.of(
                                    "minecraft:zombie", "minecraft:skeleton",
                                    "minecraft:spider", "minecraft:creeper")) {
                                if (ja.contains(sp)) continue;   // já está no elenco
                                var regra = porEspecie.get(sp);
                                // Worked example: a rule with weight 100, min 2, max 4 gives 50,
                                // 1, 3. Weight 15 gives max(10, 7) = 10. With no rule the result
                                // is 35, 1, 2. mx is never below mn.
                                int w = regra != null ? Math.max(10, regra.weight() / 2) : 35;
                                int mn = regra != null ? Math.max(1, regra.min() - 1) : 1;
                                int mx = regra != null ? Math.max(mn, regra.max() - 1) : 2;
                                elenco.add(new MobScalingConfig.ForcedSpawn(sp, 0, 10, w, mn, mx, "overworld"));
                            }
                        }
                    } else {
                    java.util.List<MobScalingConfig.ForcedSpawn> hostis = new java.util.ArrayList<>();
                    java.util.List<MobScalingConfig.ForcedSpawn> animais = new java.util.ArrayList<>();
                    for (var fs : eligible) {
                        (isCreature(fs.entity()) ? animais : hostis).add(fs);
                    }
                    // Animais contam no cap: 2 ou 3 por bioma (determinístico),
                    // sempre deixando ao menos uma vaga pros hostis.
                    int animalCap = animais.isEmpty() ? 0
                            : (mix(biomeId, "composicao") % 2 == 1 ? 3 : 2);
                    java.util.List<MobScalingConfig.ForcedSpawn> castAnimais =
                            pickAnimals(c, biomeId, animais,
                                    Math.min(animalCap, Math.max(0, cap - 1)));
                    java.util.List<MobScalingConfig.ForcedSpawn> castHostis =
                            pickComposition(c, biomeId, hostis,
                                    Math.max(0, cap - castAnimais.size()));
                    // Hostiles come first, and this order is kept in the added spawns and in
                    // ROSTERS.
                    elenco = new java.util.ArrayList<>(castHostis);
                    elenco.addAll(castAnimais);
                    }

                    double rating = c.spawnRating(tier);

                    // Roster exclusivo: remove monstros fora do elenco e animais
                    // das espécies base com variantes que ficaram fora do elenco.
                    if (c.exclusiveRoster()) {
                        var keep = new java.util.HashSet<net.minecraft.class_1299<?>>();
                        for (var fs : elenco) {
                            net.minecraft.class_7923.field_41177
                                    .method_17966(net.minecraft.class_2960.method_60654(fs.entity()))
                                    .ifPresent(keep::add);
                        }
                        var nossas = new java.util.HashSet<net.minecraft.class_1299<?>>();
                        for (String sp : c.animalVariantsByBase().keySet()) {
                            net.minecraft.class_7923.field_41177
                                    .method_17966(net.minecraft.class_2960.method_60654(sp))
                                    .ifPresent(nossas::add);
                        }
                        // Entries in group field_6302 go unless their type is in the cast. Entries
                        // in group field_6294 go only when their type is a variant base and
                        // outside the cast. Other groups are untouched.
                        ctx.getSpawnSettings().removeSpawns((group, entry) ->
                                (group == net.minecraft.class_1311.field_6302
                                        && !keep.contains(entry.field_9389))
                                || (group == net.minecraft.class_1311.field_6294
                                        && nossas.contains(entry.field_9389)
                                        && !keep.contains(entry.field_9389)));
                    }

                    for (var fs : elenco) {
                        var type = net.minecraft.class_7923.field_41177
                                .method_17966(net.minecraft.class_2960.method_60654(fs.entity()))
                                .orElseThrow();
                        // Weight 12 at rating 1.5 gives 18, and at 0.05 it rounds to 1. The floor
                        // is 1.
                        int weight = Math.max(1, (int) Math.round(fs.weight() * rating));
                        // Max 3 at rating 0.5 gives round(1.5) = 2. The group max is never below
                        // min.
                        int max = Math.max(fs.min(), (int) Math.round(fs.max() * rating));
                        // Each entry goes into the category the type itself reports, not a fixed
                        // group.
                        ctx.getSpawnSettings().addSpawn(type.method_5891(),
                                new net.minecraft.class_5483.class_1964(
                                        type, weight, fs.min(), max));
                    }

                    // Com animal no elenco, a chance de spawn de criaturas segue o
                    // rating do tier, entre 0.02 e 0.5.
                    boolean temAnimal = elenco.stream().anyMatch(fs -> isCreature(fs.entity()));
                    if (temAnimal) {
                        // Rating 2 gives 0.2. Rating 0.1 gives 0.01, raised to 0.02. Rating 10
                        // gives 1.0, capped at 0.5.
                        ctx.getSpawnSettings().setCreatureSpawnProbability(
                                (float) Math.min(0.5, Math.max(0.02, 0.1 * rating)));
                    }

                    ROSTERS.put(biomeId, new RosterEntry(tier, dim,
                            elenco.stream().map(MobScalingConfig.ForcedSpawn::entity).toList()));
                    biomasTocados++;
                    if (!elenco.isEmpty()) {
                        biomasAlterados++;
                        MMONCompat.LOGGER.info("[MMON Mobs][spawn] {} (T{}, {}, temas {}) -> {}",
                                biomeId, tier, dim, themes,
                                elenco.stream().map(MobScalingConfig.ForcedSpawn::entity).toList());
                    }
                });

        MMONCompat.LOGGER.info("[MMON Mobs] BiomeModifications: {} regras de spawn forçado por tier",
                cfg.forcedSpawns().size());
    }
}
