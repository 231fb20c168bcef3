/*
 * Loads a talent tree from class_tree.json in the Fabric config directory and answers lookups
 * about its nodes, class entry points, neighbours and effects. load parses the entries and nodes,
 * then buildIndices derives a bidirectional adjacency map and an effect-to-node index from each
 * node's requires list. The query methods only read these maps after load. nodeCost and
 * spentPointsOf price allocated ranks, and effectiveRank sums ranks across nodes that share an
 * effect. A missing file, empty JSON or a caught read or parse error still returns a config,
 * possibly empty or partly filled, so callers check isLoaded.
 */
package com.milavo.compat.jobs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.milavo.compat.MMONCompat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Carregador da árvore de talentos (class_tree.json).
 */
public class ClassTreeConfig {

    private static final Gson GSON = new Gson();
    /**
     * Any node whose effect is in this set costs 3 points per rank, whatever its type.
     */
    private static final Set<String> ULTS = Set.of("war_cry","blood_rage","fortress","shadow_step","carnival","arrow_storm","thousand_fists","arcane_nova","divine_light","soul_harvest","crescendo","full_force");

    /**
     * Checks run in order: the effect in ULTS gives 3, then type passive_unique gives 2, otherwise
     * 1. A null node, such as an unknown id, costs 1.
     */
    public static int nodeCost(TreeNode node) {
        if (node == null) return 1;
        if (ULTS.contains(node.effect())) return 3;
        if ("passive_unique".equals(node.type())) return 2;
        return 1;
    }

    /**
     * Each rank is multiplied by its node's cost. For example, {"a":2,"b":1}, where a is
     * passive_unique and b has effect war_cry, gives 2*2 + 1*3 = 7. An id absent from the tree
     * still counts 1 per rank.
     */
    public int spentPointsOf(java.util.Map<String, Integer> ranks) {
        int total = 0;
        for (java.util.Map.Entry<String, Integer> e : ranks.entrySet()) {
            total += e.getValue() * nodeCost(getNode(e.getKey()));
        }
        return total;
    }

    public record TreeNode(
            String id,
            String effect,
            String type,           // e.g. entry, passive_unique, active
            int maxRanks,
            int cost,
            String region,
            int depth,
            List<String> requires,
            int x,                 // grid position
            int y
    ) {
        public boolean isActive() { return "active".equals(type); }
        public boolean isEntry() { return "entry".equals(type); }
        /**
         * Entry nodes are the class starting points and cannot take ranks. Every other type can.
         */
        public boolean allocatable() { return !isEntry(); }
    }

    /**
     * The default of 5 stays when the JSON omits the key.
     */
    private int pointsEveryNLevels = 5;
    /**
     * Insertion order follows the JSON, so getAllNodes iterates in file order. A later node with a
     * duplicate id replaces the earlier value but keeps its position.
     */
    private final Map<String, TreeNode> nodes = new LinkedHashMap<>();
    private final Map<String, String> entries = new LinkedHashMap<>();    // classId -> entry node id
    /**
     * Filled only by buildIndices. Every loaded node gets a key, even one with no links.
     */
    private final Map<String, Set<String>> adjacency = new HashMap<>();   // bidirectional adjacency
    /**
     * Maps an effect to its node ids in load order. Nodes with an empty effect are left out.
     */
    private final Map<String, List<String>> nodesByEffect = new HashMap<>();

