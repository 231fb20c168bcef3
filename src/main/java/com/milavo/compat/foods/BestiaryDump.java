/*
 * On server start, when the scaling config exists and is enabled, renders a Markdown catalogue and
 * overwrites BESTIARY.md in the game directory; failures are logged, not thrown. render writes
 * fixed explanatory text and then the hostile-variant table from variantsByBase. Each row's spawn
 * column comes from whereSpawns, which matches MobBiomeSpawns.ROSTERS against the config band. A
 * second table follows from animalVariantsByBase. Both tables are sorted by tier, then name.
 */
package com.milavo.compat.foods;

import com.milavo.compat.MMONCompat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;

/**
 * BESTIARY.md — o catálogo das variantes, gerado pelo código a partir do elenco do
 * MobBiomeSpawns e das variantes configuradas. Regrava a cada boot com o scaling ligado.
 * Spawn em estrutura (mansão, raide) é declarado, não inferido.
 */
public final class BestiaryDump {

    private BestiaryDump() {}

    /** Bases que nascem só em estrutura (ou invocadas), fora do ROSTERS — declaradas pro catálogo. */
    private static final Map<String, String> STRUCTURE_ONLY = Map.of(
            "minecraft:vex", "invocado",
            "minecraft:evoker", "mansão/raide",
            "minecraft:vindicator", "mansão/raide",
            "minecraft:ravager", "raide",
            "minecraft:breeze", "trial chamber",
            "minecraft:piglin_brute", "bastion"
    );

