/*
 * Holds the client's copy of class data sent by the server: class and talent definitions, the
 * shared talent tree, both classes' progress and ranks, floating points, player flags and pending
 * XP notifications. The apply methods and setters replace stored values wholesale, and the static
 * getters return them, several as live collections rather than copies. Until a sync arrives, the
 * fields hold defaults such as max level 200 and one point every 5 levels. Tree lookups depend on
 * applyTreeConfigSync having built the adjacency and per-effect indexes from the node list.
 */
package com.milavo.compat.jobs.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClassClientState {

    // ── Configuração (sincronizada do servidor) ────────────────────────────────

    private static int maxLevel = 200;
    /**
     * Set by both applyTalentsConfigSync and applyTreeConfigSync, so whichever ran last decides
     * the value.
     */
    private static int pointsEveryNLevels = 5;
    private static final List<ClassDef> classDefs = new ArrayList<>();
    private static final Map<String, List<ClassTalentDef>> talentDefs = new LinkedHashMap<>();

    /** Nó da árvore única (sync — config do servidor inteiro). */
    public static class TreeNodeClient {
        /**
         * Nodes are keyed by id in treeNodes. requires lists the ids of other nodes, which
         * applyTreeConfigSync turns into two-way adjacency. type is compared against "entry" and
         * "active" by the helpers below.
         */
        public final String id, effect, type, region;
        public final int maxRanks, cost, depth, x, y;
        public final java.util.List<String> requires;

        public TreeNodeClient(String id, String effect, String type, int maxRanks, int cost,
                String region, int depth, java.util.List<String> requires, int x, int y) {
            this.id = id;
            this.effect = effect;
            this.type = type;
            this.maxRanks = maxRanks;
            this.cost = cost;
            this.region = region;
            this.depth = depth;
            this.requires = requires;
            this.x = x;
            this.y = y;
        }

        public boolean isEntry() {
            return "entry".equals(type);
        }

        public boolean isActive() {
            return "active".equals(type);
        }
    }

    private static final Map<String, TreeNodeClient> treeNodes = new LinkedHashMap<>();
    /**
     * Maps a class id to the id of that class's entry node, as read by getTreeEntry and
     * isTreeNodeReachable.
     */
    private static final Map<String, String> treeEntries = new LinkedHashMap<>();

    /** Vizinhos por nó — requires mais dependentes. */
    private static final Map<String, java.util.Set<String>> treeAdjacency = new java.util.HashMap<>();

    /** Nós que dão cada efeito — para o rank combinado por efeito. */
    private static final Map<String, List<String>> treeNodesByEffect = new java.util.HashMap<>();

    // ── Progresso do jogador (sincronizado do servidor) ────────────────────────

    private static boolean hasClass = false;
    private static String classId = null;
    private static int level = 0;
    private static int xp = 0;
    private static int xpRequired = 100;

    // ── Árvore de talentos (sincronizada do servidor) ──────────────────────────

    private static int totalPoints = 0;
    private static int spentPoints = 0;
    /**
     * Ranks keyed by tree node id for the first class. Any node absent from the map counts as rank
     * 0 wherever it is read.
     */
    private static final Map<String, Integer> talentRanks = new LinkedHashMap<>();

    // ── Segunda classe (sincronizada do servidor) ──────────────────────────────

    private static boolean hasSecondClass = false;
    private static String secondClassId = null;
    private static int secondLevel = 0;
    private static int secondXp = 0;
    private static int secondXpRequired = 100;
    private static int secondTotalPoints = 0;
    private static int secondSpentPoints = 0;
    private static final Map<String, Integer> secondTalentRanks = new LinkedHashMap<>();

    // ── Pontos FLUTUANTES ──────────────────────────────────────────────────────

    private static int floatingPoints = 0;

    public static int getFloatingPoints() {
        return floatingPoints;
    }

    /**
     * A negative count is stored as 0.
     */
    public static void setFloatingPoints(int n) {
        floatingPoints = Math.max(0, n);
    }

    /** Nós alocados com ponto flutuante. */
    private static java.util.Set<String> floatingNodes = java.util.Set.of();

    public static boolean isFloatingNode(String id) {
        return floatingNodes.contains(id);
    }

    public static void setFloatingNodes(java.util.Set<String> s) {
        // Stores the given set itself, not a copy, and treats null as empty.
        floatingNodes = (s == null) ? java.util.Set.of() : s;
    }

    /** Tags extras do jogador sincronizadas pelo servidor. */
    private static final java.util.Set<String> playerFlags = new java.util.LinkedHashSet<>();

    public static boolean hasFlag(String f) {
        return playerFlags.contains(f);
    }

    public static void setPlayerFlags(java.util.Set<String> f) {
        // Clears before copying so flags the server dropped disappear. A null set is not accepted,
        // since addAll is called on it directly.
        playerFlags.clear();
        playerFlags.addAll(f);
    }

    // ── Notificações de XP ────────────────────────────────────────────────────

    private static final List<XpNotification> notifications = new ArrayList<>();

    // ── Aplicação dos pacotes ──────────────────────────────────────────────────

    public static void applyConfigSync(int maxLvl, List<ClassDef> defs) {
        maxLevel = maxLvl;
        // The class list is replaced, not merged, so classes missing from a new sync vanish.
        classDefs.clear();
        classDefs.addAll(defs);
    }

    public static void applyProgressSync(boolean has, String clsId, int lvl, int curXp, int xpReq,
            boolean has2, String cls2Id, int lvl2, int xp2, int xpReq2) {
        // Every field is overwritten, including the second-class ones even when has2 is false.
        hasClass = has;
        classId = clsId;
        level = lvl;
        xp = curXp;
        xpRequired = xpReq;
        hasSecondClass = has2;
        secondClassId = cls2Id;
        secondLevel = lvl2;
        secondXp = xp2;
        secondXpRequired = xpReq2;
    }

    public static void applyTalentsConfigSync(int ptsEveryN, Map<String, List<ClassTalentDef>> defs) {
        pointsEveryNLevels = ptsEveryN;
        talentDefs.clear();
        talentDefs.putAll(defs);
    }

    /* Recebe a árvore única (config do servidor). */
    public static void applyTreeConfigSync(int ptsEveryN,
            Map<String, String> entries, java.util.List<TreeNodeClient> nodes) {
        pointsEveryNLevels = ptsEveryN;
        treeNodes.clear();
        treeEntries.clear();
        treeAdjacency.clear();
        treeNodesByEffect.clear();
        treeEntries.putAll(entries);
        // A duplicate id keeps the last node. All nodes are inserted before the next loop builds
        // edges, so a requirement naming a node that appears later in the list still links up.
        for (TreeNodeClient n : nodes)
            treeNodes.put(n.id, n);
        // adjacência e índice invertido efeito -> nós
        for (TreeNodeClient n : treeNodes.values()) {
            treeAdjacency.computeIfAbsent(n.id, k -> new java.util.HashSet<>());
            for (String req : n.requires) {
                // Requirements naming unknown nodes are dropped. Each kept one is linked both
                // ways, so if B requires A, A's neighbours gain B and B's gain A.
                if (!treeNodes.containsKey(req))
                    continue;
                treeAdjacency.get(n.id).add(req);
                treeAdjacency.computeIfAbsent(req, k -> new java.util.HashSet<>()).add(n.id);
            }
            // effect must not be null, since isEmpty is called on it. Nodes with an empty effect
            // are left out of the per-effect index.
            if (!n.effect.isEmpty())
                treeNodesByEffect.computeIfAbsent(n.effect, k -> new java.util.ArrayList<>()).add(n.id);
        }
    }

    public static void applyTalentsProgressSync(boolean has, String clsId,
            int totalPts, int spentPts, Map<String, Integer> ranks,
            boolean has2, String cls2Id, int totalPts2, int spentPts2, Map<String, Integer> ranks2) {
        // When has is false, the first-class fields, including hasClass, keep their previous
        // values instead of being reset.
        if (has) {
            hasClass = true;
            classId = clsId;
            totalPoints = totalPts;
            spentPoints = spentPts;
            talentRanks.clear();
            talentRanks.putAll(ranks);
        }
        // hasSecondClass always follows the packet, but the second-class points and ranks change
        // only when has2 is true.
        hasSecondClass = has2;
        if (has2) {
            secondClassId = cls2Id;
            secondTotalPoints = totalPts2;
            secondSpentPoints = spentPts2;
            secondTalentRanks.clear();
            secondTalentRanks.putAll(ranks2);
        }
    }

    public static void applyXpGain(int xpGained, int newXp, int newLevel, int newXpRequired) {
        xp = newXp;
        level = newLevel;
        xpRequired = newXpRequired;

        long agora = System.currentTimeMillis();
        // Only first-class XP and level are updated here. A gain made while any notification is
        // still listed is added to the last one and restarts its 3-second lifetime. So 5 XP
        // followed quickly by 3 XP shows as a single entry of 8.
        if (!notifications.isEmpty()) {
            XpNotification n = notifications.get(notifications.size() - 1);
            n.amount += xpGained;
            n.timestamp = agora;
        } else {
            notifications.add(new XpNotification(xpGained, agora));
        }
    }

    // ── Getters gerais ─────────────────────────────────────────────────────────

    public static int getMaxLevel() {
        return maxLevel;
    }

    public static int getPointsEveryNLevels() {
        return pointsEveryNLevels;
    }

    public static List<ClassDef> getClassDefs() {
        return classDefs;
    }

    public static boolean hasClass() {
        return hasClass;
    }

    public static String getClassId() {
        return classId;
    }

    public static int getLevel() {
        return level;
    }

    public static int getXp() {
        return xp;
    }

    public static int getXpRequired() {
        return xpRequired;
    }

    public static int getTotalPoints() {
        return totalPoints;
    }

    public static int getSpentPoints() {
        return spentPoints;
    }

    public static int getAvailablePoints() {
        return totalPoints - spentPoints;
    }

    public static int getTalentRank(String talentId) {
        return talentRanks.getOrDefault(talentId, 0);
    }

    public static boolean hasSecondClass() {
        return hasSecondClass;
    }

    public static String getSecondClassId() {
        return secondClassId;
    }

    public static int getSecondLevel() {
        return secondLevel;
    }

    public static int getSecondXp() {
        return secondXp;
    }

    public static int getSecondXpRequired() {
        return secondXpRequired;
    }

    public static int getSecondTotalPoints() {
        return secondTotalPoints;
    }

    public static int getSecondSpentPoints() {
        return secondSpentPoints;
    }

    public static int getSecondAvailablePoints() {
        return secondTotalPoints - secondSpentPoints;
    }

    public static int getSecondTalentRank(String talentId) {
        return secondTalentRanks.getOrDefault(talentId, 0);
    }

    public static ClassDef getClassDef(String id) {
        // Linear search in sync order. Returns null when no class has this id.
        for (ClassDef def : classDefs)
            if (def.id.equals(id))
                return def;
        return null;
    }

    public static List<ClassTalentDef> getTalentDefs(String clsId) {
        // A class with no talents gives an empty immutable list rather than null.
        return talentDefs.getOrDefault(clsId, List.of());
    }

    /** Definição de um talento pelo id do efeito; null se não houver. */
    public static ClassTalentDef getTalentDefByEffect(String effect) {
        if (effect == null || effect.isEmpty())
            return null;
        // Searches every class's talents in insertion order and returns the first whose id
        // matches, so a duplicate id in a later class is never returned.
        for (List<ClassTalentDef> defs : talentDefs.values())
            for (ClassTalentDef d : defs)
                if (d.id.equals(effect))
                    return d;
        return null;
    }

    // ── Árvore única ───────────────────────────────────────────────────────────

    public static boolean isTreeLoaded() {
        // The tree counts as loaded once at least one node has been synced. An empty sync makes it
        // unloaded again.
        return !treeNodes.isEmpty();
    }

    public static java.util.Collection<TreeNodeClient> getTreeNodes() {
        return treeNodes.values();
    }

    public static TreeNodeClient getTreeNode(String id) {
        return treeNodes.get(id);
    }

    public static String getTreeEntry(String classId) {
        return treeEntries.get(classId);
    }

    public static Map<String, String> getTreeEntries() {
        return treeEntries;
    }

    public static java.util.Set<String> getTreeNeighbors(String id) {
        return treeAdjacency.getOrDefault(id, java.util.Set.of());
    }

    /** Rank total de um efeito somando os nós da árvore que o dão. */
    public static int getEffectRank(String effect) {
        // Sums first-class ranks over every node sharing the effect. Two nodes giving the same
        // effect at ranks 2 and 1 yield 3.
        int sum = 0;
        for (String id : treeNodesByEffect.getOrDefault(effect, java.util.List.of()))
            sum += talentRanks.getOrDefault(id, 0);
        return sum;
    }

    public static int getSecondEffectRank(String effect) {
        // Same sum as getEffectRank, but over the second class's ranks.
        int sum = 0;
        for (String id : treeNodesByEffect.getOrDefault(effect, java.util.List.of()))
            sum += secondTalentRanks.getOrDefault(id, 0);
        return sum;
    }

    /**
     * Nó alcançável = algum vizinho (requires ou dependente) é a entrada de uma
     * classe do jogador ou tem ponto pago. classId e secondary são ignorados.
     */
    public static boolean isTreeNodeReachable(String nodeId, String classId, boolean secondary) {
        // ids das ENTRADAS (1ª e, se houver, 2ª classe)
        String entry1 = treeEntries.get(getClassId());
        String entry2 = hasSecondClass() ? treeEntries.get(getSecondClassId()) : null;
        // Because adjacency is two-way, a node is reachable from a ranked prerequisite and also
        // from a ranked dependent. An entry is null when its class has no entry node, and a null
        // entry never matches a neighbour.
        for (String nb : getTreeNeighbors(nodeId)) {
            if (nb.equals(entry1) || (entry2 != null && nb.equals(entry2)))
                return true;
            // Only first-class ranks count here; second-class ranks are not consulted.
            if (talentRanks.getOrDefault(nb, 0) > 0)
                return true;
        }
        return false;
    }

    // ── Notificações de XP ─────────────────────────────────────────────────────

    public static List<XpNotification> getNotifications() {
        return notifications;
    }

    public static void cleanExpiredNotifications() {
        long now = System.currentTimeMillis();
        // Drops notifications whose last update is more than 3000 ms old. Since applyXpGain
        // refreshes the timestamp, a steady stream of gains keeps one entry alive.
        notifications.removeIf(n -> now - n.timestamp > 3000L);
    }

    // ── Classes internas ───────────────────────────────────────────────────────

    public static class ClassDef {
        public final String id;
        public final String displayName;
        public final String description;
        public final String icon;
        public final String color;
        public final int[] radar;
        public final boolean radarAdaptativo;
        public final int difficultyPlay;
        public final int difficultyMaster;

        public ClassDef(String id, String displayName, String description, String icon, String color) {
            // The short form uses the default radar, no adaptive flag and zero difficulties.
            this(id, displayName, description, icon, color, new int[] { 50, 50, 50, 50, 50, 50 }, false, 0, 0);
        }

        public ClassDef(String id, String displayName, String description, String icon, String color, int[] radar,
                boolean radarAdaptativo, int difficultyPlay, int difficultyMaster) {
            this.id = id;
            this.displayName = displayName;
            this.description = description;
            this.icon = icon;
            this.color = color;
            // A radar that is null or does not have exactly six values falls back to six 50s, so
            // readers can index 0 to 5 without checks.
            this.radar = radar != null && radar.length == 6 ? radar : new int[] { 50, 50, 50, 50, 50, 50 };
            this.radarAdaptativo = radarAdaptativo;
            this.difficultyPlay = difficultyPlay;
            this.difficultyMaster = difficultyMaster;
        }

        public int getColorInt() {
            // Parses the hex after an optional '#' and forces full alpha, so "#FF8800" gives
            // 0xFFFF8800. Unparseable text gives opaque white. So does an eight-digit value above
            // 7FFFFFFF, because it does not fit in an int.
            String hex = color.startsWith("#") ? color.substring(1) : color;
            try {
                return 0xFF000000 | Integer.parseInt(hex, 16);
            } catch (NumberFormatException e) {
                return 0xFFFFFFFF;
            }
        }
    }

    public static class ClassTalentDef {
        public final String id;
        public final String name;
        public final String description;
        public final int maxRanks;
        public final int requiredLevel;
        public final double valuePerRank;

        public ClassTalentDef(String id, String name, String description, int maxRanks, int requiredLevel,
                double valuePerRank) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.maxRanks = maxRanks;
            this.requiredLevel = requiredLevel;
            this.valuePerRank = valuePerRank;
        }
    }

    public static class XpNotification {
        /**
         * Fields are mutable because applyXpGain folds later gains into the newest entry.
         */
        public int amount;
        public long timestamp;

        public XpNotification(int amount, long timestamp) {
            this.amount = amount;
            this.timestamp = timestamp;
        }
    }
}
