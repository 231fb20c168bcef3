package com.milavo.compat.jobs;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

/**
 * Comandos de afinação do XP (admin, nível 2), com efeito IMEDIATO SEM reiniciar o
 * server — os multiplicadores vivem em {@link JobXpHandler}.
 *
 * <pre>
 *  /mmonxp                      → mostra os multiplicadores atuais
 *  /mmonxp job &lt;mult&gt;           → multiplicador de XP de JOB
 *  /mmonxp class &lt;mult&gt;         → multiplicador de XP de CLASSE
 *  /mmonxp global &lt;mult&gt;        → seta os DOIS de uma vez
 * </pre>
 */
public final class XpTuneCommand {
    private XpTuneCommand() {}

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // The permission check sits on the root, so level 2 gates the info reply and every
        // subcommand.
        dispatcher.register(class_2170.method_9247("mmonxp")
            .requires(src -> src.method_9259(2))
            // info
            .executes(ctx -> {
                ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "§7XP de job: §e×" + JobXpHandler.jobXpMultiplier()
                    + " §7· XP de classe: §e×" + JobXpHandler.classXpMultiplier()
                    + " §7(/mmonxp job|class|global <mult> pra mudar)"), false);
                // Brigadier treats 1 as one successful execution.
                return 1;
            })
            // multiplicador de XP de JOB
            .then(class_2170.method_9247("job")
                .then(class_2170.method_9244("mult", DoubleArgumentType.doubleArg(0.0, 100.0))
                    .executes(ctx -> {
                        double m = DoubleArgumentType.getDouble(ctx, "mult");
                        // The change takes effect immediately and is not saved here.
                        JobXpHandler.setJobXpMultiplier(m);
                        ctx.getSource().method_9226(() -> class_2561.method_43470(
                            "§a\u2726 XP de JOB agora é §e×" + m + " §a(todas as fontes, sem restart)"), true);
                        return 1;
                    })))
            // multiplicador de XP de CLASSE
            .then(class_2170.method_9247("class")
                .then(class_2170.method_9244("mult", DoubleArgumentType.doubleArg(0.0, 100.0))
                    .executes(ctx -> {
                        double m = DoubleArgumentType.getDouble(ctx, "mult");
                        JobXpHandler.setClassXpMultiplier(m);
                        ctx.getSource().method_9226(() -> class_2561.method_43470(
                            "§a\u2726 XP de CLASSE agora é §e×" + m + " §a(1ª e 2ª classe, sem restart)"), true);
                        return 1;
                    })))
            // os dois de uma vez
            .then(class_2170.method_9247("global")
                .then(class_2170.method_9244("mult", DoubleArgumentType.doubleArg(0.0, 100.0))
                    .executes(ctx -> {
                        double m = DoubleArgumentType.getDouble(ctx, "mult");
                        // Both multipliers get the same value, replacing any separate job or class
                        // setting.
                        JobXpHandler.setJobXpMultiplier(m);
                        JobXpHandler.setClassXpMultiplier(m);
                        ctx.getSource().method_9226(() -> class_2561.method_43470(
                            "§a\u2726 XP de job E classe agora é §e×" + m + " §a(todas as fontes, sem restart)"), true);
                        return 1;
                    })))
        );
    }
}
