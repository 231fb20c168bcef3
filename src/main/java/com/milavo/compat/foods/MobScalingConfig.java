package com.milavo.compat.foods;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milavo.compat.MMONCompat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_5819;

public class MobScalingConfig {

    public record AbilityParams(double base, double levelStep, int radius, int baseCooldown,
                                int cdStep, int minCooldown) {
        public double magnitude(int level) { return base + level * levelStep; }
        /**
         * A baseCooldown of 0 or less means no cooldown. For example, base 100, cdStep 10 and
         * minCooldown 40 give 50 at level 5 and 40 from level 6 up.
         */
        public int cooldown(int level) {
            if (baseCooldown <= 0) return 0;
            return Math.max(minCooldown, baseCooldown - level * cdStep);
        }
    }

    public record Variant(String id, String name, List<String> classes, List<String> abilities,
                          int tier, int weight, List<String> drops, boolean aggressive) {
        /**
         * An empty class list gives an empty label.
         */
        public String classLabel() { return String.join("/", classes); }
    }

    public record ForcedSpawn(String entity, int minTier, int maxTier, int weight, int min, int max,
                              String dimension) {}

    /** Passivas liberadas a partir de um tier de região. */
    public record PassiveTier(int minTier, List<String> passives) {}

    /**
     * Escala de uma passiva por tier da região.
     * valor = base + perTier*(tier-minTier), teto {@code cap}; zerada abaixo de minTier.
     */
    public record PassiveScale(int minTier, double base, double perTier, double cap) {
        /**
         * For example, minTier 3, base 1, perTier 0.5 and cap 2 give 1.0 at tier 3, 2.0 at tier 5
         * and still 2.0 at tier 6.
         */
        public double at(int tier) {
            if (tier < minTier) return 0;
            return Math.min(cap, base + perTier * (tier - minTier));
        }
    }

    private static final Gson GSON = new Gson();
    private static MobScalingConfig instance;

    private boolean enabled = false;
    private int minTier = 1;
    private int band = 2;
    private int plainWeight = 10;
    private int plainMaxTier = 10;
    private double dmgPerTier = 0.12;
    private double hpCurveBase = 0.6;
    private double hpCurvePerTier = 0.5;
    private double armorPerTier = 0.0;
    private double toughPerTier = 0.0;
    private double creeperRadiusPerTier = 0.0;
    private int creeperRadiusMax = 7;
    private long gcdBaseMs = 1500;
    private long gcdPerTierMs = 0;
    private long gcdMinMs = 600;
    private boolean nameTag = true;
    private boolean tierSuffix = false;
    private boolean glow = false;
    private final Set<String> excludeEntities = new HashSet<>();
    private final Map<String, List<Variant>> variantsByBase = new HashMap<>();
    private final Map<String, List<Variant>> animalVariantsByBase = new HashMap<>(); // pool de caça por tier
    private final Map<String, Variant> variantById = new HashMap<>();
    private final Map<String, String> baseOfVariant = new HashMap<>();
    private final Map<String, AbilityParams> abilities = new HashMap<>();
    private final List<ForcedSpawn> forcedSpawns = new ArrayList<>();
    // Identidade do bioma: themes = afinidade temática da espécie;
    // role = papel no ecossistema (predador|herbivoro|flex).
    private final Map<String, List<String>> speciesThemes = new HashMap<>();
    private final Map<String, String> speciesRoles = new HashMap<>();
    private final List<String[]> biomeThemeKeywords = new ArrayList<>(); // {token, theme}
    private final List<PassiveTier> passivesByTier = new ArrayList<>();
    private final Map<String, PassiveScale> passiveScales = new HashMap<>();   // magnitude numérica por passiva
    private int maxForcedPerBiome = 5;
    private boolean exclusiveRoster = false;
    private int levelPerTier = 10;
    private int ascensionTierBonus = 10;
    private final Set<String> ascendedDimensions = new HashSet<>();
    private final Map<String, List<String>> classExtraAbilities = new HashMap<>();
    // Elite: chance, prefixo do nome e bônus de HP/dano.
    private double eliteChance = 0.08;
    private String elitePrefix = "\u00A76Elite ";
    private double eliteHpBonus = 0.5;
    private double eliteDmgBonus = 0.25;
    // Mortes por tier → progressão: bônus de XP de Profissão e de Classe.
    private double jobXpPerTier = 0.15;
    private double classXpPerTier = 0.5;
    // Chance do drop de ingrediente de craft e bônus para elites.
    private double reagentDropChance = 0.75;
    private double reagentEliteBonus = 0.25;
    // Parâmetros das passivas (bloco "passiveParams").
    private double thornsFrac = 0.3, auraDamage = 1.0, animalAttackBase = 2.0, animalAttackPerTier = 0.5;
    private double animalHpMult = 1.75;   // multiplicador de HP das faces animais
    private int elencoHostis = 4, elencoAnimais = 3, auraRadius = 4;
    // Pontuação de spawn por tier: base + perTier*tier.
    private double spawnRatingBase = 0.6, spawnRatingPerTier = 0.08;

