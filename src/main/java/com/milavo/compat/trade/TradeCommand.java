/*
 * Registers the "trocar" command: the literals "aceitar" and "cancelar", a player argument that
 * sends an invite, and a bare form that prints usage. Each branch takes the invoking player from
 * the command source and hands off to TradeSession, which holds invites and sessions, and every
 * branch returns 1.
 */
package com.milavo.compat.trade;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Comandos de troca entre jogadores:
 * <ul>
 *   <li>{@code /trocar <player>} — convida pra troca</li>
 *   <li>{@code /trocar aceitar} — aceita o convite pendente</li>
 *   <li>{@code /trocar cancelar} — cancela a troca em curso</li>
 * </ul>
 * A oferta dos dois lados (itens + cash) fica na {@link TradeSession}.
 */
public final class TradeCommand {
    private TradeCommand() {}

    public static void register(CommandDispatcher<class_2168> d) {
        // Brigadier prefers a matching literal child over an argument, so "aceitar" and "cancelar"
        // reach their subcommands even if a player has one of those names.
        d.register(class_2170.method_9247("trocar")
                .then(class_2170.method_9247("aceitar")
                        .executes(ctx -> {
                            class_3222 p = ctx.getSource().method_9207();
                            TradeSession.aceitar(p);
                            return 1;
                        }))
                .then(class_2170.method_9247("cancelar")
                        .executes(ctx -> {
                            class_3222 p = ctx.getSource().method_9207();
                            // A null session means the player is in no trade, so they get an error
                            // and nothing is cancelled.
                            TradeSession s = TradeSession.de(p);
                            if (s == null) {
                                p.method_7353(class_2561.method_43470("§cVocê não está numa troca."), false);
                            } else {
                                // The reason carries the caller's name so both sides see who ended
                                // the trade.
                                s.cancelar(p.method_5682(), "cancelada por " + p.method_5477().getString());
                            }
                            return 1;
                        }))
                .then(class_2170.method_9244("player", class_2186.method_9305())
                        .executes(ctx -> {
                            class_3222 de = ctx.getSource().method_9207();
                            // Self-invites and players already trading are rejected inside
                            // convidar, not here.
                            class_3222 para = class_2186.method_9315(ctx, "player");
                            TradeSession.convidar(de, para);
                            return 1;
                        }))
                .executes(ctx -> {
                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                            "§e/trocar <player>§f — convida · §e/trocar aceitar§f · §e/trocar cancelar"), false);
                    return 1;
                }));
    }
}
