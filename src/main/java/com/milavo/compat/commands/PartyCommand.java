/*
 * Registers the /party command tree and sends each subcommand to a handler that wraps its guild
 * action in exec. exec resolves the calling player, runs the action and turns any thrown exception
 * into an error reply with result 0. Guild state lives in GuildManager, so handlers here only
 * check a few preconditions, call it and send chat feedback. A handler fails by throwing, so the
 * text of an IllegalStateException reaches the player as written.
 */
package com.milavo.compat.commands;

import com.milavo.compat.guilds.GuildManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.property.TeamProperties;

import java.util.Optional;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** /party — a Guilda, via {@link GuildManager} (FTB Teams). */
public class PartyCommand {

    /**
     * Action run against the calling player; it may throw any exception, which exec catches and
     * reports instead of letting it reach the dispatcher.
     */
    private interface Acao { void run(class_3222 p) throws Exception; }

    /**
     * Bare /party and /party help both show the help text. invite and kick take a single-word
     * player name and suggest online player names. renomear takes the greedy rest of the line, so
     * a guild name may contain spaces.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("party")
            .executes(PartyCommand::showHelp)
            .then(class_2170.method_9247("help").executes(PartyCommand::showHelp))
            .then(class_2170.method_9247("criar").executes(PartyCommand::criar))
            .then(class_2170.method_9247("invite")
                .then(class_2170.method_9244("player", StringArgumentType.word())
                    .suggests((ctx, sb) -> class_2172.method_9253(ctx.getSource().method_9211().method_3858(), sb))
                    .executes(PartyCommand::invite)))
            .then(class_2170.method_9247("leave").executes(PartyCommand::leave))
            .then(class_2170.method_9247("kick")
                .then(class_2170.method_9244("player", StringArgumentType.word())
                    .suggests((ctx, sb) -> class_2172.method_9253(ctx.getSource().method_9211().method_3858(), sb))
                    .executes(PartyCommand::kick)))
            .then(class_2170.method_9247("renomear")
                .then(class_2170.method_9244("nome", StringArgumentType.greedyString())
                    .executes(PartyCommand::renomear)))
            .then(class_2170.method_9247("list").executes(PartyCommand::list))
        );
    }

    /**
     * Runs without resolving a player, so any command source can see the help; it always returns
     * 1.
     */
    private static int showHelp(CommandContext<class_2168> ctx) {
        ctx.getSource().method_9226(() -> class_2561.method_43470(
            "§6=== Guilda ===\n" +
            "§e/party criar§7 — cria a sua guilda\n" +
            "§e/party invite <player>§7 — convida (cria a guilda se não tiver)\n" +
            "§e/party kick <player>§7 — expulsa (dono/oficial)\n" +
            "§e/party renomear <nome>§7 — renomeia (só o dono)\n" +
            "§e/party leave§7 — sai da guilda\n" +
            "§e/party list§7 — lista os membros"
        ), false);
        return 1;
    }

    private static int criar(CommandContext<class_2168> ctx) {
        return exec(ctx, sp -> {
            // Checked before creating, so a player who already has a guild gets the error text
            // through exec and criar is never called.
            if (GuildManager.guildaDe(sp).isPresent()) throw new IllegalStateException("você já está numa guilda");
            Team t = GuildManager.criar(sp);
            sp.method_7353(class_2561.method_43470("§a🏰 Guilda criada: §f" + t.getProperty(TeamProperties.DISPLAY_NAME)
                    + " §7(renomeie no Phone → Guilda)"), false);
        });
    }

    private static int invite(CommandContext<class_2168> ctx) {
        // The argument is read outside the lambda, so a missing argument fails in Brigadier before
        // exec runs.
        String nome = StringArgumentType.getString(ctx, "player");
        return exec(ctx, sp -> {
            // Only online players are found by this name lookup; an offline or unknown name gives
            // null.
            class_3222 alvo = sp.method_5682().method_3760().method_14566(nome);
            if (alvo == null) throw new IllegalStateException("\"" + nome + "\" precisa estar ONLINE pra receber o convite");
            // Compared by reference against the caller's own player object. The self-invite is
            // rejected before any guild gets auto-created.
            if (alvo == sp) throw new IllegalStateException("você já está na sua guilda");
            // Creating the inviter's guild first means convidar always runs with the inviter in a
            // guild. If convidar then throws, the guild created here stays and the invite messages
            // are skipped.
            if (GuildManager.guildaDe(sp).isEmpty()) {   // auto-cria a guilda do player que convida
                GuildManager.criar(sp);
                sp.method_7353(class_2561.method_43470("§a🏰 Guilda criada!"), false);
            }
            GuildManager.convidar(sp, alvo);
            sp.method_7353(class_2561.method_43470("§a⚔ Convite enviado pra §f" + nome), false);
            alvo.method_7353(class_2561.method_43470("§e⚔ " + sp.method_7334().getName()
                    + " te convidou pra guilda — aceite no aviso do chat"), false);
        });
    }

    private static int leave(CommandContext<class_2168> ctx) {
        return exec(ctx, sp -> {
            GuildManager.sair(sp);
            sp.method_7353(class_2561.method_43470("§e⚔ Você saiu da guilda"), false);
        });
    }

    private static int kick(CommandContext<class_2168> ctx) {
        String nome = StringArgumentType.getString(ctx, "player");
        return exec(ctx, sp -> {
            // Rank and membership rules are left to GuildManager.expulsar. The success message is
            // sent only if it returns without throwing.
            GuildManager.expulsar(sp, nome);
            sp.method_7353(class_2561.method_43470("§e⚔ §f" + nome + " §efoi expulso da guilda"), false);
        });
    }

    private static int renomear(CommandContext<class_2168> ctx) {
        String nome = StringArgumentType.getString(ctx, "nome");
        return exec(ctx, sp -> {
            GuildManager.renomear(sp, nome);
            // The confirmation trims spaces around the greedy argument, e.g. "  Lobos " is shown
            // as "Lobos".
            sp.method_7353(class_2561.method_43470("§a🏰 Guilda renomeada pra §f" + nome.trim()), false);
        });
    }

    private static int list(CommandContext<class_2168> ctx) {
        return exec(ctx, sp -> {
            Optional<Team> g = GuildManager.guildaDe(sp);
            // Having no guild is not treated as an error: the lambda returns normally, so the
            // command still reports 1.
            if (g.isEmpty()) {
                sp.method_7353(class_2561.method_43470("§7Você não está numa guilda. §8(Phone → Guilda → Criar)"), false);
                return;
            }
            GuildManager.status(sp, g.get());
        });
    }

    /**
     * Returns 1 when the action completes and 0 after any exception, which is reported to the
     * source instead of the player.
     */
    private static int exec(CommandContext<class_2168> ctx, Acao acao) {
        try {
            // If the source is not a player this call throws, and the catch below reports it like
            // any other failure.
            class_3222 sp = ctx.getSource().method_9207();
            acao.run(sp);
            return 1;
        } catch (Exception e) {
            // Syntax exceptions use their raw message text; every other exception uses getMessage.
            String msg = e instanceof CommandSyntaxException cse ? cse.getRawMessage().getString() : e.getMessage();
            // A null or empty message falls back to the exception's simple class name, e.g. a bare
            // NullPointerException is shown as "🏰 NullPointerException".
            ctx.getSource().method_9213(class_2561.method_43470("🏰 " + (msg != null && !msg.isEmpty() ? msg : e.getClass().getSimpleName())));
            return 0;
        }
    }
}
