/*
 * Serializes the class configuration, class progress, talent configuration, talent progress and
 * graph tree configuration into buffers, and sends them to one player. syncAll reads the player's
 * ClassProgress from the server's JobProgressState, fills a fresh buffer for each section through
 * the matching write method, and sends each section as its own MmonPayloads record. The send order
 * is config, progress, talent config, talent progress, then tree. Every collection is written as a
 * count followed by its entries, so field order and count prefixes together define each packet's
 * layout.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.networking.MmonPayloads;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public class ClassNetworking {

    /**
     * Channel identifiers under the "mmon" namespace; syncAll sends through MmonPayloads record
     * types rather than using these constants directly.
     */
    public static final class_2960 SYNC_CLASS_CONFIG = class_2960.method_60655("mmon", "sync_class_config");
    public static final class_2960 SYNC_CLASS_PROGRESS = class_2960.method_60655("mmon", "sync_class_progress");
    public static final class_2960 SYNC_CLASS_TALENTS_CONFIG = class_2960.method_60655("mmon", "sync_class_talents_config");
    public static final class_2960 SYNC_CLASS_TALENTS_PROGRESS = class_2960.method_60655("mmon", "sync_class_talents_progress");
    public static final class_2960 ALLOCATE_CLASS_TALENT = class_2960.method_60655("mmon", "allocate_class_talent");
    public static final class_2960 CLASS_XP_GAIN_NOTIFY = class_2960.method_60655("mmon", "class_xp_gain_notify");

    /**
     * Layout: max level, class count, then one block per class in the map's iteration order.
     */
    public static void writeConfig(class_2540 buf, ClassConfig config) {
        Map<String, JobDefinition> classes = config.getClasses();

        buf.method_53002(config.getMaxLevel());
        buf.method_53002(classes.size());

        for (Map.Entry<String, JobDefinition> entry : classes.entrySet()) {
            JobDefinition def = entry.getValue();
            buf.method_10814(def.getId());
            buf.method_10814(def.getDisplayName());
            buf.method_10814(def.getDescription());
            buf.method_10814(def.getIcon());
            buf.method_10814(def.getColor());
            // radar (um byte por eixo), flag adaptativa e dificuldades
            for (int v : def.getRadar()) buf.method_52997(v);
            // The radar loop writes as many values as getRadar returns, with no length prefix, so
            // the reader must already know the axis count.
            buf.method_52964(def.isRadarAdaptativo());
            buf.method_52997(def.getDifficultyPlay());
            buf.method_52997(def.getDifficultyMaster());
        }
    }

    /**
     * Each class block starts with a presence flag; when it is false, nothing else is written for
     * that class.
     */
    public static void writeProgress(class_2540 buf, ClassProgress progress, ClassConfig config) {
        buf.method_52964(progress.hasClass());
        if (progress.hasClass()) {
            buf.method_10814(progress.getClassId());
            buf.method_53002(progress.getLevel());
            buf.method_53002(progress.getXp());
            // The fourth value is the XP needed for the next level, looked up at level + 1. For
            // example, a class at level 4 sends getXpForLevel(5).
            buf.method_53002(config.getXpForLevel(progress.getLevel() + 1));
        }

        // Segunda classe
        buf.method_52964(progress.hasSecondClass());
        if (progress.hasSecondClass()) {
            buf.method_10814(progress.getSecondClassId());
            buf.method_53002(progress.getSecondLevel());
            buf.method_53002(progress.getSecondXp());
            buf.method_53002(config.getXpForLevel(progress.getSecondLevel() + 1));
        }
    }

    /**
     * Layout: points-every-N value, then the number of classes. For each class: its key, its
     * talent count, and per talent the id, name, description, max ranks, required level and value
     * per rank.
     */
    public static void writeTalentsConfig(class_2540 buf, ClassTalentConfig config) {
        buf.method_53002(config.getPointsEveryNLevels());
        Map<String, List<TalentConfig.TalentDef>> allTalents = config.getAllTalents();
        buf.method_53002(allTalents.size());
        for (Map.Entry<String, List<TalentConfig.TalentDef>> entry : allTalents.entrySet()) {
            buf.method_10814(entry.getKey());
            buf.method_53002(entry.getValue().size());
            for (TalentConfig.TalentDef def : entry.getValue()) {
                buf.method_10814(def.id());
                buf.method_10814(def.name());
                buf.method_10814(def.description());
                buf.method_53002(def.maxRanks());
                buf.method_53002(def.requiredLevel());
                buf.method_52940(def.valuePerRank());
            }
        }
    }

    /**
     * Example: if the first class's level yields 5 points, the second's yields 3 and there are 2
     * bonus points, 10 is written as the total. Without a second class, only 5 + 2 = 7 is written.
     */
    public static void writeTalentsProgress(class_2540 buf, ClassProgress progress, ClassTalentConfig talentConfig) {
        // Pool unificado: pontos da 1ª classe pelo nível + da 2ª + bônus.
        // O mesmo total vai nos dois blocos.
        int totalUnified = talentConfig.getPointsForLevel(progress.getLevel())
                + (progress.hasSecondClass() ? talentConfig.getPointsForLevel(progress.getSecondLevel()) : 0)
                + progress.getBonusTreePoints();
        // Both unified getters fold second-class ranks into the first map (keeping the larger
        // rank) and empty the second map. The rank map here is therefore a copy that already
        // includes second-class ranks.
        int spentUnified = progress.getUnifiedSpentPoints();
        Map<String, Integer> ranksUnified = progress.getUnifiedTalentRanks();

        // Primeira classe (ranks = pool unificado)
        buf.method_52964(progress.hasClass());
        if (progress.hasClass()) {
            buf.method_10814(progress.getClassId());
            buf.method_53002(totalUnified);
            buf.method_53002(spentUnified);
            buf.method_53002(ranksUnified.size());
            for (Map.Entry<String, Integer> e : ranksUnified.entrySet()) {
                buf.method_10814(e.getKey());
                buf.method_53002(e.getValue());
            }
        }

        // Segunda classe
        buf.method_52964(progress.hasSecondClass());
        if (progress.hasSecondClass()) {
            buf.method_10814(progress.getSecondClassId());
            // The second block repeats the same total, spent count and rank map as the first, so
            // either block shows the full unified pool.
            buf.method_53002(totalUnified);
            buf.method_53002(spentUnified);
            buf.method_53002(ranksUnified.size());
            for (Map.Entry<String, Integer> e : ranksUnified.entrySet()) {
                buf.method_10814(e.getKey());
                buf.method_53002(e.getValue());
            }
        }

        // Pontos nômades disponíveis e nós comprados com eles.
        buf.method_53002(progress.floatingAvailable());
        Set<String> fn = progress.floatingNodes();
        buf.method_53002(fn.size());
        for (String id : fn) buf.method_10814(id);
    }

    /**
     * Layout: points-every-N, a count-prefixed list of class-to-entry pairs, then every node. Each
     * node is written as id, effect, type, max ranks, cost, region, depth, a count-prefixed
     * requires list, and x and y last.
     */
    public static void writeTreeConfig(class_2540 buf, ClassTreeConfig tree) {
        buf.method_53002(tree.getPointsEveryNLevels());
        Map<String, String> entries = tree.getEntries();
        buf.method_53002(entries.size());
        for (Map.Entry<String, String> e : entries.entrySet()) {
            buf.method_10814(e.getKey());
            buf.method_10814(e.getValue());
        }
        Collection<ClassTreeConfig.TreeNode> nodes = tree.getAllNodes();
        buf.method_53002(nodes.size());
        for (ClassTreeConfig.TreeNode n : nodes) {
            buf.method_10814(n.id());
            buf.method_10814(n.effect());
            buf.method_10814(n.type());
            buf.method_53002(n.maxRanks());
            buf.method_53002(n.cost());
            buf.method_10814(n.region());
            buf.method_53002(n.depth());
            buf.method_53002(n.requires().size());
            for (String r : n.requires()) buf.method_10814(r);
            buf.method_53002(n.x());
            buf.method_53002(n.y());
        }
    }

    /**
     * The first four packets are always sent, and each uses its own buffer. The same ClassProgress
     * instance feeds both progress writers.
     */
    public static void syncAll(class_3222 player, ClassConfig classConfig, ClassTalentConfig classTalentConfig) {
        JobProgressState state = JobProgressState.get(player.method_5682());
        ClassProgress cp = state.getClassProgress(player);

        // Config
        class_2540 configBuf = PacketByteBufs.create();
        writeConfig(configBuf, classConfig);
        ServerPlayNetworking.send(player, new MmonPayloads.SyncClassConfig(MmonPayloads.toBytes(configBuf)));

        // Progress
        class_2540 progressBuf = PacketByteBufs.create();
        writeProgress(progressBuf, cp, classConfig);
        ServerPlayNetworking.send(player, new MmonPayloads.SyncClassProgress(MmonPayloads.toBytes(progressBuf)));

        // Talents Config
        class_2540 talentsCfgBuf = PacketByteBufs.create();
        writeTalentsConfig(talentsCfgBuf, classTalentConfig);
        ServerPlayNetworking.send(player, new MmonPayloads.SyncClassTalentsConfig(MmonPayloads.toBytes(talentsCfgBuf)));

        // Talents Progress
        class_2540 talentsProgBuf = PacketByteBufs.create();
        writeTalentsProgress(talentsProgBuf, cp, classTalentConfig);
        ServerPlayNetworking.send(player, new MmonPayloads.SyncClassTalentsProgress(MmonPayloads.toBytes(talentsProgBuf)));

        // Árvore de classe em grafo, só se estiver carregada.
        ClassTreeConfig treeConfig = MMONCompat.getClassTreeConfig();
        // When the tree config is null or not loaded, no tree packet is sent at all.
        if (treeConfig != null && treeConfig.isLoaded()) {
            class_2540 treeBuf = PacketByteBufs.create();
            writeTreeConfig(treeBuf, treeConfig);
            ServerPlayNetworking.send(player, new MmonPayloads.SyncClassTreeConfig(MmonPayloads.toBytes(treeBuf)));
        }
    }

    /**
     * Four values in fixed order (gain, new XP, new level, required XP), with no presence flag.
     */
    public static void writeXpGain(class_2540 buf, int xpGained, int newXp, int newLevel, int xpRequired) {
        buf.method_53002(xpGained);
        buf.method_53002(newXp);
        buf.method_53002(newLevel);
        buf.method_53002(xpRequired);
    }
}
