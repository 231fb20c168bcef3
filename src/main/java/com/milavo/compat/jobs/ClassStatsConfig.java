package com.milavo.compat.jobs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milavo.compat.MMONCompat;
import com.milavo.compat.MmonAttributes;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;

/**
 * Tabela de status por classe. A fonte da verdade é o {@code class_stats.json}, que o servidor
 * pode editar — alterar os valores das classes existentes e/ou adicionar novas classes. Na
 * primeira execução o arquivo é gravado com a tabela inicial.
 *
 * <p>max_health (1.0 = ♥0.5) · max_mana · armor_base (3.0 = ⛊1.5)
 * · armor_cap (30.0 = ⛊15) · damage_mult (1.0 = 100%) · spell_mult (1.0 = 100%)
 * · effect_duration_mult (1.0 = 100% — multiplicador da duração de habilidades/efeitos
 * temporários) · move_speed_mult (1.0 = 100%)
 * · pvp_damage_mult (1.6 = +60% — no PvP, independente da classe).
 */
public final class ClassStatsConfig {

    private ClassStatsConfig() {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Padrões de fábrica de cada chave de status. */
    public static final Map<String, Double> DEFAULTS;
    /**
     * Replaced wholesale by load.
     */
    private static Map<String, Double> defaults; // vindos do arquivo (chaves ausentes → DEFAULTS)
    private static Map<String, Map<String, Double>> byClass; // classId → chave → valor

    static {
        Map<String, Double> d = new LinkedHashMap<>();
        d.put("max_health", 20.0);       // ♥10
        d.put("max_mana", 20.0);
        d.put("armor_base", 0.0);
        d.put("armor_cap", 30.0);        // ⛊15
        d.put("damage_mult", 1.0);
        d.put("spell_mult", 1.0);
        d.put("effect_duration_mult", 1.0);
        d.put("move_speed_mult", 1.0);
        d.put("pvp_damage_mult", 1.6);
        // Map.copyOf makes DEFAULTS immutable, and its iteration order is unspecified, so a new
        // file does not list keys in the order above.
        DEFAULTS = Map.copyOf(d);
        defaults = new LinkedHashMap<>(DEFAULTS);
        byClass = new LinkedHashMap<>();
    }

    /** Tabela inicial usada quando o arquivo ainda não existe. */
    private static Map<String, Map<String, Double>> initialTable() {
        // Rows carry no pvp_damage_mult, so that value comes only from "defaults".
        Map<String, Map<String, Double>> t = new LinkedHashMap<>();
        //                              hp     mana   armor  cap  dmg   spell dur   speed
        t.put("warrior",   row(24, 20, 2,   32, 1.05, 1.00, 1.00, 1.00));
        t.put("berserker", row(24, 20, 0,   28, 1.15, 1.00, 1.00, 1.00));
        t.put("tank",      row(28, 20, 4,   40, 0.95, 1.00, 1.00, 0.95));
        t.put("assassin",  row(18, 20, 0,   24, 1.15, 1.00, 1.00, 1.10));
        t.put("joker",     row(20, 24, 0,   26, 1.00, 1.05, 1.10, 1.05));
        t.put("archer",    row(18, 20, 0,   24, 1.10, 1.00, 1.00, 1.05));
        t.put("monk",      row(22, 22, 1,   30, 1.05, 1.05, 1.05, 1.05));
        t.put("mage",      row(16, 40, 0,   22, 0.90, 1.20, 1.05, 1.00));
        t.put("healer",    row(20, 34, 0,   26, 0.90, 1.05, 1.25, 1.00));
        t.put("warlock",   row(18, 34, 0,   24, 0.95, 1.15, 1.10, 1.00));
        t.put("bardo",     row(20, 28, 0,   26, 0.95, 1.05, 1.15, 1.10));
        t.put("invoker",   row(20, 30, 0,   26, 1.00, 1.05, 1.05, 1.00));
        t.put("giant",     row(30, 20, 2,   36, 1.10, 0.90, 1.00, 0.92));
        t.put("butcher",   row(24, 20, 0,   28, 1.12, 0.95, 1.00, 1.05));
        t.put("reaper",    row(22, 24, 0,   26, 1.15, 1.05, 1.00, 1.00));
        t.put("keeper",    row(28, 22, 4,   40, 0.90, 1.00, 1.10, 0.95));
        t.put("marcher",   row(24, 26, 1,   30, 1.00, 1.05, 1.10, 1.05));
        t.put("ninja",     row(18, 22, 0,   24, 1.15, 1.00, 1.00, 1.10));
        t.put("pacifier",  row(22, 30, 1,   30, 0.85, 1.10, 1.20, 1.00));
        t.put("druida",    row(20, 36, 0,   28, 0.90, 1.15, 1.15, 1.00));
        t.put("fairy",     row(18, 32, 0,   24, 0.90, 1.15, 1.10, 1.10));
        t.put("artificer", row(22, 26, 1,   30, 1.00, 1.10, 1.00, 1.00));
        t.put("commander", row(26, 24, 3,   36, 0.95, 1.00, 1.15, 1.00));
        return t;
    }

    private static Map<String, Double> row(double hp, double mana, double armor, double cap,
                                           double dmg, double spell, double dur, double speed) {
        Map<String, Double> r = new LinkedHashMap<>();
        r.put("max_health", hp);
        r.put("max_mana", mana);
        r.put("armor_base", armor);
        r.put("armor_cap", cap);
        r.put("damage_mult", dmg);
        r.put("spell_mult", spell);
        r.put("effect_duration_mult", dur);
        r.put("move_speed_mult", speed);
        return r;
    }

    /** Carrega class_stats.json, criando o padrão se necessário. */
    public static void load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("mmon-compat/class_stats.json");
        Map<String, Double> newDefaults = new LinkedHashMap<>(DEFAULTS);
        Map<String, Map<String, Double>> newClasses = new LinkedHashMap<>();

        // On first run the initial table is used in memory even if writing the file fails.
        if (!Files.exists(path)) {
            newClasses = initialTable();
            try {
                JsonObject root = new JsonObject();
                root.add("defaults", toJson(newDefaults));
                JsonObject cls = new JsonObject();
                for (Map.Entry<String, Map<String, Double>> e : newClasses.entrySet()) {
                    cls.add(e.getKey(), toJson(e.getValue()));
                }
                root.add("classes", cls);
                Files.createDirectories(path.getParent());
                Files.writeString(path, GSON.toJson(root));
                MMONCompat.LOGGER.info("[MMON ClassStats] class_stats.json criado com a tabela inicial");
            } catch (IOException e) {
                MMONCompat.LOGGER.error("[MMON ClassStats] Falha ao gravar class_stats.json", e);
            }
        } else {
            try {
                JsonObject root = GSON.fromJson(Files.readString(path), JsonObject.class);
                if (root.has("defaults")) {
                    for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("defaults").entrySet()) {
                        // File keys override DEFAULTS, and keys unknown to DEFAULTS are kept too;
                        // a non-numeric value throws and lands in the catch below.
                        newDefaults.put(e.getKey(), e.getValue().getAsDouble());
                    }
                }
                if (root.has("classes")) {
                    for (Map.Entry<String, JsonElement> c : root.getAsJsonObject("classes").entrySet()) {
                        Map<String, Double> m = new LinkedHashMap<>();
                        for (Map.Entry<String, JsonElement> e : c.getValue().getAsJsonObject().entrySet()) {
                            m.put(e.getKey(), e.getValue().getAsDouble());
                        }
                        // Once the file exists, only the classes listed in it apply; the initial
                        // table is not merged in.
                        newClasses.put(c.getKey(), m);
                    }
                }
                MMONCompat.LOGGER.info("[MMON ClassStats] {} classes carregadas de class_stats.json", newClasses.size());
            } catch (Exception e) {
                MMONCompat.LOGGER.error("[MMON ClassStats] Falha ao ler class_stats.json — usando defaults", e);
            }
        }
        // Also reached after a read error, so any entries parsed before the error stay in effect;
        // an error on the first read leaves only DEFAULTS and no classes.
        defaults = newDefaults;
        byClass = newClasses;
    }

    private static JsonElement toJson(Map<String, Double> m) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Double> e : m.entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    /** Valor de um status para uma classe (cai para o default da chave, e por fim para DEFAULTS). */
    public static double get(String classId, String stat) {
        // Lookup order: class row, then the file's defaults, then DEFAULTS, then 0.0. An unknown
        // or null class goes straight to the defaults.
        Map<String, Double> m = classId == null ? null : byClass.get(classId);
        Double v = m == null ? null : m.get(stat);
        if (v != null) return v;
        Double d = defaults.get(stat);
        return d != null ? d : DEFAULTS.getOrDefault(stat, 0.0);
    }

    private static String classOf(class_3222 p) {
        if (p == null || p.method_5682() == null) return null;
        return JobProgressState.get(p.method_5682()).getClassProgress(p).getClassId();
    }

    // ── Cálculo de Efeitos com Duplas Classes ──────────────────────────────────

    /** Valor de um status: média da classe primária e (se houver) da secundária. Sem classe → default da chave. */
    public static double stat(class_3222 p, String stat) {
        if (p == null || p.method_5682() == null) {
            return get(null, stat); // sem servidor: default da chave
        }
        var cp = JobProgressState.get(p.method_5682()).getClassProgress(p);
        double a = get(cp.getClassId(), stat);
        String b = cp.getSecondClassId();
        // An empty second class id counts as none. Example: warrior + mage max_health is (24 + 16)
        // / 2 = 20.
        return (b == null || b.isEmpty()) ? a : (a + get(b, stat)) / 2.0;
    }

    /** Multiplicador de dano da classe do jogador. */
    public static float damageMult(class_3222 p) {
        return (float) stat(p, "damage_mult");
    }

    /**
     * Multiplicador de dano quando o ALVO é um JOGADOR (PvP) — independente da classe do atacante.
     * Vem do {@code pvp_damage_mult} (padrão 1.6 = +60%); aplicado em qualquer classe.
     */
    public static float pvpDamageMult() {
        // The class is ignored here; only the defaults apply.
        return (float) get(null, "pvp_damage_mult");
    }

    /** Multiplicador de magias da classe. */
    public static float spellMult(class_3222 p) {
        return (float) stat(p, "spell_mult");
    }

    /** Multiplicador da duração de habilidades/efeitos temporários da classe. */
    public static float durationMult(class_3222 p) {
        return (float) stat(p, "effect_duration_mult");
    }

    // ── Aplicação de Atributos ──────────────────────────────────────────────────

    private static class_2960 modId(String stat) {
        return class_2960.method_60655("mmon", "class_stat." + stat);
    }

    /** Define (ou remove, se ~0) um modificador da classe em um atributo do Minecraft. */
    private static void setMod(class_3222 p, class_6880<class_1320> attr,
                               String stat, double value, class_1322.class_1323 op) {
        class_1324 inst = p.method_5996(attr);
        if (inst == null) return;
        class_2960 id = modId(stat);
        // The old modifier is removed first, so reapplying replaces it instead of adding a second
        // one; a value within 1e-6 of zero leaves no modifier.
        if (inst.method_6199(id) != null) inst.method_6200(id);
        if (Math.abs(value) > 1e-6) inst.method_26837(new class_1322(id, value, op));
    }

    /** Recalcula e reaplica TODOS os status da classe. */
    public static void apply(class_3222 p) {
        boolean semClasse = classOf(p) == null;
        // Status resetados de fábrica se o jogador ficar sem classe (pois setMod remove se value == 0)
        setMod(p, class_5134.field_23716, "max_health",
                semClasse ? 0 : stat(p, "max_health") - 20.0, class_1322.class_1323.field_6328);
        setMod(p, MmonAttributes.MAX_MANA, "max_mana",
                semClasse ? 0 : stat(p, "max_mana") - 20.0, class_1322.class_1323.field_6328);
        setMod(p, class_5134.field_23724, "armor_base",
                semClasse ? 0 : stat(p, "armor_base"), class_1322.class_1323.field_6328);
        // Speed is an offset from 1.0, e.g. 1.10 gives 0.10, and it uses a different operation
        // than the other stats.
        setMod(p, class_5134.field_23719, "move_speed_mult",
                semClasse ? 0 : stat(p, "move_speed_mult") - 1.0, class_1322.class_1323.field_6331);
        // Maximo de vida pode ter caído — mantém a vida atual coerente
        if (p.method_6032() > p.method_6063()) p.method_6033(p.method_6063());
        // Runs last so that the armor total it reads already includes armor_base.
        applyArmorCap(p);
    }

    /** Remove todos os modificadores da classe (ao perder a classe). */
    public static void remove(class_3222 p) {
        // armor_base and armor_cap both fall into the default branch, because both modifiers sit
        // on the same attribute.
        for (String stat : new String[] { "max_health", "max_mana", "armor_base", "move_speed_mult", "armor_cap" }) {
            class_6880<class_1320> a;
            switch (stat) {
                case "max_health"      -> a = class_5134.field_23716;
                case "max_mana"        -> a = MmonAttributes.MAX_MANA;
                case "move_speed_mult" -> a = class_5134.field_23719;
                default                -> a = class_5134.field_23724;
            }
            class_1324 inst = p.method_5996(a);
            if (inst != null && inst.method_6199(modId(stat)) != null) inst.method_6200(modId(stat));
        }
        // The maximum may have dropped once the modifiers are gone, so current health is clamped
        // to it.
        if (p.method_6032() > p.method_6063()) p.method_6033(p.method_6063());
    }

    /**
     * Cap da armadura (em pontos da barra ⛊). Atributo {@code armor} inicia em 0 para todos.
     * Valor final = {@code armor_base + bônus_de_equipamento}, limitado a {@code armor_cap}.
     *
     * <p>Adiciona um modificador de Adição ({@code armor_cap}) para que
     * {@code total + modificador = cap} quando o total passe do limite.</p>
     */
    public static void applyArmorCap(class_3222 p) {
        class_1324 inst = p.method_5996(class_5134.field_23724);
        if (inst == null) return;
        class_2960 id = modId("armor_cap");
        // The previous cap modifier is removed before reading the total, so the old cap does not
        // lower the new measurement.
        if (inst.method_6199(id) != null) inst.method_6200(id);
        if (classOf(p) == null) return;

        double cap = stat(p, "armor_cap");
        // A cap of zero or below means no limit.
        if (cap <= 0) return;

        // Only the total at call time is capped; later armor changes stay uncapped until this runs
        // again.
        double total = inst.method_6194();
        // Example: total 35 with cap 30 adds −5, bringing armor back to 30.
        if (total > cap + 1e-6) {
            inst.method_26835(
                    new class_1322(id, cap - total, class_1322.class_1323.field_6328));
        }
    }
}