    /**
     * Each call adds another listener, so calling it twice writes the file twice per start.
     */
    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            try {
                MobScalingConfig cfg = MobScalingConfig.get();
                // A missing or disabled config leaves any earlier BESTIARY.md as it was.
                if (cfg == null || !cfg.enabled()) return;
                Path out = FabricLoader.getInstance().getGameDir().resolve("BESTIARY.md");
                Files.writeString(out, render(cfg));
                // The logged count is the number of roster biome keys, not of variants.
                MMONCompat.LOGGER.info("[MMON Mobs] BESTIARY.md regravado ({} biomas no elenco)",
                        MobBiomeSpawns.ROSTERS.size());
            } catch (Exception e) {
                MMONCompat.LOGGER.warn("[MMON Mobs] Falha regravando BESTIARY.md", e);
            }
        });
    }

    private static String render(MobScalingConfig cfg) {
        StringBuilder sb = new StringBuilder();
        sb.append("# Bestiário — variante × bioma × kit (gerado pelo servidor a cada boot)\n\n");
        // The band is printed as a number: with band 2 the rule reads "R−2 ≤ T ≤ R".
        sb.append("Uma variante de tier T aparece em biomas de tier R quando **R−").append(cfg.band())
                .append(" ≤ T ≤ R** (a banda), e só se a base dela estiver no ELENCO do bioma — 5 mobs por\n")
                .append("bioma, montados por TEMA (husk = quente, stray = frio…) e PAPEL (linha de frente +\n")
                .append("ranged + caster + skirmisher + flex), então cada área é um encontro coerente.\n")
                .append("As habilidades saem uma por vez, com 1.5s entre elas (GCD).\n\n");
        sb.append("O kit abaixo é o da versão NORMAL. Duas camadas somam habilidade da própria classe\n")
                .append("(`classExtraAbilities`): **elite** (raro, +1 hab, +50% HP, +25% dano) e **área ascendida**\n")
                .append("(+1 hab e +10 tiers). Um elite ascendido leva +2.\n\n");
        sb.append("O `[T N]` no nome do mob é o **tier** da variante (nível de player sugerido = tier×10),\n")
                .append("não um atributo do mob.\n\n");

        // Inverte (base → variantes) pras colunas da tabela.
        List<MobScalingConfig.Variant> hostis = new ArrayList<>();
        // Keyed by variant id, so variants sharing an id hold one entry, and the base seen last
        // wins.
        Map<MobScalingConfig.Variant, String> baseOf = new TreeMap<>(
                Comparator.comparing(MobScalingConfig.Variant::id));
        for (Map.Entry<String, List<MobScalingConfig.Variant>> e : cfg.variantsByBase().entrySet()) {
            for (MobScalingConfig.Variant v : e.getValue()) {
                hostis.add(v);
                baseOf.put(v, e.getKey());
            }
        }
        // List.sort is stable, so ties in both tier and name keep the iteration order of
        // variantsByBase.
        hostis.sort(Comparator.comparingInt(MobScalingConfig.Variant::tier)
                .thenComparing(MobScalingConfig.Variant::name));

        sb.append("| Mob | Base · classe | Onde nasce | Hab 1 | Hab 2 | Hab 3 |\n");
        sb.append("|---|---|---|---|---|---|\n");
        for (MobScalingConfig.Variant v : hostis) {
            String base = baseOf.get(v);
            // Only the "minecraft:" prefix is stripped; other namespaces stay in the cell.
            sb.append("| **").append(v.name()).append("** [T").append(v.tier()).append("] | `")
                    .append(base.replace("minecraft:", "")).append("` · ").append(v.classLabel())
                    .append(" | ").append(whereSpawns(cfg, base, v.tier())).append(" |");
            // Always three ability cells: missing ones show "—", and abilities past the third are
            // not shown.
            for (int i = 0; i < 3; i++) {
                sb.append(' ')
                        .append(i < v.abilities().size() ? v.abilities().get(i) : "—")
                        .append(" |");
            }
            sb.append('\n');
        }
        sb.append("\n_").append(hostis.size()).append(" variantes hostis._\n");

        // Animais vivem num pool à parte (Hunter): não têm coluna "onde nasce" — o kit,
        // a classe e o agressivo são o catálogo.
        List<MobScalingConfig.Variant> animais = new ArrayList<>();
        Map<MobScalingConfig.Variant, String> baseAnimal = new TreeMap<>(
                Comparator.comparing(MobScalingConfig.Variant::id));
        for (Map.Entry<String, List<MobScalingConfig.Variant>> e : cfg.animalVariantsByBase().entrySet()) {
            for (MobScalingConfig.Variant v : e.getValue()) {
                animais.add(v);
                baseAnimal.put(v, e.getKey());
            }
        }
        animais.sort(Comparator.comparingInt(MobScalingConfig.Variant::tier)
                .thenComparing(MobScalingConfig.Variant::name));
        sb.append("\n## Animais (Hunter)\n\n");
        sb.append("Pool separado: kit de PRESA (kick/flee/herd_call), spawn vanilla da espécie (sem elenco),\n")
                .append("animal sem variante fica intacto e filhote nunca escala. `agressivo` = revida ao apanhar.\n\n");
        // Unlike the hostile table, every ability is listed, joined by " · ", with no column
        // limit.
        sb.append("| Animal | Base · classe | Kit | Agressivo |\n|---|---|---|---|\n");
        for (MobScalingConfig.Variant v : animais) {
            sb.append("| **").append(v.name()).append("** [T").append(v.tier()).append("] | `")
                    .append(baseAnimal.get(v).replace("minecraft:", "")).append("` · ")
                    .append(v.classLabel()).append(" | ")
                    .append(String.join(" · ", v.abilities())).append(" | ")
                    .append(v.aggressive() ? "sim" : "—").append(" |\n");
        }
        sb.append("\n_").append(animais.size()).append(" variantes de animal._\n");
        return sb.toString();
    }

    /** Em que biomas a base deste tier nasce — resumido quando passa de 5. */
    private static String whereSpawns(MobScalingConfig cfg, String base, int tier) {
        List<String> biomas = new ArrayList<>();
        for (Map.Entry<String, MobBiomeSpawns.RosterEntry> e : MobBiomeSpawns.ROSTERS.entrySet()) {
            MobBiomeSpawns.RosterEntry r = e.getValue();
            // Keeps roster tiers R with T ≤ R ≤ T+band, the same rule as the header: tier 3 with
            // band 2 accepts biomes of tier 3, 4 and 5.
            if (r.tier() >= tier && r.tier() <= tier + cfg.band() && r.entities().contains(base)) {
                // Drops the namespace; a key without ':' gives indexOf −1, so the whole key is
                // kept. Equal paths from different namespaces are listed once.
                String nome = e.getKey().substring(e.getKey().indexOf(':') + 1);
                if (!biomas.contains(nome)) biomas.add(nome);
            }
        }
        // With no matching biome the cell falls back to the declared structure, or "—" when the
        // base is not declared.
        if (biomas.isEmpty()) {
            String estrutura = STRUCTURE_ONLY.get(base);
            return "_só onde a base nasce (" + (estrutura != null ? estrutura : "—") + ")_";
        }
        // Sorted alphabetically, so the three examples in the summary are the first three names.
        biomas.sort(String::compareTo);
        if (biomas.size() <= 5) {
            return String.join(", ", biomas);
        }
        // Reached only with six or more biomes, so indexes 0–2 exist. The upper tier is capped at
        // 10: tier 9 with band 2 prints "T9–T10".
        return biomas.size() + " biomas T" + tier + "–T"
                + Math.min(10, tier + cfg.band()) + " (ex.: "
                + biomas.get(0) + ", " + biomas.get(1) + ", " + biomas.get(2) + ")";
    }
}