    public static ClassTreeConfig load() {
        ClassTreeConfig config = new ClassTreeConfig();
        Path configPath = FabricLoader.getInstance().getConfigDir()
                .resolve("mmon-compat/class_tree.json");
        // Without the file, the returned config has no nodes, so isLoaded is false.
        if (!Files.exists(configPath)) {
            MMONCompat.LOGGER.warn("[MMON ClassTree] class_tree.json not found — arvore nao carregada");
            return config;
        }
        try {
            String json = Files.readString(configPath);
            // Gson returns null for empty content, handled next. Malformed JSON throws a
            // JsonParseException subtype, caught below.
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            if (root == null) {
                MMONCompat.LOGGER.error("[MMON ClassTree] class_tree.json is empty");
                return config;
            }

            if (root.has("pointsEveryNLevels")) {
                config.pointsEveryNLevels = root.get("pointsEveryNLevels").getAsInt();
            }

            // Entradas de classe
            if (root.has("entries")) {
                JsonObject entriesObj = root.getAsJsonObject("entries");
                for (Map.Entry<String, JsonElement> e : entriesObj.entrySet()) {
                    config.entries.put(e.getKey(), e.getValue().getAsString());
                }
            }

            // Nodes
            if (root.has("nodes")) {
                JsonArray nodesArr = root.getAsJsonArray("nodes");
                for (JsonElement el : nodesArr) {
                    JsonObject n = el.getAsJsonObject();
                    List<String> requires = new ArrayList<>();
                    if (n.has("requires")) {
                        for (JsonElement r : n.getAsJsonArray("requires")) {
                            requires.add(r.getAsString());
                        }
                    }
                    // If id, type or maxRanks is missing, the get returns null and load throws.
                    // Only IOException and JsonParseException are caught.
                    TreeNode node = new TreeNode(
                            n.get("id").getAsString(),
                            n.has("effect") ? n.get("effect").getAsString() : "",
                            n.get("type").getAsString(),
                            n.get("maxRanks").getAsInt(),
                            n.has("cost") ? n.get("cost").getAsInt() : 1,
                            n.has("region") ? n.get("region").getAsString() : "",
                            n.has("depth") ? n.get("depth").getAsInt() : 0,
                            Collections.unmodifiableList(requires),
                            n.has("x") ? n.get("x").getAsInt() : 0,
                            n.has("y") ? n.get("y").getAsInt() : 0
                    );
                    config.nodes.put(node.id(), node);
                }
            }

            // Indices are built only after every node is parsed, so a requires entry may name a
            // node that appears later in the file.
            config.buildIndices();
            MMONCompat.LOGGER.info("[MMON ClassTree] Loaded {} nodes, {} entries (1 point every {} levels)",
                    config.nodes.size(), config.entries.size(), config.pointsEveryNLevels);

        } catch (IOException | JsonParseException e) {
            MMONCompat.LOGGER.error("[MMON ClassTree] Failed to load class_tree.json", e);
        }
        return config;
    }

    private void buildIndices() {
        // Adjacência bidirecional: cada nó conecta aos seus pré-requisitos e aos nós que o requerem
        for (TreeNode node : nodes.values()) {
            // Creates the node's own key first, so later code can call get on it without a null
            // check.
            adjacency.computeIfAbsent(node.id(), k -> new HashSet<>());
            for (String req : node.requires()) {
                // A requirement naming an unknown id is logged and skipped, so it creates no edge.
                if (!nodes.containsKey(req)) {
                    MMONCompat.LOGGER.warn("[MMON ClassTree] node {} requer id inexistente: {}", node.id(), req);
                    continue;
                }
                // Nó atual <-> pré-requisito (bidirecional)
                adjacency.get(node.id()).add(req);
                // Both directions are stored: if b requires a, then adjacency holds a={b} and
                // b={a}.
                adjacency.computeIfAbsent(req, k -> new HashSet<>()).add(node.id());
            }
            // Índice por efeito (pula efeitos vazios)
            if (!node.effect().isEmpty()) {
                nodesByEffect.computeIfAbsent(node.effect(), k -> new ArrayList<>()).add(node.id());
            }
        }
    }

    public int getPointsEveryNLevels() { return pointsEveryNLevels; }

    /** Pontos de talento para o level indicado. */
    public int getPointsForLevel(int classLevel) {
        // Delegates to TalentPoints.pointsForLevel, passing only the level.
        return TalentPoints.pointsForLevel(classLevel);
    }

    // ─── Queries ──────────────────────────────────────

    public boolean isLoaded() { return !nodes.isEmpty(); }

    public TreeNode getNode(String id) { return nodes.get(id); }

    /**
     * A read-only live view of the nodes map, in load order.
     */
    public Collection<TreeNode> getAllNodes() { return Collections.unmodifiableCollection(nodes.values()); }

    public String getEntry(String classId) { return entries.get(classId); }

    public Map<String, String> getEntries() { return Collections.unmodifiableMap(entries); }

    public Set<String> getNeighbors(String nodeId) {
        // An unknown id yields an empty immutable set instead of null.
        return adjacency.getOrDefault(nodeId, Collections.emptySet());
    }

    /**
     * Because edges are stored both ways, the result is the same for (a, b) and (b, a). An unknown
     * a gives false.
     */
    public boolean isAdjacent(String a, String b) {
        Set<String> n = adjacency.get(a);
        return n != null && n.contains(b);
    }

    public List<String> getNodesForEffect(String effect) {
        return nodesByEffect.getOrDefault(effect, Collections.emptyList());
    }

    /**
     * Rank efetivo de um efeito = soma dos ranks em todos os nodes com esse efeito.
     */
    public int effectiveRank(Map<String, Integer> allocated, String effect) {
        // Nodes without an allocation add 0. For example, if effect x sits on n1 and n2 and
        // allocated is {n1:2, n2:1}, the result is 3. An unknown effect gives 0.
        int sum = 0;
        for (String nodeId : getNodesForEffect(effect)) {
            sum += allocated.getOrDefault(nodeId, 0);
        }
        return sum;
    }
}
