package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;

/**
 * Per-player class state: a first class and an optional second class, each with level and XP, plus
 * a unified tree rank map and bonus and floating points. A null class id means there is no class.
 */
public class ClassProgress {

    /** Nível do jogador a partir do qual a 2ª classe pode ser escolhida. */
    public static final int SECOND_CLASS_PLAYER_LEVEL = 90;

    private String classId;
    private int level;
    private int xp;
    /**
     * totalXp only accumulates. xp holds just the remainder within the current level.
     */
    private long totalXp;
    // Talent system
    private final Map<String, Integer> talentRanks = new LinkedHashMap<>();

    // Segunda classe
    private String secondClassId;
    private int secondLevel;
    private int secondXp;
    private long secondTotalXp;
    /**
     * In the unified tree these ranks are temporary. mergeTreeRanks folds them into talentRanks
     * and then empties this map.
     */
    private final Map<String, Integer> secondTalentRanks = new LinkedHashMap<>();

    /** Pontos bônus na árvore, somados ao cálculo de pontos disponíveis. */
    private int bonusTreePoints;

    /** Pontos nômades concedidos (não atrelados a classe). */
    private int floatingPoints;
    /** Quantos nômades já foram gastos na árvore. */
    private int floatingUsed;

    /** Adiciona pontos bônus na árvore (valores negativos são ignorados). */
    public void addBonusTreePoints(int n) { bonusTreePoints += Math.max(0, n); }
    public int getBonusTreePoints() { return bonusTreePoints; }
    /** Ids dos nós comprados com pontos nômades. */
    private final Set<String> floatingNodes = new LinkedHashSet<>();
    /** Marcado ao gastar um ponto nômade; lido uma vez por consumeFloatingNotice. */
    private boolean floatingNotice;

    public Set<String> floatingNodes() { return Collections.unmodifiableSet(floatingNodes); }

    /**
     * Negative amounts are ignored.
     */
    public void addFloatingPoints(int n) { floatingPoints += Math.max(0, n); }

    /** Pontos nômades ainda não gastos. */
    public int floatingAvailable() { return Math.max(0, floatingPoints - floatingUsed); }

    /** Consome o aviso: true uma vez após gastar um nômade. */
    public boolean consumeFloatingNotice() { boolean b = floatingNotice; floatingNotice = false; return b; }

    // ── Primeira classe ──
    public boolean chooseClass(String classId) {
        // This succeeds only while no class is set. To choose again, first clear the class with
        // forceSetClass(null).
        if (this.classId != null) return false;
        this.classId = classId;
        this.level = 0;
        this.xp = 0;
        this.totalXp = 0;
        this.talentRanks.clear();
        return true;
    }

    /** Define/limpa a 1ª classe sem validar. */
    public void forceSetClass(String classId) {
        // With null, the id and ranks are cleared but level, xp and totalXp keep their old values.
        this.classId = classId;
        if (classId != null) {
            this.level = 0;
            this.xp = 0;
            this.totalXp = 0;
        }
        this.talentRanks.clear();
    }

    public String getClassId() { return classId; }
    public boolean hasClass() { return classId != null; }
    public int getLevel() { return level; }
    public int getXp() { return xp; }
    public long getTotalXp() { return totalXp; }

    /**
     * Without a class, returns 0 and adds nothing. Example: level 2, xp 30, amount 100, with 80
     * needed for level 3 and 100 for level 4. The result is level 3 with xp 50, and the method
     * returns 1. Any leftover XP at max level is set to 0.
     */
    public int addXp(int amount, ClassConfig config) {
        if (classId == null) return 0;
        int levelsGained = 0;
        xp += amount;
        totalXp += amount;
        while (level < config.getMaxLevel()) {
            int required = config.getXpForLevel(level + 1);
            if (xp >= required) {
                xp -= required;
                level++;
                levelsGained++;
            } else {
                break;
            }
        }
        if (level >= config.getMaxLevel()) xp = 0;
        return levelsGained;
    }

    public int getTalentRank(String talentId) {
        // Com a árvore carregada, o rank efetivo vem dela.
        ClassTreeConfig tree = MMONCompat.getClassTreeConfig();
        if (tree != null && tree.isLoaded()) {
            return tree.effectiveRank(talentRanks, talentId);
        }
        return talentRanks.getOrDefault(talentId, 0);
    }

    public int getSpentPoints() {
        return talentRanks.values().stream().mapToInt(Integer::intValue).sum();
    }

