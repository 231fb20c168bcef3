/*
 * Registers the operator-only /mmontest command tree, whose subcommands change shared static test
 * state and report back to the caller. set and clear read the calling player's UUID and pass it to
 * TestHarness. clearall and debug change state for the whole server, so their feedback is also
 * sent to other operators. respec hands the player to TreeRespecService and turns its boolean
 * result into the command's result.
 */
package com.milavo.compat.jobs;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7157;

/**
 * Comando de teste (operador, nível 2):
 *
 * <pre>
 *  /mmontest set &lt;effect&gt; &lt;rank&gt;  → força o rank do effect em você ({@link TestHarness})
 *  /mmontest clear                   → tira os seus overrides
 *  /mmontest clearall                → tira os overrides de todo mundo
 *  /mmontest debug &lt;on&gt;            → liga/desliga as mensagens do {@link MmonDebug}
 *  /mmontest respec                  → respec da árvore sem custo
 * </pre>
 */
public final class MmonTestCommand {
    private MmonTestCommand() {}

    public static void register(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess) {
        // The permission check sits on the root node, so every subcommand below it needs level 2.
        dispatcher.register(class_2170.method_9247("mmontest")
            .requires(src -> src.method_9259(2))
            // rank forçado de um effect no próprio jogador
            .then(class_2170.method_9247("set")
                .then(class_2170.method_9244("effect", StringArgumentType.word())
                    .then(class_2170.method_9244("rank", IntegerArgumentType.integer(0, 100))
                        .executes(ctx -> {
                            class_3222 p = ctx.getSource().method_9207();
                            String effect = StringArgumentType.getString(ctx, "effect");
                            // The argument type limits rank to 0..100, so a value outside that
                            // range fails parsing and this lambda never runs.
                            int rank = IntegerArgumentType.getInteger(ctx, "rank");
                            // Overrides are keyed by the player's UUID, so clear only touches this
                            // player's entries and clearall touches everyone's.
                            TestHarness.set(p.method_5667(), effect, rank);
                            // The false flag keeps this message to the caller; clearall and debug
                            // pass true because they affect everyone.
                            ctx.getSource().method_9226(() -> class_2561.method_43470(
                                "§a✦ Teste: §f" + effect + " §aforçado no rank §e" + rank), false);
                            return 1;
                        }))))
            .then(class_2170.method_9247("clear")
                .executes(ctx -> {
                    class_3222 p = ctx.getSource().method_9207();
                    TestHarness.clear(p.method_5667());
                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                        "§7Teste: seus overrides foram removidos."), false);
                    return 1;
                }))
            .then(class_2170.method_9247("clearall")
                .executes(ctx -> {
                    TestHarness.clearAll();
                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                        "§7Teste: todos os overrides foram removidos."), true);
                    return 1;
                }))
            .then(class_2170.method_9247("debug")
                .then(class_2170.method_9244("on", BoolArgumentType.bool())
                    .executes(ctx -> {
                        boolean on = BoolArgumentType.getBool(ctx, "on");
                        // A single static flag, so switching debug on or off applies to all
                        // players at once.
                        MmonDebug.enabled = on;
                        ctx.getSource().method_9226(() -> class_2561.method_43470(
                            "§7Debug MMON: " + (on ? "§aligado" : "§cdesligado")), true);
                        return 1;
                    })))
            // respec grátis pra testar builds
            .then(class_2170.method_9247("respec")
                .executes(ctx -> {
                    class_3222 p = ctx.getSource().method_9207();
                    // Returns 1 when the respec happened and 0 otherwise, so the command's result
                    // shows whether it worked.
                    return TreeRespecService.respec(p, false) ? 1 : 0;
                }))
        );
    }
}
