/*
 * Sends an onboarding hint to a player who lacks a job or a class, naming the configured job and
 * class held by the fewest players. enviar reads the player's progress from the server-wide
 * JobProgressState. It returns early if the player already has both, or if either config is not
 * loaded. Otherwise it counts holders across every stored progress record and picks the least-held
 * id with menor. Only the missing part is suggested.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Dica de onboarding: para quem ainda não tem Job ou Classe, aponta o Job/Classe com
 * menos jogadores no servidor. Se a config não estiver carregada, fica em silêncio.
 */
public final class NewcomerTip {
    private NewcomerTip() {}

    public static void enviar(class_3222 sp) {
        // Counts cover every stored progress record, not only players who are online.
        JobProgressState state = JobProgressState.get(sp.method_5682());
        ClassProgress cp = state.getClassProgressOrNull(sp.method_5667());
        JobProgress jp = state.getProgressOrNull(sp.method_5667());
        boolean temClasse = cp != null && cp.hasClass();
        boolean temJob = jp != null && !jp.getActiveJobs().isEmpty();
        if (temClasse && temJob) return; // não é novato em nada

        JobConfig jc = MMONCompat.getJobConfig();
        ClassConfig cc = MMONCompat.getClassConfig();
        if (jc == null || cc == null) return;

        Map<String, Integer> porJob = new HashMap<>();
        Map<String, Integer> porClasse = new HashMap<>();
        // Each active job of each record adds one, so a record with three active jobs raises three
        // counters.
        for (JobProgress p : state.allJobProgress()) {
            for (String j : p.getActiveJobs()) {
                porJob.merge(j, 1, Integer::sum);
            }
        }
        // A record with both a first and a second class counts once for each class.
        for (ClassProgress p : state.allClassProgress()) {
            if (p.getClassId() != null) {
                porClasse.merge(p.getClassId(), 1, Integer::sum);
            }
            if (p.getSecondClassId() != null) {
                porClasse.merge(p.getSecondClassId(), 1, Integer::sum);
            }
        }

        // The candidates come from the config's keys, and ids with no holders count as zero, so an
        // unused job beats any used one. Ids that appear only in progress records are never
        // suggested.
        String jobRaro = menor(jc.getJobs().keySet(), porJob);
        String classeRara = menor(cc.getClasses().keySet(), porClasse);

        // Só orienta no que lhe falta.
        if (!temJob && jobRaro != null) {
            JobDefinition def = jc.getJobs().get(jobRaro);
            sp.method_7353(class_2561.method_43470("§e💡 Job em falta no servidor: §6"
                    + (def != null ? def.getDisplayName() : jobRaro)
                    + " §7— menos concorrência = mais demanda pelo que você produz."), false);
        }
        if (!temClasse && classeRara != null) {
            // Class definitions are read as JobDefinition too; if the lookup yields null, the raw
            // id is shown instead of a display name.
            JobDefinition def = cc.getClasses().get(classeRara);
            sp.method_7353(class_2561.method_43470("§e💡 Classe menos testada: §6"
                    + (def != null ? def.getDisplayName() : classeRara)
                    + " §7— sugestão pra quem quer ajudar no teste (tecla U)."), false);
        }
    }

    /** Id com MENOR contagem de jogadores no universo (0 = ninguém tem). null se universo vazio. */
    private static String menor(Collection<String> universo, Map<String, Integer> contagem) {
        // The strict less-than keeps the first id reached in the key set's iteration order on
        // ties. For example, counts {a:0, b:0} return whichever of a and b comes first. An empty
        // universe leaves the result null.
        String melhor = null;
        int min = Integer.MAX_VALUE;
        for (String id : universo) {
            int n = contagem.getOrDefault(id, 0);
            if (n < min) {
                min = n;
                melhor = id;
            }
        }
        return melhor;
    }
}