    /**
     * The budget is checked as spent < total, and each success adds exactly one rank. Points come
     * only from the first-class level.
     */
    public boolean allocateTalent(String talentId, ClassTalentConfig config) {
        if (classId == null) return false;
        int totalPoints = config.getPointsForLevel(level);
        int spentPoints = getSpentPoints();
        if (spentPoints >= totalPoints) return false;

        TalentConfig.TalentDef def = config.getTalent(classId, talentId);
        if (def == null) return false;
        if (level < def.requiredLevel()) return false;

        int currentRank = talentRanks.getOrDefault(talentId, 0);
        if (currentRank >= def.maxRanks()) return false;

        talentRanks.put(talentId, currentRank + 1);
        return true;
    }

    public Map<String, Integer> getTalentRanks() {
        return Map.copyOf(talentRanks);
    }

    // ── Árvore unificada ──

    /** Funde os ranks da 2ª classe no mapa unificado (fica o maior) e esvazia o mapa da 2ª. */
    private void mergeTreeRanks() {
        if (secondTalentRanks.isEmpty()) return;
        for (Map.Entry<String, Integer> e : secondTalentRanks.entrySet()) {
            talentRanks.merge(e.getKey(), e.getValue(), Math::max);
        }
        secondTalentRanks.clear();
    }

    /** Pontos da árvore unificada: pelo nível de cada classe ativa + bônus. */
    public int getUnifiedTreePoints(ClassTreeConfig tree) {
        int total = tree.getPointsForLevel(level);
        if (secondClassId != null) total += tree.getPointsForLevel(secondLevel);
        return total + bonusTreePoints;
    }

    /** Pontos gastos na árvore unificada. */
    public int getUnifiedSpentPoints() {
        // The merge runs first so that ranks still held in the second-class map are counted.
        mergeTreeRanks();
        ClassTreeConfig tree = MMONCompat.getClassTreeConfig();
        if (tree != null && tree.isLoaded()) {
            return tree.spentPointsOf(talentRanks);
        }
        return talentRanks.values().stream().mapToInt(Integer::intValue).sum();
    }

    /** Mapa unificado de ranks da árvore (já fundido). */
    public Map<String, Integer> getUnifiedTalentRanks() {
        mergeTreeRanks();
        return Map.copyOf(talentRanks);
    }

    /** Compra +1 rank no nó da árvore com pontos de classe. */
    public boolean allocateTreeNode(String nodeId, ClassTreeConfig tree) {
        return allocateTreeNode(nodeId, tree, false);
    }

    /** Compra +1 rank no nó; com useFloating gasta um ponto nômade em vez dos pontos
     *  de classe e dispensa a checagem de conexão. */
    public boolean allocateTreeNode(String nodeId, ClassTreeConfig tree, boolean useFloating) {
        // Requires a first class and a non-null tree. Ranks are merged before reading spent
        // points.
        if (classId == null || tree == null) return false;
        mergeTreeRanks();
        ClassTreeConfig.TreeNode node = tree.getNode(nodeId);
        // An entry node is only a starting point and is never bought.
        if (node == null || node.isEntry()) return false; // entry é só o ponto de partida
        // Spending is measured by tree.spentPointsOf, not by the raw sum of ranks.
        int spent = tree.spentPointsOf(talentRanks);
        int custo = ClassTreeConfig.nodeCost(node);
        // A floating purchase checks only floatingAvailable, not the class point budget.
        if (useFloating) {
            // Nômade não compra passiva única.
            if (floatingAvailable() <= 0 || "passive_unique".equals(node.type())) return false;
        } else if (spent + custo > getUnifiedTreePoints(tree)) {
            return false;
        }
        int cur = talentRanks.getOrDefault(nodeId, 0);
        if (cur >= node.maxRanks()) return false;
        // Adding the cost to bonusTreePoints grows the budget by the same amount spending grows.
        // For example, cost 2 raises both spent and budget by 2. The adjacency check is skipped.
        if (useFloating) {
            floatingUsed++;
            floatingNodes.add(nodeId);
            // O custo do nó entra como bônus de árvore.
            bonusTreePoints += custo;
            floatingNotice = true;
        } else if (cur == 0) {
            // 1ª compra do nó: precisa ser vizinho da entry de uma das classes
            // ou de um nó já comprado.
            String entry1 = tree.getEntry(classId);
            String entry2 = (secondClassId != null) ? tree.getEntry(secondClassId) : null;
            boolean reachable = false;
            for (String nb : tree.getNeighbors(nodeId)) {
                if (nb.equals(entry1) || (entry2 != null && nb.equals(entry2))
                        || talentRanks.getOrDefault(nb, 0) > 0) {
                    reachable = true;
                    break;
                }
            }
            if (!reachable) return false;
        }
        talentRanks.merge(nodeId, 1, Integer::sum);
        return true;
    }