    /**
     * This is null until load() has run at least once.
     */
    public static MobScalingConfig get() { return instance; }

    public boolean enabled() { return enabled; }
    /** Escala da magnitude da passiva {@code id} no {@code tier} (0 fora da faixa/desconhecida). */
    public double passiveScale(String id, int tier) {
        PassiveScale ps = passiveScales.get(id);
        return ps == null ? 0 : ps.at(tier);
    }
    /** Raio de explosão do Creeper por tier (3 = vanilla quando creeperRadiusPerTier <= 0). */
    public int creeperRadius(int tier) {
        if (creeperRadiusPerTier <= 0) return 3;
        // A negative tier counts as 0. For example, perTier 0.5 at tier 5 gives round(5.5) = 6,
        // capped by creeperRadiusMax.
        return Math.min(creeperRadiusMax, (int) Math.round(3 + Math.max(0, tier) * creeperRadiusPerTier));
    }
    /** Intervalo global (GCD) entre usos de habilidade, em ms; encurta por tier até gcdMinMs. */
    public long gcdMs(int tier) {
        // For example, base 1500, perTier 100 and min 600 give 1000 at tier 5 and 600 from tier 9
        // up.
        return Math.max(gcdMinMs, gcdBaseMs - Math.max(0, tier) * gcdPerTierMs);
    }
    public int minTier() { return minTier; }
    public double armorPerTier() { return armorPerTier; }
    public double toughPerTier() { return toughPerTier; }
    public double dmgPerTier() { return dmgPerTier; }
    /**
     * Curva do modificador de HP: base + perTier*t, t = tier clampado em [0,10].
     * Devolvida como modificador (curva - 1).
     */
    public double hpCurveModifier(int tier) {
        // With the defaults, tier 0 gives 0.6 - 1 = -0.4, tier 10 gives 0.6 + 5 - 1 = 4.6, and
        // tier 15 is clamped to the tier-10 value.
        int t = Math.max(0, Math.min(10, tier));
        return hpCurveBase + hpCurvePerTier * t - 1.0;
    }
    public boolean nameTag() { return nameTag; }
    public boolean tierSuffix() { return tierSuffix; }
    public boolean glow() { return glow; }
    /**
     * Exclusions are stored lowercased at load, so the lookup lowercases too. entityId must not be
     * null.
     */
    public boolean shouldScale(String entityId) { return !excludeEntities.contains(entityId.toLowerCase(Locale.ROOT)); }
    public AbilityParams ability(String id) { return id == null ? null : abilities.get(id); }
    public Variant variant(String id) { return id == null ? null : variantById.get(id); }
    public List<ForcedSpawn> forcedSpawns() { return forcedSpawns; }
    public int maxForcedPerBiome() { return maxForcedPerBiome; }
    /** Temas da espécie (afinidade de ecossistema); null = sem restrição. */
    public List<String> themesOf(String entityId) { return speciesThemes.get(entityId.toLowerCase(Locale.ROOT)); }
    /** Papel no ecossistema: predador | herbivoro | flex (default flex). */
    public String roleOf(String entityId) { return speciesRoles.getOrDefault(entityId.toLowerCase(Locale.ROOT), "flex"); }
    /** Temas do bioma derivados por substring do id. SEMPRE devolve ao menos "temperate". */
    public Set<String> biomeThemes(String biomeId) {
        Set<String> out = new LinkedHashSet<>();
        // biomeId is matched as given, not lowercased, so tokens must match its case. A theme hit
        // by several tokens is added once, in keyword order.
        for (String[] kw : biomeThemeKeywords) if (biomeId.contains(kw[0])) out.add(kw[1]);
        if (out.isEmpty()) out.add("temperate");
        return out;
    }
    public Map<String, List<Variant>> variantsByBase() { return variantsByBase; }
    public Map<String, List<Variant>> animalVariantsByBase() { return animalVariantsByBase; }
    public int band() { return band; }
    public boolean exclusiveRoster() { return exclusiveRoster; }
    /** Level de player correspondente a um tier de inimigo. */
    public int playerLevelFor(int tier) { return tier * levelPerTier; }
    /** true se a dimensão conta +tier ao mobTier. */
    public boolean isAscended(String dimensionId) {
        return ascendedDimensions.contains(dimensionId.toLowerCase(Locale.ROOT));
    }
    public int ascensionTierBonus() { return ascensionTierBonus; }
    /** Primeira habilidade extra das classes que ainda não está em {@code current}; null se nenhuma. */
    public String classExtraFor(List<String> classes, List<String> current) {
        if (classes == null) return null;
        // Classes are checked in list order, and a null current treats every extra as missing.
        for (String cls : classes)
            for (String extra : classExtraAbilities.getOrDefault(cls.toLowerCase(Locale.ROOT), List.of()))
                if (current == null || !current.contains(extra)) return extra;
        return null;
    }
    /** Multiplicador de HP das faces animais. */
    public double animalHpMult() { return animalHpMult; }
    /** Dano de ataque da face animal do {@code tier} (mínimo 0.5). */
    public float animalAttackDamage(int tier) {
        // A negative tier is not clamped here. Only the 0.5 floor applies.
        return (float) Math.max(0.5, animalAttackBase + animalAttackPerTier * tier);
    }
    /** Pontuação de spawn por tier (mínimo 0.2). */
    public double spawnRating(int tier) {
        // With the defaults, tier 10 gives 0.6 + 0.8 = 1.4.
        return Math.max(0.2, spawnRatingBase + spawnRatingPerTier * Math.max(0, tier));
    }
    public double eliteChance() { return eliteChance; }
    public String elitePrefix() { return elitePrefix; }
    public double eliteHpBonus() { return eliteHpBonus; }
    public double eliteDmgBonus() { return eliteDmgBonus; }
    /** Bônus de XP de Profissão por tier da região (fórmula = 1 + tier * jobXpPerTier). */
    public double jobXpPerTier() { return jobXpPerTier; }
    /** Chance base do drop de ingrediente de craft (elite recebe +reagentEliteBonus). */
    public double reagentDropChance() { return reagentDropChance; }
    public double reagentEliteBonus() { return reagentEliteBonus; }
    /** Fração do dano devolvida pelo espinho. */
    public double thornsFrac() { return thornsFrac; }

