/*
 * Serializes job and talent data into buffers in a fixed field order that the receiving side must
 * read back in the same order. Every list is preceded by its element count, and nested maps repeat
 * this at each depth. Config writers take only `JobConfig` or `TalentConfig`, while progress
 * writers also take a `JobProgress`. The progress writers walk `config.getJobIds()`, so each
 * configured job gets an entry even when the player has no progress in it. The identifier
 * constants all share the "mmon" namespace.
 */
package com.milavo.compat.jobs;

import java.util.List;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

public class JobsNetworking {

    /**
     * Fixed channel identifiers; sender and receiver must use the same namespace and path.
     */
    public static final class_2960 SYNC_JOBS_CONFIG = class_2960.method_60655("mmon", "sync_jobs_config");
    public static final class_2960 SYNC_JOBS_PROGRESS = class_2960.method_60655("mmon", "sync_jobs_progress");
    public static final class_2960 SYNC_JOBS_XP_SOURCES = class_2960.method_60655("mmon", "sync_jobs_xp_sources");
    public static final class_2960 SYNC_TALENTS_CONFIG = class_2960.method_60655("mmon", "sync_talents_config");
    public static final class_2960 SYNC_TALENTS_PROGRESS = class_2960.method_60655("mmon", "sync_talents_progress");
    public static final class_2960 ALLOCATE_TALENT = class_2960.method_60655("mmon", "allocate_talent");
    public static final class_2960 XP_GAIN_NOTIFY = class_2960.method_60655("mmon", "xp_gain_notify");

    /**
     * Writes the max level, then a count and five string fields per job that is not disabled.
     */
    public static void writeConfig(class_2540 buf, JobConfig config) {
        Map<String, JobDefinition> jobs = config.getJobs();
        buf.method_53002(config.getMaxLevel());
        // The count written below is the size of this filtered list, not of the full map, so it
        // always matches the number of entries that follow.
        List<JobDefinition> visiveis = jobs.values().stream()
                .filter(d -> !config.isDisabled(d.getId()))
                .toList();
        buf.method_53002(visiveis.size());
        for (JobDefinition def : visiveis) {
            buf.method_10814(def.getId());
            buf.method_10814(def.getDisplayName());
            buf.method_10814(def.getDescription());
            buf.method_10814(def.getIcon());
            buf.method_10814(def.getColor());
        }
    }

    public static void writeProgress(class_2540 buf, JobProgress progress, JobConfig config) {
        List<String> jobIds = config.getJobIds();
        buf.method_53002(jobIds.size());
        for (String jobId : jobIds) {
            buf.method_10814(jobId);
            buf.method_53002(progress.getLevel(jobId));
            buf.method_53002(progress.getXp(jobId));
            // Sends the requirement for level + 1 alongside the current XP; at level 4, for
            // example, it is `getXpForLevel(5)`.
            buf.method_53002(config.getXpForLevel(progress.getLevel(jobId) + 1));
        }
    }

    /**
     * Writes the XP multiplier first, then three nested counted levels: job id, source key, then
     * entry name and value. Unlike `writeConfig`, disabled jobs are included here.
     */
    public static void writeXpSources(class_2540 buf, JobConfig config) {
        Map<String, JobDefinition> jobs = config.getJobs();
        buf.method_52940(JobXpHandler.jobXpMultiplier());
        buf.method_53002(jobs.size());
        for (Map.Entry<String, JobDefinition> entry : jobs.entrySet()) {
            buf.method_10814(entry.getKey());
            Map<String, Map<String, Integer>> sources = entry.getValue().getXpSources();
            buf.method_53002(sources.size());
            for (Map.Entry<String, Map<String, Integer>> sourceEntry : sources.entrySet()) {
                buf.method_10814(sourceEntry.getKey());
                Map<String, Integer> entries = sourceEntry.getValue();
                buf.method_53002(entries.size());
                for (Map.Entry<String, Integer> e : entries.entrySet()) {
                    buf.method_10814(e.getKey());
                    buf.method_53002(e.getValue());
                }
            }
        }
    }

    /**
     * Writes the points-every-N-levels setting, then the talent definitions grouped under each map
     * key, with each group preceded by its size.
     */
    public static void writeTalentsConfig(class_2540 buf, TalentConfig config) {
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
     * Per job: the total points earned at the current level, the points spent, then a counted list
     * of (talent id, rank) pairs. Total and spent are both sent so the client does not compute
     * points itself.
     */
    public static void writeTalentsProgress(class_2540 buf, JobProgress progress, JobConfig jobConfig, TalentConfig talentConfig) {
        List<String> jobIds = jobConfig.getJobIds();
        buf.method_53002(jobIds.size());
        for (String jobId : jobIds) {
            buf.method_10814(jobId);
            int totalPoints = talentConfig.getPointsForLevel(progress.getLevel(jobId));
            int spentPoints = progress.getSpentPoints(jobId);
            buf.method_53002(totalPoints);
            buf.method_53002(spentPoints);
            Map<String, Integer> ranks = progress.getTalentRanks(jobId);
            buf.method_53002(ranks.size());
            for (Map.Entry<String, Integer> r : ranks.entrySet()) {
                buf.method_10814(r.getKey());
                buf.method_53002(r.getValue());
            }
        }
    }

    /**
     * Writes the slot count and the player level, then the active job ids, then the player level
     * at which the next slot opens.
     */
    public static void writeActiveJobs(class_2540 buf, JobProgress progress, int playerLevel) {
        List<String> activeJobs = progress.getActiveJobs();
        int maxSlots = progress.getJobSlotCount(playerLevel);
        buf.method_53002(maxSlots);
        buf.method_53002(playerLevel);
        // `null` slots are skipped both in this count and in the loop below, so the count always
        // equals the number of ids written.
        int activeCount = (int) activeJobs.stream().filter(j -> j != null).count();
        buf.method_53002(activeCount);
        for (String jobId : activeJobs) {
            if (jobId != null) {
                buf.method_10814(jobId);
            }
        }
        // Próximo nível de player em que um novo slot será liberado (-1 se já no máximo)
        int nextSlotLevel = -1;
        // Thresholds come from the slot count alone. Any count below 4 yields 30, 5 slots yield
        // 300, 9 yield 1400, and 10 or more fall through to -1.
        if (maxSlots < 4) nextSlotLevel = 30;
        else if (maxSlots < 5) nextSlotLevel = 150;
        else if (maxSlots < 6) nextSlotLevel = 300;
        else if (maxSlots < 7) nextSlotLevel = 500;
        else if (maxSlots < 8) nextSlotLevel = 750;
        else if (maxSlots < 9) nextSlotLevel = 1049;
        else if (maxSlots < 10) nextSlotLevel = 1400;
        buf.method_53002(nextSlotLevel);
    }

    /**
     * Five fields in this exact order: job id, XP gained, new XP, new level, and XP required.
     */
    public static void writeXpGain(class_2540 buf, String jobId, int xpGained, int newXp, int newLevel, int xpRequired) {
        buf.method_10814(jobId);
        buf.method_53002(xpGained);
        buf.method_53002(newXp);
        buf.method_53002(newLevel);
        buf.method_53002(xpRequired);
    }
}
