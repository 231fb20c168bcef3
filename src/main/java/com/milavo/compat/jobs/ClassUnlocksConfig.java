/*
 * Loads a per-class unlock table and a block-to-player-level table from a JSON file in the config
 * directory, writes built-in defaults when the file is absent, and answers gate queries against
 * both. Queries first gather the player's primary and second class with their levels from
 * JobProgressState, then scan each class's unlock rows: boolean gates by tipo/valor, integer gates
 * by the largest reached valor, and lock-level hints for messages. Workbench gates use the player
 * level instead and fall back to ShopConfig. Until load runs, both maps are empty and every query
 * behaves as if nothing were defined; sync and tick push the player's rows to the client,
 * resending only when the combined class levels change.
 */
package com.milavo.compat.jobs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milavo.compat.MMONCompat;
import com.milavo.compat.jobs.client.UiBannerOverlay;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.shop.ShopConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2248;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Tabela DECLARATIVA de desbloqueios por classe + gate de
 * bancadas, lida de {@code config/mmon-compat/class_unlocks.json} (criada na
 * 1ª execução com a tabela padrão). Esta tabela só DIZ em
 * que nível cada classe/bloco libera.
 */
public final class ClassUnlocksConfig {
    /**
     * Only static members; the class is never instantiated.
     */
    private ClassUnlocksConfig() {}

    /**
     * Pretty printing only affects the seed file written on first run, so a person can edit it by
     * hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Pares {@code tipo}/{@code valor}
     *  (ex: chakra/fluxo, gadget/tnt_planter, warlock.destino/4). */
    public record Unlock(String classId, int level, String tipo, String valor, String label) {}

    /**
     * Class id to its unlock rows, in file or seed order; replaced as a whole by load, never
     * mutated in place.
     */
    private static Map<String, List<Unlock>> byClass = new LinkedHashMap<>();
    /** block id → nível mínimo do JOGADOR. */
    private static Map<String, Integer> tables = new LinkedHashMap<>();