    /**
     * Multiplicador de ganho de XP de profissão por tier: 1 + tier * jobXpPerTier.
     *
     * @param tier 0 ou menos (ou scaling desligado) → 1.0
     */
    public static double xpMultiplierForTier(int tier) {
        // Reads instance once, so a reload in between cannot mix two configs. For example, tier 4
        // with 0.15 gives 1.6.
        MobScalingConfig cfg = instance;
        if (cfg == null || !cfg.enabled || tier <= 0) return 1.0;
        return 1.0 + tier * cfg.jobXpPerTier;
    }

    /**
     * Espelho de {@link #xpMultiplierForTier} para o XP de classe: 1 + tier * classXpPerTier.
     *
     * @param tier 0 ou menos (ou scaling desligado) → 1.0
     */
    public static double classXpMultiplierForTier(int tier) {
        // For example, tier 4 with the default 0.5 gives 3.0.
        MobScalingConfig cfg = instance;
        if (cfg == null || !cfg.enabled || tier <= 0) return 1.0;
        return 1.0 + tier * cfg.classXpPerTier;
    }

    /** Dano da passiva Aura de Calor. */
    public double auraDamage() { return auraDamage; }
    /** Raio da aura de calor (blocos). */
    public int auraRadius() { return auraRadius; }

    /** Passivas do tier da região: a faixa mais alta cujo minTier ainda é alcançado. */
    public List<String> passivesFor(int tier) {
        // This depends on load() sorting passivesByTier by minTier, which makes the first entry
        // above tier end the scan. A tier below every entry gets an empty list.
        List<String> result = Collections.emptyList();
        for (PassiveTier pt : passivesByTier) {
            if (tier < pt.minTier()) break;
            result = pt.passives();
        }
        return result;
    }