    /** Compat: 2ª classe usa a mesma árvore unificada. */
    public boolean allocateSecondTreeNode(String nodeId, ClassTreeConfig tree) {
        return allocateTreeNode(nodeId, tree, false);
    }

    /** Reset da árvore: zera todos os ranks e os gastos nômades. Retorna a soma dos
     *  ranks removidos. */
    public int respecTree() {
        // Returns the sum of ranks removed, not their cost. bonusTreePoints and floatingPoints are
        // kept.
        mergeTreeRanks();
        floatingUsed = 0; // gastos de nômade também retornam ao pool.
        floatingNodes.clear();
        int spent = talentRanks.values().stream().mapToInt(Integer::intValue).sum();
        talentRanks.clear();
        return spent;
    }

    /** Rank efetivo de um efeito na árvore unificada. */
    public int getEffectRank(String effect, ClassTreeConfig tree) {
        if (tree == null) return 0;
        mergeTreeRanks();
        return tree.effectiveRank(talentRanks, effect);
    }

    /** Compat: 2ª classe usa a mesma árvore unificada. */
    public int getSecondEffectRank(String effect, ClassTreeConfig tree) {
        return getEffectRank(effect, tree);
    }

    // ── Segunda classe ──

    /**
     * Pode escolher a 2ª classe? Exige 1ª classe escolhida, nível do jogador >= 90
     * e nenhuma 2ª classe ainda.
     */
    public boolean canChooseSecondClass(int playerLevel) {
        return classId != null
                && playerLevel >= SECOND_CLASS_PLAYER_LEVEL
                && secondClassId == null;
    }

    public boolean chooseSecondClass(String classId, int playerLevel) {
        if (!canChooseSecondClass(playerLevel)) return false;
        // classId must be non-null, because it is dereferenced here.
        if (classId.equals(this.classId)) return false; // não pode ser a mesma da primeira
        this.secondClassId = classId;
        this.secondLevel = 0;
        this.secondXp = 0;
        this.secondTotalXp = 0;
        this.secondTalentRanks.clear();
        return true;
    }

    /** Define/limpa a 2ª classe sem validar. */
    public void forceSetSecondClass(String classId) {
        this.secondClassId = classId;
        if (classId != null) {
            this.secondLevel = 0;
            this.secondXp = 0;
            this.secondTotalXp = 0;
        }
        this.secondTalentRanks.clear();
    }

    public String getSecondClassId() { return secondClassId; }
    public boolean hasSecondClass() { return secondClassId != null; }
    public int getSecondLevel() { return secondLevel; }
    public int getSecondXp() { return secondXp; }

    public int addSecondXp(int amount, ClassConfig config) {
        if (secondClassId == null) return 0;
        int levelsGained = 0;
        secondXp += amount;
        secondTotalXp += amount;
        while (secondLevel < config.getMaxLevel()) {
            int required = config.getXpForLevel(secondLevel + 1);
            if (secondXp >= required) {
                secondXp -= required;
                secondLevel++;
                levelsGained++;
            } else {
                break;
            }
        }
        if (secondLevel >= config.getMaxLevel()) secondXp = 0;
        return levelsGained;
    }

    public int getSecondTalentRank(String talentId) {
        // Com a árvore carregada, o rank efetivo vem dela.
        ClassTreeConfig tree = MMONCompat.getClassTreeConfig();
        if (tree != null && tree.isLoaded()) {
            return tree.effectiveRank(secondTalentRanks, talentId);
        }
        return secondTalentRanks.getOrDefault(talentId, 0);
    }

    public int getSecondSpentPoints() {
        return secondTalentRanks.values().stream().mapToInt(Integer::intValue).sum();
    }

    public boolean allocateSecondTalent(String talentId, ClassTalentConfig config) {
        if (secondClassId == null) return false;
        int totalPoints = config.getPointsForLevel(secondLevel);
        int spentPoints = getSecondSpentPoints();
        if (spentPoints >= totalPoints) return false;

        TalentConfig.TalentDef def = config.getTalent(secondClassId, talentId);
        if (def == null) return false;
        if (secondLevel < def.requiredLevel()) return false;

        int currentRank = secondTalentRanks.getOrDefault(talentId, 0);
        if (currentRank >= def.maxRanks()) return false;

        secondTalentRanks.put(talentId, currentRank + 1);
        return true;
    }

    public Map<String, Integer> getSecondTalentRanks() {
        return Map.copyOf(secondTalentRanks);
    }