    /**
     * Builds both maps into locals and assigns the static fields only at the end, so a query
     * running during a reload sees the old table or the new one, never a half-filled map.
     */
    public static void load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("mmon-compat/class_unlocks.json");
        Map<String, List<Unlock>> newClasses = new LinkedHashMap<>();
        Map<String, Integer> newTables = new LinkedHashMap<>();
        // Missing file: the seed tables are used in memory even if writing them to disk fails
        // below.
        if (!Files.exists(path)) {
            newClasses = defaultTable();
            newTables = defaultTables();
            try {
                Files.createDirectories(path.getParent());
                // The seed goes through the same toJson shape that the else branch parses, so the
                // written file loads back into the same rows on the next run.
                Files.writeString(path, GSON.toJson(toJson(newClasses, newTables)));
                MMONCompat.LOGGER.info("[MMON ClassUnlocks] class_unlocks.json criado com a tabela inicial");
            } catch (IOException e) {
                MMONCompat.LOGGER.error("[MMON ClassUnlocks] Falha ao gravar class_unlocks.json", e);
            }
        } else {
            try {
                // Any malformed input (not an object, a row without "tipo", a non-numeric level)
                // throws and lands in the catch below.
                JsonObject root = GSON.fromJson(Files.readString(path), JsonObject.class);
                if (root.has("classes")) {
                    for (var c : root.getAsJsonObject("classes").entrySet()) {
                        List<Unlock> list = new ArrayList<>();
                        for (JsonElement el : c.getValue().getAsJsonArray()) {
                            JsonObject o = el.getAsJsonObject();
                            // A row without "level" unlocks at 0, and missing "valor" or "label"
                            // become empty strings; "tipo" has no default, so a row without it
                            // aborts the read.
                            list.add(new Unlock(c.getKey(), o.has("level") ? o.get("level").getAsInt() : 0,
                                    o.get("tipo").getAsString(),
                                    o.has("valor") ? o.get("valor").getAsString() : "",
                                    o.has("label") ? o.get("label").getAsString() : ""));
                        }
                        // A duplicate class key in the file replaces the earlier list for that id.
                        newClasses.put(c.getKey(), list);
                    }
                }
                // Without a "tables" object no block has its own entry, so tableMinLevel defers to
                // ShopConfig for every block.
                if (root.has("tables")) {
                    for (var t : root.getAsJsonObject("tables").entrySet()) {
                        newTables.put(t.getKey(), t.getValue().getAsInt());
                    }
                }
                MMONCompat.LOGGER.info("[MMON ClassUnlocks] {} classes, {} bancadas",
                        newClasses.size(), newTables.size());
            } catch (Exception e) {
                // The maps are still installed after this, so anything parsed before the failure
                // stays active and everything after it is absent.
                MMONCompat.LOGGER.error("[MMON ClassUnlocks] Falha ao ler class_unlocks.json — sem gates", e);
            }
        }
        byClass = newClasses;
        tables = newTables;
    }

    // ════ seed builders ════
    private static JsonObject toJson(Map<String, List<Unlock>> classes, Map<String, Integer> tbl) {
        JsonObject root = new JsonObject();
        JsonObject cls = new JsonObject();
        for (var e : classes.entrySet()) {
            JsonArray arr = new JsonArray();
            for (Unlock u : e.getValue()) {
                JsonObject o = new JsonObject();
                o.addProperty("level", u.level());
                o.addProperty("tipo", u.tipo());
                o.addProperty("valor", u.valor());
                o.addProperty("label", u.label());
                arr.add(o);
            }
            cls.add(e.getKey(), arr);
        }
        root.add("classes", cls);
        JsonObject t = new JsonObject();
        for (var e : tbl.entrySet()) {
            t.addProperty(e.getKey(), e.getValue());
        }
        root.add("tables", t);
        return root;
    }

    /**
     * Short helper that keeps the seed rows one per line.
     */
    private static Unlock u(String cls, int lv, String tipo, String valor, String label) {
        return new Unlock(cls, lv, tipo, valor, label);
    }

    /** Tabela padrão gravada na primeira execução. */
    private static Map<String, List<Unlock>> defaultTable() {
        // For the *_slots, almas and estrelas tipos the valor is a number read by count; for the
        // indexed tipos (warlock.destino, tank.tipo and the like) it is an option index checked by
        // allowed or check, and level 0 rows are open from the start.
        Map<String, List<Unlock>> t = new LinkedHashMap<>();
        t.put("monk", List.of(
                u("monk", 0, "chakra_slots", "1", "1 slot de chakra"),
                u("monk", 10, "chakra_slots", "2", "2º slot de chakra"),
                u("monk", 25, "chakra_slots", "3", "3º slot de chakra"),
                u("monk", 40, "chakra_slots", "4", "4º slot de chakra"),
                u("monk", 0, "chakra", "fluxo", "Chakra do Fluxo"),
                u("monk", 0, "chakra", "pedra", "Chakra da Pedra"),
                u("monk", 0, "chakra", "brasa", "Chakra da Brasa"),
                u("monk", 0, "chakra", "vento", "Chakra do Vento"),
                u("monk", 0, "chakra", "nascente", "Chakra da Nascente"),
                u("monk", 30, "chakra", "eter", "Chakra do Éter"),
                u("monk", 30, "chakra", "raiz", "Chakra da Raiz")));
        t.put("joker", List.of(
                u("joker", 0, "trinket_slots", "2", "2 slots de trinket"),
                u("joker", 20, "trinket_slots", "4", "4 slots de trinket"),
                u("joker", 40, "trinket_slots", "6", "6 slots de trinket"),
                u("joker", 0, "gadget", "creeper_spawner", "Invocador de Creeper"),
                u("joker", 10, "gadget", "tnt_planter", "Plantador de TNT")));
        t.put("archer", List.of(
                u("archer", 0, "flecha_slots", "1", "1 flecha na aljava"),
                u("archer", 15, "flecha_slots", "2", "2 flechas na aljava (par)"),
                u("archer", 0, "flecha_familia", "ofensiva", "Flechas ofensivas"),
                u("archer", 10, "flecha_familia", "magica", "Flechas mágicas"),
                u("archer", 20, "flecha_familia", "suporte", "Flechas de suporte"),
                u("archer", 30, "flecha_familia", "controle", "Flechas de controle")));
        t.put("mage", List.of(
                u("mage", 0, "grimorio", "elemental", "Grimório Elemental"),
                u("mage", 15, "grimorio", "cristais", "Grimório de Cristais"),
                u("mage", 30, "grimorio", "tempo", "Grimório do Tempo")));
        t.put("invoker", List.of(
                u("invoker", 0, "almas", "3", "3 almas no grimório"),
                u("invoker", 30, "almas", "6", "6 almas no grimório"),
                u("invoker", 0, "estrelas", "1", "1 alma bindável (★)"),
                u("invoker", 15, "estrelas", "2", "2 almas bindáveis"),
                u("invoker", 30, "estrelas", "3", "3 almas bindáveis"),
                u("invoker", 40, "estrelas", "4", "4 almas bindáveis")));
        t.put("warlock", List.of(
                u("warlock", 0, "warlock.destino", "0", "Destino: Vida"),
                u("warlock", 0, "warlock.destino", "1", "Destino: Mana"),
                u("warlock", 15, "warlock.destino", "2", "Destino: Tempo"),
                u("warlock", 25, "warlock.destino", "3", "Destino: Poder"),
                u("warlock", 35, "warlock.destino", "4", "Destino: Praga")));
        t.put("commander", List.of(
                u("commander", 0, "commander.ordem", "0", "Ordem: Avançar"),
                u("commander", 0, "commander.ordem", "1", "Ordem: Manter"),
                u("commander", 10, "commander.ordem", "2", "Ordem: Recuar"),
                u("commander", 20, "commander.ordem", "3", "Ordem: Espreitar"),
                u("commander", 30, "commander.ordem", "4", "Ordem: Fogo à vontade")));
        t.put("artificer", List.of(
                u("artificer", 0, "modulo_slots", "1", "1 slot de módulo"),
                u("artificer", 15, "modulo_slots", "2", "2º slot de módulo"),
                u("artificer", 0, "modulo", "torreta", "Módulo: Torreta"),
                u("artificer", 0, "modulo", "mina", "Módulo: Mina"),
                u("artificer", 20, "modulo", "gancho", "Módulo: Gancho"),
                u("artificer", 30, "modulo", "escudo", "Módulo: Escudo de Energia")));
        t.put("fairy", List.of(
                u("fairy", 0, "fairy.encanto", "0", "Encanto: Sono"),
                u("fairy", 0, "fairy.encanto", "1", "Encanto: Confusão"),
                u("fairy", 10, "fairy.encanto", "2", "Encanto: Levitação"),
                u("fairy", 20, "fairy.encanto", "3", "Encanto: Brilho")));
        t.put("druida", List.of(
                u("druida", 0, "druida.estacao", "0", "Estação: Primavera"),
                u("druida", 0, "druida.estacao", "1", "Estação: Verão"),
                u("druida", 10, "druida.estacao", "2", "Estação: Outono"),
                u("druida", 20, "druida.estacao", "3", "Estação: Inverno"),
                u("druida", 0, "druida.forma", "0", "Forma: Papagaio"),
                u("druida", 0, "druida.forma", "1", "Forma: Touro"),
                u("druida", 15, "druida.forma", "2", "Forma: Sapo"),
                u("druida", 25, "druida.forma", "3", "Forma: Urso")));
        t.put("pacifier", List.of(
                u("pacifier", 0, "pacifier.modo", "0", "Modo: Sono"),
                u("pacifier", 0, "pacifier.modo", "1", "Modo: Trégua"),
                u("pacifier", 15, "pacifier.modo", "2", "Modo: Hipnose"),
                u("pacifier", 25, "pacifier.modo", "3", "Modo: Silêncio")));
        t.put("ninja", List.of(
                u("ninja", 0, "selo_slots", "1", "1 slot de selo"),
                u("ninja", 15, "selo_slots", "2", "2º slot de selo"),
                u("ninja", 0, "selo", "fumaca", "Selo da Fumaça"),
                u("ninja", 0, "selo", "sombra", "Selo da Sombra"),
                u("ninja", 20, "selo", "relampago", "Selo do Relâmpago"),
                u("ninja", 30, "selo", "vento", "Selo do Vento")));
        t.put("marcher", List.of(
                u("marcher", 0, "marcher.passo", "0", "Passo: Marcha Lenta"),
                u("marcher", 10, "marcher.passo", "1", "Passo: Marcha Rápida"),
                u("marcher", 20, "marcher.passo", "2", "Passo: Marcha de Guerra")));
        t.put("keeper", List.of(
                u("keeper", 0, "keeper.posto", "0", "Posto: Guarda"),
                u("keeper", 10, "keeper.posto", "1", "Posto: Vigor"),
                u("keeper", 20, "keeper.posto", "2", "Posto: Alerta")));
        t.put("reaper", List.of(
                u("reaper", 0, "reaper.destino", "0", "Destino: Ceifar"),
                u("reaper", 10, "reaper.destino", "1", "Destino: Ossos"),
                u("reaper", 20, "reaper.destino", "2", "Destino: Praga")));
        t.put("butcher", List.of(
                u("butcher", 0, "butcher.corte", "0", "Corte: Pernas"),
                u("butcher", 0, "butcher.corte", "1", "Corte: Braços"),
                u("butcher", 10, "butcher.corte", "2", "Corte: Tronco (sangramento)"),
                u("butcher", 20, "butcher.corte", "3", "Corte: Pescoço (execução)")));
        t.put("giant", List.of(
                u("giant", 0, "giant.limite", "1", "Limite: Pesado (sem trava)"),
                u("giant", 10, "giant.limite", "0", "Limite: Leve (trava em 40%)"),
                u("giant", 20, "giant.limite", "2", "Limite: Colossal (golpes em área)")));
        t.put("berserker", List.of(
                u("berserker", 0, "berserker.postura", "0", "Postura Massacre"),
                u("berserker", 10, "berserker.postura", "1", "Postura Vendaval"),
                u("berserker", 20, "berserker.postura", "2", "Postura Sangue")));
        t.put("tank", List.of(
                u("tank", 0, "tank.tipo", "0", "Bênção: Espinhos"),
                u("tank", 0, "tank.tipo", "1", "Bênção: Escudo"),
                u("tank", 10, "tank.tipo", "2", "Bênção: Armadura"),
                u("tank", 20, "tank.tipo", "3", "Bênção: Arm. Mágica"),
                u("tank", 30, "tank.tipo", "4", "Bênção: Resist Mágica"),
                u("tank", 0, "tank.modo", "0", "Modo Bênção"),
                u("tank", 15, "tank.modo", "1", "Modo MALDIÇÃO")));
        t.put("warrior", List.of(
                u("warrior", 0, "combo", "investida_brutal", "Combo Investida Brutal"),
                u("warrior", 0, "combo", "guarda_rompida", "Combo Guarda Rompida"),
                u("warrior", 15, "combo", "golpe_perfurante", "Combo Golpe Perfurante"),
                u("warrior", 25, "combo", "lamina_ecoante", "Combo Lâmina Ecoante"),
                u("warrior", 40, "combo", "grito_final", "Combo Grito Final")));
        t.put("assassin", List.of(
                u("assassin", 0, "assassin.abertura", "0", "Abertura: Exposição"),
                u("assassin", 5, "assassin.abertura", "1", "Abertura: Hemorragia"),
                u("assassin", 15, "assassin.abertura", "2", "Abertura: Crit"),
                u("assassin", 25, "assassin.abertura", "3", "Abertura: Execução"),
                u("assassin", 35, "assassin.abertura", "4", "Abertura: Evaporar")));
        t.put("healer", List.of(
                u("healer", 0, "healer.aura", "0", "Aura Celeridade"),
                u("healer", 5, "healer.aura", "1", "Aura Vigor"),
                u("healer", 15, "healer.aura", "2", "Aura Proteção"),
                u("healer", 25, "healer.aura", "3", "Aura Lentidão+Fraqueza"),
                u("healer", 35, "healer.aura", "4", "Aura Exposição")));
        t.put("bardo", List.of(
                u("bardo", 0, "bardo.bis", "0", "Bis: Eco de Dano"),
                u("bardo", 10, "bardo.bis", "1", "Bis: Velocidade"),
                u("bardo", 25, "bardo.bis", "2", "Bis: Regen")));
        return t;
    }

    /**
     * A value of 0 means no gate: tableAllowed returns true for any min at or below 0.
     */
    private static Map<String, Integer> defaultTables() {
        Map<String, Integer> t = new LinkedHashMap<>();
        t.put("mmon-compat:battle_table", 0);
        t.put("mmon-compat:enchant_table", 10);
        t.put("mmon-compat:donation_table", 0);
        t.put("mmon-compat:cooking_cauldron", 5);
        t.put("mmon-compat:alchemy_stand", 5);
        return t;
    }

    // ════ consultas ════
    public static List<Unlock> of(String classId) {
        // Null or unknown class id gives an empty list; the returned list is the one held in
        // byClass, so callers should not modify it.
        return classId == null ? List.of() : byClass.getOrDefault(classId, List.of());
    }

    /** Classes ativas do jogador (primária e segunda) com o nível de cada uma. */
    private static List<Map.Entry<String, Integer>> classesOf(class_3222 player) {
        // No player, or method_5682 returns null, yields no classes, which makes every gate behave
        // as undefined.
        if (player == null || player.method_5682() == null) return List.of();
        ClassProgress cp = JobProgressState.get(player.method_5682()).getClassProgress(player);
        var out = new java.util.ArrayList<Map.Entry<String, Integer>>(2);
        // Primary class goes first, then the second one; a player with neither gets an empty list.
        if (cp.hasClass()) out.add(Map.entry(cp.getClassId(), cp.getLevel()));
        if (cp.hasSecondClass()) out.add(Map.entry(cp.getSecondClassId(), cp.getSecondLevel()));
        return out;
    }

    /** Menor nível entre TODAS as classes do jogador que definem o desbloqueio;
     *  -1 = nenhuma define ({@code tipo}/{@code valor}). */
    public static int minLevel(class_3222 player, String tipo, String valor) {
        // Scans both classes and keeps the smallest level of any matching row, ignoring the
        // player's current level; e.g. a warlock row for destino "2" at 15 gives 15 even for a
        // level 3 warlock.
        int best = -1;
        for (var c : classesOf(player))
            for (Unlock u : of(c.getKey()))
                if (u.tipo().equals(tipo) && u.valor().equals(valor) && (best < 0 || u.level() < best))
                    best = u.level();
        return best;
    }

    /** true se ALGUMA classe do jogador libera pelo nível, ou se nenhuma define o desbloqueio. */
    public static boolean allowed(class_3222 player, String tipo, String valor) {
        // Returns on the first matching row the class level reaches; e.g. commander level 12
        // asking commander.ordem "2" (needs 10) is true, "3" (needs 20) is false.
        boolean defined = false;
        for (var c : classesOf(player))
            for (Unlock u : of(c.getKey())) {
                if (u.tipo().equals(tipo) && u.valor().equals(valor)) {
                    defined = true;
                    if (c.getValue() >= u.level()) return true;
                }
            }
        // An undefined tipo/valor is open by default; only a defined but unreached one is refused.
        return !defined;
    }

    /** Gate de INTEIRO: o maior valor desbloqueado entre as classes do jogador
     *  (slots). Sem linha pro tipo → {@code fallback}. */
    public static int count(class_3222 player, String tipo, int fallback) {
        // A tipo present in the table but not yet reached yields 0, not the fallback, because best
        // starts at 0.
        boolean defined = false;
        int best = 0;
        for (var c : classesOf(player))
            for (Unlock u : of(c.getKey())) {
                if (!u.tipo().equals(tipo)) continue;
                defined = true;
                // Takes the largest reached valor across both classes; e.g. monk at 27 reaches
                // chakra_slots 1, 2 and 3 but not 4 at 40, giving 3.
                if (c.getValue() >= u.level()) best = Math.max(best, asInt(u.valor()));
            }
        return defined ? best : fallback;
    }

    /** Menor nível, entre as classes do jogador, em que o count passa de
     *  {@code current}; -1 se nenhum. Pro "🔒 libera no nível N". */
    public static int nextCountLevel(class_3222 player, String tipo, int current) {
        // Does not look at the player's level: any row whose valor exceeds current counts, and the
        // lowest such level wins; e.g. monk with current 3 gives 40, and with current 4 gives -1.
        int best = -1;
        for (var c : classesOf(player))
            for (Unlock u : of(c.getKey()))
                if (u.tipo().equals(tipo) && asInt(u.valor()) > current && (best < 0 || u.level() < best))
                    best = u.level();
        return best;
    }

    /**
     * Null, blank or non-numeric strings all become 0, so such rows never raise a count above 0.
     */
    private static int asInt(String s) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 0; }
    }

    /** Lock amigável: actionbar + faixa. */
    public static void deny(class_3222 player, int level, String what) {
        // A null or empty what drops the label and the dash, leaving only the level sentence.
        String msg = "§c🔒 " + (what == null || what.isEmpty() ? "" : what + " — ")
                + "libera no nível " + level + ".";
        player.method_7353(class_2561.method_43470(msg), true);
        UiBannerOverlay.send(player, msg);
    }

    /** Gate de BOOLEAN com deny padrão. true = liberado. */
    public static boolean check(class_3222 player, String tipo, String valor, String what) {
        if (allowed(player, tipo, valor)) return true;
        // Reaching deny means allowed found a matching row, so minLevel here is at least 0, never
        // -1.
        deny(player, minLevel(player, tipo, valor), what);
        return false;
    }

    // ════ bancadas ════
    public static int tableMinLevel(String blockId) {
        // An explicit entry wins even when it is 0, which keeps ShopConfig from gating that block.
        Integer v = tables.get(blockId);
        if (v != null) return v;
        // sem entrada própria: usa o nível mínimo do ShopConfig
        return ShopConfig.minLevelForItem(blockId);
    }

    /** Abrir/interagir bloqueado abaixo do nível do JOGADOR. Retorna true se PODE. */
    public static boolean tableAllowed(class_3222 player, class_2248 block) {
        if (player == null || player.method_5682() == null) return true;
        // The registry id string has the same form as the keys in tables, e.g.
        // "mmon-compat:enchant_table".
        String id = class_7923.field_41175.method_10221(block).toString();
        int min = tableMinLevel(id);
        if (min <= 0) return true;
        // Uses the overall player level, not any class level; e.g. enchant_table needs 10, so a
        // player at 7 gets the lock message and false.
        int lvl = JobProgressState.get(player.method_5682()).getPlayerLevel(player);
        if (lvl >= min) return true;
        player.method_7353(class_2561.method_43470(
                "§c🔒 Esta bancada libera no nível de jogador " + min + " (você: " + lvl + ")."), true);
        return false;
    }

    // ════ sync pro cliente ════
    private static final Map<UUID, Long> LAST_SYNC = new HashMap<>();

    /**
     * With method_5682 null nothing is sent and LAST_SYNC is not updated, so tick keeps retrying
     * on each call.
     */
    public static void sync(class_3222 player) {
        if (player.method_5682() == null) return;
        // classes (id → nível) seguidas dos desbloqueios de todas elas
        List<Map.Entry<String, Integer>> cls = classesOf(player);
        class_2540 buf = PacketByteBufs.create();
        // Packet order: class count, then id and level per class, then row count, then classId,
        // level, tipo, valor and label per row; the client must read in exactly this order.
        buf.method_10804(cls.size());
        for (var c : cls) { buf.method_10814(c.getKey()); buf.method_10804(c.getValue()); }
        List<Unlock> all = new java.util.ArrayList<>();
        // Rows from both classes are sent together; each row carries its classId so the client can
        // tell them apart.
        for (var c : cls) all.addAll(of(c.getKey()));
        buf.method_10804(all.size());
        for (Unlock u : all) {
            buf.method_10814(u.classId()); buf.method_10804(u.level());
            buf.method_10814(u.tipo()); buf.method_10814(u.valor()); buf.method_10814(u.label());
        }
        ServerPlayNetworking.send(player, new MmonPayloads.SyncClassUnlocks(MmonPayloads.toBytes(buf)));
        // Stored only after a send, so tick compares against what the client actually received.
        LAST_SYNC.put(player.method_5667(), key(cls));
    }

    /**
     * Only the levels are combined, not the class ids; the +1 makes level 0 differ from no class.
     * Levels 12 and 5 give 0*1000+13 = 13, then 13*1000+6 = 13006; an empty list gives 0.
     */
    private static long key(List<Map.Entry<String, Integer>> cls) {
        long k = 0;
        for (var c : cls) k = k * 1000 + c.getValue() + 1; // combina o nível de cada classe
        return k;
    }

    /** Sincroniza quando o nível das classes mudou (chamado do tick de progresso). */
    public static void tick(class_3222 player) {
        // No stored key (first call, or after forget) forces a send.
        Long last = LAST_SYNC.get(player.method_5667());
        long now = key(classesOf(player));
        // Unboxes last, so the comparison is by value, not by Long identity.
        if (last == null || last != now) {
            sync(player);
            // junto, o loadout das árvores de perks
            ClassLoadout.sync(player);
        }
    }

    /**
     * Removing the key makes the next tick for that player resend everything, and keeps the map
     * from holding entries for players no longer tracked.
     */
    public static void forget(UUID uuid) { LAST_SYNC.remove(uuid); }
}
