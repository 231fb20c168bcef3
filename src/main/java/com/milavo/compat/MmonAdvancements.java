package com.milavo.compat;

import com.milavo.compat.jobs.ClassProgress;
import com.milavo.compat.jobs.JobProgress;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.tutorial.TutorialGraph;
import com.milavo.compat.tutorial.TutorialTracker;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8779;
import net.minecraft.server.MinecraftServer;

/**
 * Concede as advancements de progressão "mmon-compat:x" ao jogador pelo
 * critério "code".
 */
public final class MmonAdvancements {

    private MmonAdvancements() {}

    /** Concede uma advancement de progressão (idempotente). */
    public static void grant(class_3222 player, String pathId) {
        // Without a server there are no advancements to look up, so nothing is granted.
        MinecraftServer server = player.method_5682();
        if (server == null) return;
        class_8779 adv = server.method_3851()
                .method_12896(class_2960.method_60655("mmon-compat", pathId));
        // An id with no loaded advancement under "mmon-compat" is skipped silently.
        if (adv == null) return;
        // The tutorial is re-checked only when the criterion was newly awarded. Granting one the
        // player already holds does nothing, which is what makes repeated calls safe.
        if (player.method_14236().method_12878(adv, "code")) {
            // Ao conceder uma conquista, reavalia as etapas do tutorial.
            TutorialTracker.check(player);
        }
    }

    /** Avalia e concede todas as conquistas de marco atualmente atingidas. */
    public static void checkMilestones(class_3222 player) {
        MinecraftServer server = player.method_5682();
        if (server == null) return;
        JobProgressState state = JobProgressState.get(server);
        JobProgress progress = state.getProgress(player);

        if (!progress.getActiveJobs().isEmpty()) grant(player, "job");

        // This is the highest level among active jobs, and it stays 0 with no jobs. Example:
        // levels 12 and 55 give 55, which grants both job_10 and job_50.
        int maxJob = 0;
        for (String id : progress.getActiveJobs()) {
            maxJob = Math.max(maxJob, progress.getLevel(id));
        }
        if (maxJob >= 10) grant(player, "job_10");
        if (maxJob >= 50) grant(player, "job_50");

        ClassProgress cp = state.getClassProgress(player);
        if (cp.hasClass()) grant(player, "classe");
        if (cp.hasSecondClass()) grant(player, "dual");

        // Roda depois dos grant(...) acima para reagir às conquistas recém-adquiridas.
        TutorialGraph.checkMilestones(player, state);

        // Runs even when nothing new was granted above, since grant only re-checks on a fresh
        // award.
        TutorialTracker.check(player);
    }
}