    public static void load() {
        MobScalingConfig cfg = new MobScalingConfig();
        Path path = FabricLoader.getInstance().getConfigDir().resolve("mmon-compat/mob_scaling.json");
        if (!Files.exists(path)) {
            MMONCompat.LOGGER.warn("[MMON Mobs] mob_scaling.json não encontrado em {} — mob scaling DESLIGADO", path);
            instance = cfg;
            return;
        }
        // Any exception, such as a missing required field or a non-numeric passivesByTier key,
        // throws away the partial config. In that case scaling is disabled with all defaults, not
        // half-loaded.
        try {
            JsonObject root = GSON.fromJson(Files.readString(path), JsonObject.class);
            cfg.enabled = getBool(root, "enabled", false);
            cfg.minTier = getInt(root, "minTier", 1);
            cfg.band = getInt(root, "band", 2);
            cfg.plainWeight = getInt(root, "plainWeight", 10);
            cfg.plainMaxTier = getInt(root, "plainMaxTier", 10);
            cfg.dmgPerTier = getDouble(root, "dmgPerTier", 0.12);
            cfg.armorPerTier = getDouble(root, "armorPerTier", 0.0);
            cfg.toughPerTier = getDouble(root, "toughPerTier", 0.0);
            cfg.creeperRadiusPerTier = getDouble(root, "creeperRadiusPerTier", 0.0);
            cfg.creeperRadiusMax = getInt(root, "creeperRadiusMax", 7);
            if (root.has("gcd")) {
                JsonObject g = root.getAsJsonObject("gcd");
                // Values are read as doubles and truncated to whole milliseconds.
                cfg.gcdBaseMs = (long) getDouble(g, "baseMs", 1500);
                cfg.gcdPerTierMs = (long) getDouble(g, "perTierMs", 0);
                cfg.gcdMinMs = (long) getDouble(g, "minMs", 600);
            }
            cfg.nameTag = getBool(root, "nameTag", true);
            cfg.tierSuffix = getBool(root, "tierSuffix", false);
            cfg.glow = getBool(root, "glow", false);

            // Entity, base, species, dimension and class keys are lowercased at load. Ability ids
            // and passive scale ids keep their case.
            if (root.has("excludeEntities"))
                for (JsonElement el : root.getAsJsonArray("excludeEntities"))
                    cfg.excludeEntities.add(el.getAsString().toLowerCase(Locale.ROOT));

            if (root.has("variants")) {
                for (Map.Entry<String, JsonElement> baseEntry : root.getAsJsonObject("variants").entrySet()) {
                    String base = baseEntry.getKey().toLowerCase(Locale.ROOT);
                    List<Variant> list = new ArrayList<>();
                    for (JsonElement el : baseEntry.getValue().getAsJsonArray()) {
                        JsonObject o = el.getAsJsonObject();
                        // id, name and tier are required, and a missing one fails the whole load.
                        // variantById and baseOfVariant are keyed by id alone and shared with
                        // animal variants, so a repeated id keeps the last one read. The per-base
                        // list still holds both.
                        Variant v = new Variant(o.get("id").getAsString(), o.get("name").getAsString(),
                                getStrings(o, "classes"), getAbilities(o), o.get("tier").getAsInt(),
                                getInt(o, "weight", 1), getStrings(o, "drops"), getBool(o, "aggressive", false));
                        list.add(v);
                        cfg.variantById.put(v.id(), v);
                        cfg.baseOfVariant.put(v.id(), base);
                    }
                    cfg.variantsByBase.put(base, list);
                }
            }
            if (root.has("animalVariants")) {
                for (Map.Entry<String, JsonElement> baseEntry : root.getAsJsonObject("animalVariants").entrySet()) {
                    String base = baseEntry.getKey().toLowerCase(Locale.ROOT);
                    List<Variant> list = new ArrayList<>();
                    for (JsonElement el : baseEntry.getValue().getAsJsonArray()) {
                        JsonObject o = el.getAsJsonObject();
                        Variant v = new Variant(o.get("id").getAsString(), o.get("name").getAsString(),
                                getStrings(o, "classes"), getAbilities(o), o.get("tier").getAsInt(),
                                getInt(o, "weight", 1), getStrings(o, "drops"), getBool(o, "aggressive", false));
                        list.add(v);
                        cfg.variantById.put(v.id(), v);
                        cfg.baseOfVariant.put(v.id(), base);
                    }
                    cfg.animalVariantsByBase.put(base, list);
                }
            }
            if (root.has("abilities"))
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("abilities").entrySet()) {
                    JsonObject o = e.getValue().getAsJsonObject();
                    cfg.abilities.put(e.getKey(), new AbilityParams(getDouble(o, "base", 0), getDouble(o, "levelStep", 0),
                            getInt(o, "radius", 0), getInt(o, "baseCooldown", 0), getInt(o, "cdStep", 0), getInt(o, "minCooldown", 0)));
                }
            if (root.has("forcedSpawns"))
                for (JsonElement el : root.getAsJsonArray("forcedSpawns")) {
                    JsonObject o = el.getAsJsonObject();
                    cfg.forcedSpawns.add(new ForcedSpawn(o.get("entity").getAsString(), getInt(o, "minTier", 0),
                            getInt(o, "maxTier", 10), getInt(o, "weight", 10), getInt(o, "min", 1), getInt(o, "max", 1),
                            o.has("dimension") ? o.get("dimension").getAsString() : "overworld"));
                }
            if (root.has("speciesThemes"))
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("speciesThemes").entrySet()) {
                    List<String> list = new ArrayList<>();
                    for (JsonElement el : e.getValue().getAsJsonArray()) list.add(el.getAsString());
                    cfg.speciesThemes.put(e.getKey().toLowerCase(Locale.ROOT), list);
                }
            if (root.has("speciesRoles"))
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("speciesRoles").entrySet())
                    cfg.speciesRoles.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().getAsString());
            if (root.has("biomeThemes"))
                for (JsonElement el : root.getAsJsonArray("biomeThemes")) {
                    JsonObject o = el.getAsJsonObject();
                    cfg.biomeThemeKeywords.add(new String[]{o.get("token").getAsString(), o.get("theme").getAsString()});
                }
            // A missing cap defaults to Double.MAX_VALUE, which leaves the passive uncapped.
            if (root.has("passivasEscala"))
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("passivasEscala").entrySet()) {
                    if (!e.getValue().isJsonObject()) continue;     // entradas que não são objeto são ignoradas
                    JsonObject o = e.getValue().getAsJsonObject();
                    cfg.passiveScales.put(e.getKey(), new PassiveScale(getInt(o, "minTier", 0),
                            getDouble(o, "base", 0), getDouble(o, "perTier", 0), getDouble(o, "cap", Double.MAX_VALUE)));
                }
            if (root.has("passivesByTier")) {
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("passivesByTier").entrySet()) {
                    List<String> ps = new ArrayList<>();
                    for (JsonElement el : e.getValue().getAsJsonArray()) ps.add(el.getAsString());
                    // Keys are tier numbers in text form, and a non-numeric key fails the whole
                    // load.
                    cfg.passivesByTier.add(new PassiveTier(Integer.parseInt(e.getKey()), ps));
                }
                cfg.passivesByTier.sort((first, second) -> Integer.compare(first.minTier(), second.minTier()));
            }
            cfg.jobXpPerTier = getDouble(root, "jobXpPerTier", 0.15);
            cfg.classXpPerTier = getDouble(root, "classXpPerTier", 0.5);
            cfg.maxForcedPerBiome = getInt(root, "maxForcedPerBiome", 5);
            cfg.exclusiveRoster = getBool(root, "exclusiveRoster", false);
            cfg.levelPerTier = getInt(root, "levelPerTier", 10);
            if (root.has("reagentDrop")) {
                JsonObject rd = root.getAsJsonObject("reagentDrop");
                cfg.reagentDropChance = getDouble(rd, "chance", 0.75);
                cfg.reagentEliteBonus = getDouble(rd, "eliteBonus", 0.25);
            }
            if (root.has("ascension")) {
                JsonObject asc = root.getAsJsonObject("ascension");
                cfg.ascensionTierBonus = getInt(asc, "tierBonus", 10);
                if (asc.has("dimensions"))
                    for (JsonElement el : asc.getAsJsonArray("dimensions"))
                        cfg.ascendedDimensions.add(el.getAsString().toLowerCase(Locale.ROOT));
            }
            if (root.has("classExtraAbilities"))
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("classExtraAbilities").entrySet()) {
                    List<String> list = new ArrayList<>();
                    for (JsonElement el : e.getValue().getAsJsonArray()) list.add(el.getAsString());
                    cfg.classExtraAbilities.put(e.getKey().toLowerCase(Locale.ROOT), list);
                }
            if (root.has("elite")) {
                JsonObject el = root.getAsJsonObject("elite");
                cfg.eliteChance = getDouble(el, "chance", 0.08);
                cfg.elitePrefix = el.has("namePrefix") ? el.get("namePrefix").getAsString() : "\u00A76Elite ";
                cfg.eliteHpBonus = getDouble(el, "hpBonus", 0.5);
                cfg.eliteDmgBonus = getDouble(el, "dmgBonus", 0.25);
            }
            // Read before hpCurve, so hpCurve.perTier wins when both are present.
            if (root.has("hpPerTier")) {            // legado: vocabulário antigo
                cfg.hpCurvePerTier = getDouble(root, "hpPerTier", cfg.hpCurvePerTier);
                MMONCompat.LOGGER.warn("[mob_scaling] 'hpPerTier' é legado: usando como hpCurve.perTier={} — mova pro bloco hpCurve", cfg.hpCurvePerTier);
            }
            if (root.has("hpCurve")) {
                JsonObject hc = root.getAsJsonObject("hpCurve");
                cfg.hpCurveBase = getDouble(hc, "base", cfg.hpCurveBase);
                cfg.hpCurvePerTier = getDouble(hc, "perTier", cfg.hpCurvePerTier);
            }
            if (root.has("tierMix")) {              // pesos do mix por distância de tier
                JsonArray tm = root.getAsJsonArray("tierMix");
                // This replaces the default table in full, so the array length sets how many
                // distances get explicit weights.
                cfg.tierMixW = new int[tm.size()];
                for (int i = 0; i < tm.size(); i++) cfg.tierMixW[i] = tm.get(i).getAsInt();
            }
            if (root.has("spawnRating")) {
                JsonObject sr = root.getAsJsonObject("spawnRating");
                cfg.spawnRatingBase = getDouble(sr, "base", 0.6);
                cfg.spawnRatingPerTier = getDouble(sr, "perTier", 0.08);
            }
            if (root.has("passiveParams")) {
                JsonObject pp = root.getAsJsonObject("passiveParams");
                cfg.thornsFrac = getDouble(pp, "thornsFrac", 0.3);
                cfg.auraDamage = getDouble(pp, "auraDamage", 1.0);
                cfg.animalAttackBase = getDouble(pp, "animalAttackBase", 2.0);
                cfg.animalAttackPerTier = getDouble(pp, "animalAttackPerTier", 0.5);
                cfg.auraRadius = getInt(pp, "auraRadius", 4);
            }
            cfg.animalHpMult = getDouble(root, "animalHpMult", 1.75);
            cfg.elencoHostis = getInt(root, "elencoHostis", 4);
            cfg.elencoAnimais = getInt(root, "elencoAnimais", 3);
            MMONCompat.LOGGER.info("[MMON Mobs] mob_scaling.json: {} (minTier {}, banda {}, {} bases / {} variantes, {} abilities, {} tiers de passiva)",
                    cfg.enabled ? "LIGADO" : "desligado", cfg.minTier, cfg.band, cfg.variantsByBase.size(),
                    cfg.variantById.size(), cfg.abilities.size(), cfg.passivesByTier.size());
        } catch (Exception e) {
            MMONCompat.LOGGER.error("[MMON Mobs] Falha lendo mob_scaling.json — mob scaling DESLIGADO", e);
            cfg = new MobScalingConfig();
        }
        // Assigned only once parsing has finished, so readers of instance never see a half-built
        // config.
        instance = cfg;
    }

    /** Seleção hostil SEM bioma. null = sem troca (variante plana / não é base). */
    public Variant selectVariant(String baseId, int regionTier, class_5819 rng) {
        return selectVariant(baseId, regionTier, rng, false);
    }

    /**
     * Sorteio de variante hostil com tier <= regionTier, pesado por tierMix. Com {@code biomeId},
     * o elenco do bioma tem prioridade; senão o pool inteiro; por último, a variante mais fraca.
     */
    public Variant selectVariantForced(String baseId, int regionTier, class_5819 rng, String biomeId) {
        List<Variant> pool = variantsByBase.get(baseId.toLowerCase(Locale.ROOT));
        if (pool == null || pool.isEmpty()) return null;
        // Dois passes: (1) só o ELENCO do bioma; (2) se o elenco não oferece nada que caiba no
        // tier desta posição, o pool inteiro.
        for (int passe = 0; passe < 2; passe++) {
            List<Variant> eligible = new ArrayList<>();
            List<Integer> pesos = new ArrayList<>();
            int total = 0;
            for (Variant v : pool) {
                if (v.tier() > regionTier) continue;
                // elenco is cached per biome, tier and pool, so calling it once per variant costs
                // one map lookup after the first time.
                if (passe == 0 && biomeId != null && !elenco(biomeId, v.tier(), false).contains(v.id())) continue;
                eligible.add(v);
                // Peso = weight * tierMix pela distância até o tier da região (mínimo 1).
                int p = Math.max(1, Math.max(0, v.weight()) * Math.max(1, tierMix(regionTier - v.tier())));
                pesos.add(p);
                total += p;
            }
            if (eligible.isEmpty()) continue;
            int roll = rng.method_43048(total);
            for (int i = 0; i < eligible.size(); i++) {
                roll -= pesos.get(i);
                if (roll < 0) return eligible.get(i);
            }
            // The roll is matched against cumulative weights. This return is taken only if the
            // roll outlasts them all.
            return eligible.get(eligible.size() - 1);
        }
        // Último recurso (nada da espécie cabe no tier da região): a variante MAIS FRACA desta base.
        Variant menor = null;
        for (Variant v : pool) if (menor == null || v.tier() < menor.tier()) menor = v;
        return menor;
    }

    /** Sorteio sem bioma; {@code animal} escolhe o pool de caça. */
    public Variant selectVariant(String baseId, int regionTier, class_5819 rng, boolean animal) {
        return selectVariant(baseId, regionTier, rng, animal, null);
    }

    /**
     * Sorteio na faixa [regionTier - band, regionTier], pesado por tierMix. Com {@code biomeId},
     * o elenco do bioma tem prioridade. Na caça, plainWeight dá chance de não trocar (null).
     */
    public Variant selectVariant(String baseId, int regionTier, class_5819 rng, boolean animal, String biomeId) {
        List<Variant> pool = (animal ? animalVariantsByBase : variantsByBase).get(baseId.toLowerCase(Locale.ROOT));
        // The eligible band is inclusive on both ends. For example, regionTier 6 with band 2
        // allows tiers 4 to 6.
        int lo = regionTier - band;
        // The plain, no-swap share exists only for hunting pools and only up to plainMaxTier.
        // Hostile selection never returns null while an eligible variant has positive weight.
        int plain = animal && regionTier <= plainMaxTier ? plainWeight : 0;
        List<Variant> eligible = new ArrayList<>();
        List<Integer> pesos = new ArrayList<>();
        int total = plain;
        if (pool != null) {
            // Dois passes (vide selectVariantForced): elenco do bioma primeiro; pool inteiro só se
            // o elenco esvaziou nesta faixa de tier. Sem biomeId usa o pool direto.
            for (int passe = 0; passe < 2 && eligible.isEmpty(); passe++) {
                for (Variant v : pool) {
                    if (v.tier() < lo || v.tier() > regionTier) continue;
                    if (passe == 0 && biomeId != null && !elenco(biomeId, v.tier(), animal).contains(v.id())) continue;
                    eligible.add(v);
                    int p = Math.max(0, v.weight()) * tierMix(regionTier - v.tier());
                    pesos.add(p);
                    total += p;
                }
                if (biomeId == null) break;
            }
        }
        // total is 0 when no pool exists and plain is 0, or when every eligible weight is 0.
        if (total <= 0) return null;
        int roll = rng.method_43048(total);
        // For example, plainWeight 10 and one variant at the region tier with weight 1 (1 * 60 =
        // 60) give total 70, so 10 of 70 rolls keep the plain mob.
        if (roll < plain) return null;           // sem variante (plain só na caça)
        roll -= plain;
        for (int i = 0; i < eligible.size(); i++) {
            roll -= pesos.get(i);
            if (roll < 0) return eligible.get(i);
        }
        return null;
    }

    /** Pesos do mix de tier por distância da região (config "tierMix"; além do fim → cauda = último/2). */
    private int[] tierMixW = {60, 30, 10};
    private int tierMix(int dist) {
        // A variant above the region tier gets weight 0. Past the end of the table the weight is
        // half the last entry, at least 1. With {60, 30, 10}, every distance of 3 or more gets 5.
        if (dist < 0) return 0;
        return dist < tierMixW.length ? tierMixW[dist] : Math.max(1, tierMixW[tierMixW.length - 1] / 2);
    }

    // ELENCOS: cache por (bioma,tier,animal) de quais variantes o bioma CONTÉM.
    // Chave {@code "bioma|tier|animal"}. ConcurrentHashMap: acesso de várias threads.
    private final Map<String, Set<String>> elencoCache = new ConcurrentHashMap<>();

    /** Metade estável dos biomas (por hash do id): elenco com mais animais e menos hostis. */
    public static boolean animalHeavy(String biomeId) {
        // The mask clears the sign bit so the remainder is 0 or 1 even for a negative hash.
        // String.hashCode is fixed by the Java spec, so a biome id falls into the same half on
        // every run and every server.
        return (((biomeId + "|composicao").hashCode()) & 0x7fffffff) % 2 == 1;
    }

    /** Base de uma variante (espécie). */
    public String baseOf(String variantId) { return baseOfVariant.get(variantId); }

    /**
     * Elenco de VARIANTES que o bioma contém no tier — {@code elencoHostis} (hostis) ou
     * {@code elencoAnimais} (caça) variantes, ajustados por {@link #animalHeavy}, DETERMINÍSTICAS
     * por biomeId (hash), preferindo espécies afins ao bioma e distintas entre si. Se o tier tem
     * poucas variantes, o bioma entrega todas.
     *
     * @param animal true = pool animalVariants; false = variantes hostis
     */
    public Set<String> elenco(String biomeId, int tier, boolean animal) {
        // One cached roster per biome, tier and pool. The instance is replaced on every load(), so
        // a reload starts with an empty cache. The mapping function only reads config maps and
        // must never call elenco itself, because a nested computeIfAbsent on the same
        // ConcurrentHashMap is not allowed.
        return elencoCache.computeIfAbsent(biomeId + "|" + tier + "|" + animal, k -> {
            List<Variant> roster = new ArrayList<>();
            for (List<Variant> vs : (animal ? animalVariantsByBase : variantsByBase).values())
                for (Variant v : vs) if (v.tier() == tier) roster.add(v);
            // Ordena antes do shuffle: a ordem de iteração dos maps não é estável, e o resultado
            // deve depender só da seed.
            roster.sort(Comparator.comparing(Variant::id));
            boolean heavy = animalHeavy(biomeId);
            // With the defaults (4 hostile, 3 animals), an animal-heavy biome gets 3 hostile and 4
            // animal variants, and any other biome gets 4 and 3. The hostile count never drops
            // below 1.
            int pick = animal ? (heavy ? elencoAnimais + 1 : elencoAnimais)
                              : (heavy ? Math.max(1, elencoHostis - 1) : elencoHostis);
            // This also covers an empty roster: a tier with no variants yields an empty set, so
            // that tier is filtered out of the biome's first selection pass.
            if (roster.size() <= pick) {   // catálogo enxuto: o bioma entrega TUDO
                Set<String> all = new HashSet<>();
                for (Variant v : roster) all.add(v.id());
                return all;
            }
            // The seed includes the pool name, so the hostile and hunting rosters of the same
            // biome and tier are shuffled independently.
            long seed = (biomeId + (animal ? "|hunt" : "|slayer") + tier).hashCode();
            List<Integer> idx = new ArrayList<>();
            for (int i = 0; i < roster.size(); i++) idx.add(i);
            Collections.shuffle(idx, new Random(seed));
            // 4 passes: (0) espécie afim + espécie nova; (1) espécie afim, mesmo que repita;
            // (2) qualquer tema, espécie nova; (3) qualquer variante.
            Set<String> themes = biomeThemes(biomeId);
            LinkedHashSet<String> out = new LinkedHashSet<>();
            Set<String> especies = new HashSet<>();
            // Filters relax in pairs. Passes 0 and 1 require a shared theme, and passes 0 and 2
            // require a species not yet picked. A species with no configured themes always passes
            // the theme filter. The loop stops as soon as pick ids are chosen, so later passes run
            // only to fill what earlier ones could not.
            for (int passe = 0; passe < 4 && out.size() < pick; passe++) {
                boolean exigeTema = passe < 2, exigeEspecieNova = passe % 2 == 0;
                for (int i = 0; i < idx.size() && out.size() < pick; i++) {
                    Variant v = roster.get(idx.get(i));
                    // This skips ids already taken in an earlier, stricter pass so the same
                    // variant is not counted twice.
                    if (out.contains(v.id())) continue;
                    String base = baseOfVariant.get(v.id());
                    if (exigeEspecieNova && especies.contains(base)) continue;
                    if (exigeTema) {
                        List<String> st = themesOf(base);
                        if (st != null && st.stream().noneMatch(themes::contains)) continue;
                    }
                    out.add(v.id());
                    especies.add(base);
                }
            }
            return out;
        });
    }

    // ── helpers JSON ───────────────────────────────────────────────────────
    private static List<String> getStrings(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        if (o.has(k) && o.get(k).isJsonArray()) for (JsonElement el : o.getAsJsonArray(k)) out.add(el.getAsString());
        return out;
    }
    // Aceita o formato array ("abilities": [...]) e o singular legado ("ability": "id").
    private static List<String> getAbilities(JsonObject o) {
        List<String> list = getStrings(o, "abilities");
        if (list.isEmpty() && o.has("ability") && !o.get("ability").isJsonNull()) list.add(o.get("ability").getAsString());
        return list;
    }
    private static boolean getBool(JsonObject o, String k, boolean def) { return o.has(k) ? o.get(k).getAsBoolean() : def; }
    private static int getInt(JsonObject o, String k, int def) { return o.has(k) ? o.get(k).getAsInt() : def; }
    private static double getDouble(JsonObject o, String k, double def) { return o.has(k) ? o.get(k).getAsDouble() : def; }
}