    /** Define o nível da 2ª classe e zera o XP. */
    public void setSecondLevel(int level) {
        this.secondLevel = level;
        this.secondXp = 0;
    }

    /**
     * Absent classes, empty rank maps and zero counters are left out. fromNbt reads the counters
     * with the same getter whether or not the key is present.
     */
    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        // 1ª classe
        if (classId != null) {
            nbt.method_10582("classId", classId);
            nbt.method_10569("level", level);
            nbt.method_10569("xp", xp);
            nbt.method_10544("totalXp", totalXp);

            if (!talentRanks.isEmpty()) {
                class_2487 talentsNbt = new class_2487();
                for (Map.Entry<String, Integer> entry : talentRanks.entrySet()) {
                    talentsNbt.method_10569(entry.getKey(), entry.getValue());
                }
                nbt.method_10566("talents", talentsNbt);
            }
        }
        // Segunda classe
        if (secondClassId != null) {
            nbt.method_10582("secondClassId", secondClassId);
            nbt.method_10569("secondLevel", secondLevel);
            nbt.method_10569("secondXp", secondXp);
            nbt.method_10544("secondTotalXp", secondTotalXp);

            if (!secondTalentRanks.isEmpty()) {
                class_2487 talentsNbt = new class_2487();
                for (Map.Entry<String, Integer> entry : secondTalentRanks.entrySet()) {
                    talentsNbt.method_10569(entry.getKey(), entry.getValue());
                }
                nbt.method_10566("secondTalents", talentsNbt);
            }
        }
        // Only positive values are stored.
        if (bonusTreePoints > 0) nbt.method_10569("bonusTreePoints", bonusTreePoints);
        if (floatingPoints > 0) nbt.method_10569("floatingPoints", floatingPoints);
        if (floatingUsed > 0) nbt.method_10569("floatingUsed", floatingUsed);
        if (!floatingNodes.isEmpty()) {
            class_2499 l = new class_2499();
            for (String id : floatingNodes) l.add(class_2519.method_23256(id));
            nbt.method_10566("floatingNodes", l);
        }
        return nbt;
    }

    /**
     * Saves antigos: o id de classe "battler" é carregado como "invoker".
     */
    private static String migrateClassId(String id) {
        return "battler".equals(id) ? "invoker" : id;
    }

    /** Chaves de talento com prefixo "battler_" migram para "invoker_". */
    private static String migrateTalentKey(String key) {
        // Example: "battler_rage" becomes "invoker_rage".
        return key.startsWith("battler_") ? "invoker_" + key.substring("battler_".length()) : key;
    }

    /**
     * Class ids and rank keys are migrated on load. Floating nodes are read back with method_10714
     * from the class_2519 entries written by toNbt.
     */
    public static ClassProgress fromNbt(class_2487 nbt) {
        ClassProgress progress = new ClassProgress();
        if (nbt.method_10545("classId")) {
            progress.classId = migrateClassId(nbt.method_10558("classId"));
            progress.level = nbt.method_10550("level");
            progress.xp = nbt.method_10550("xp");
            progress.totalXp = nbt.method_10537("totalXp");

            if (nbt.method_10545("talents")) {
                class_2487 talentsNbt = nbt.method_10562("talents");
                for (String key : talentsNbt.method_10541()) {
                    progress.talentRanks.put(migrateTalentKey(key), talentsNbt.method_10550(key));
                }
            }
        }
        // Segunda classe
        if (nbt.method_10545("secondClassId")) {
            progress.secondClassId = migrateClassId(nbt.method_10558("secondClassId"));
            progress.secondLevel = nbt.method_10550("secondLevel");
            progress.secondXp = nbt.method_10550("secondXp");
            progress.secondTotalXp = nbt.method_10537("secondTotalXp");

            if (nbt.method_10545("secondTalents")) {
                class_2487 talentsNbt = nbt.method_10562("secondTalents");
                for (String key : talentsNbt.method_10541()) {
                    progress.secondTalentRanks.put(migrateTalentKey(key), talentsNbt.method_10550(key));
                }
            }
        }
        progress.bonusTreePoints = nbt.method_10550("bonusTreePoints");
        progress.floatingPoints = nbt.method_10550("floatingPoints");
        progress.floatingUsed = nbt.method_10550("floatingUsed");
        for (class_2520 e : nbt.method_10554("floatingNodes", 8)) {
            progress.floatingNodes.add(e.method_10714());
        }
        return progress;
    }

    /**
     * No clamp is applied, and totalXp is left unchanged.
     */
    public void setLevel(int level) {
        this.level = level;
        this.xp = 0;
    }
}
