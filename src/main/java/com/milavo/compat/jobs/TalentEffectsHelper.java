/*
 * Reads a player's talent ranks and turns them into percentage values and chance rolls, both for
 * job talents and for the class trees. Each lookup passes player.method_5682() to
 * JobProgressState.get and then reads that player's JobProgress or ClassProgress; when
 * method_5682() is null, the result is 0 or false. A value is rank times the definition's
 * valuePerRank, taken from TalentConfig for jobs or from ClassTalentConfig for classes, and a
 * missing config or definition gives 0. The roll methods treat a value as a percent: rank 3 at 5
 * per rank succeeds when Math.random()*100 < 15. While TestHarness holds any override, class ranks
 * come from it first.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;

import net.minecraft.class_3222;

public class TalentEffectsHelper {
    public static int getRank(class_3222 player, String jobId, String talentId) {
        if (player.method_5682() == null) return 0;
        JobProgressState state = JobProgressState.get(player.method_5682());
        JobProgress progress = state.getProgress(player);
        return progress.getTalentRank(jobId, talentId);
    }

    public static int getJobLevel(class_3222 player, String jobId) {
        if (player.method_5682() == null) return 0;
        return JobProgressState.get(player.method_5682()).getProgress(player).getLevel(jobId);
    }

    public static boolean isJobActive(class_3222 player, String jobId) {
        if (player.method_5682() == null) return false;
        return JobProgressState.get(player.method_5682()).getProgress(player).isJobActive(jobId);
    }

    public static double getValue(class_3222 player, String jobId, String talentId) {
        int rank = getRank(player, jobId, talentId);
        // Rank 0 returns before any config is read, so a talent with no points never touches
        // TalentConfig.
        if (rank == 0) return 0;
        TalentConfig config = MMONCompat.getTalentConfig();
        if (config == null) return 0;
        TalentConfig.TalentDef def = config.getTalent(jobId, talentId);
        if (def == null) return 0;
        return rank * def.valuePerRank();
    }

    public static boolean rollChance(class_3222 player, String jobId, String talentId) {
        double value = getValue(player, jobId, talentId);
        if (value <= 0) return false;
        // Math.random()*100 lies in [0,100), so a value of 100 or more always succeeds and a value
        // of 0.5 succeeds half a percent of the time.
        return Math.random() * 100.0 < value;
    }

    /** Rank do talento na classe principal. */
    public static int getClassRank(class_3222 player, String talentId) {
        if (player.method_5682() == null) return 0;
        // The per-player map is read only while some override exists, and an override is returned
        // even when the player has no class.
        if (TestHarness.active()) {
            Integer ov = TestHarness.get(player.method_5667(), talentId);
            if (ov != null) return ov;
        }
        JobProgressState state = JobProgressState.get(player.method_5682());
        ClassProgress classProgress = state.getClassProgress(player);
        if (!classProgress.hasClass()) return 0;
        return classProgress.getTalentRank(talentId);
    }

    public static double getClassValue(class_3222 player, String talentId) {
        if (player.method_5682() == null) return 0;
        int rank = getClassRank(player, talentId);
        if (rank == 0) return 0;
        com.milavo.compat.jobs.ClassTalentConfig config = MMONCompat.getClassTalentConfig();
        if (config == null) return 0;
        com.milavo.compat.jobs.JobProgressState state =
                com.milavo.compat.jobs.JobProgressState.get(player.method_5682());
        com.milavo.compat.jobs.ClassProgress classProgress = state.getClassProgress(player);
        // Even an override rank from getClassRank gives 0 here when the player has no class,
        // because the definition is keyed by the class id.
        if (!classProgress.hasClass()) return 0;
        // Definitions are looked up under the current class id, so the same talentId can carry a
        // different valuePerRank in each class.
        TalentConfig.TalentDef def = config.getTalent(classProgress.getClassId(), talentId);
        if (def == null) return 0;
        return rank * def.valuePerRank();
    }

    public static boolean rollClassChance(class_3222 player, String talentId) {
        double value = getClassValue(player, talentId);
        if (value <= 0) return false;
        return Math.random() * 100.0 < value;
    }

    /**
     * Maior rank da talent na classe principal OU secundária.
     */
    public static int getAnyClassRank(class_3222 player, String talentId) {
        if (player.method_5682() == null) return 0;
        if (TestHarness.active()) {
            Integer ov = TestHarness.get(player.method_5667(), talentId);
            if (ov != null) return ov;
        }
        com.milavo.compat.jobs.JobProgressState state =
                com.milavo.compat.jobs.JobProgressState.get(player.method_5682());
        com.milavo.compat.jobs.ClassProgress cp = state.getClassProgress(player);
        int primary = cp.hasClass() ? cp.getTalentRank(talentId) : 0;
        int secondary = cp.hasSecondClass() ? cp.getSecondTalentRank(talentId) : 0;
        // A tree counts only when its class is set; primary rank 2 and secondary rank 4 return 4.
        return Math.max(primary, secondary);
    }

    /** Maior valor (%) da talent entre classe principal/secundária. */
    public static double getAnyClassValue(class_3222 player, String talentId) {
        if (player.method_5682() == null) return 0;
        com.milavo.compat.jobs.JobProgressState state =
                com.milavo.compat.jobs.JobProgressState.get(player.method_5682());
        com.milavo.compat.jobs.ClassProgress cp = state.getClassProgress(player);
        com.milavo.compat.jobs.ClassTalentConfig config =
                com.milavo.compat.MMONCompat.getClassTalentConfig();
        if (config == null) return 0;
        // One override applies to both trees, so each side becomes the override times that class's
        // own valuePerRank.
        Integer ov = TestHarness.active() ? TestHarness.get(player.method_5667(), talentId) : null;
        double primaryVal = 0;
        if (cp.hasClass()) {
            int rank = ov != null ? ov : cp.getTalentRank(talentId);
            TalentConfig.TalentDef def = config.getTalent(cp.getClassId(), talentId);
            // A rank of 0 or a missing definition leaves this side at 0, so the other class alone
            // decides the maximum.
            if (rank > 0 && def != null) primaryVal = rank * def.valuePerRank();
        }
        double secondaryVal = 0;
        if (cp.hasSecondClass()) {
            int rank = ov != null ? ov : cp.getSecondTalentRank(talentId);
            TalentConfig.TalentDef def = config.getTalent(cp.getSecondClassId(), talentId);
            if (rank > 0 && def != null) secondaryVal = rank * def.valuePerRank();
        }
        // The maximum is taken over values, not ranks: primary rank 3 at 2.0 gives 6, secondary
        // rank 1 at 10.0 gives 10, so the result is 10 even though getAnyClassRank would report 3.
        return Math.max(primaryVal, secondaryVal);
    }

    /** Roll de chance contra a talent, considerando ambas as classes. */
    public static boolean rollAnyClassChance(class_3222 player, String talentId) {
        double value = getAnyClassValue(player, talentId);
        if (value <= 0) return false;
        return Math.random() * 100.0 < value;
    }
}
