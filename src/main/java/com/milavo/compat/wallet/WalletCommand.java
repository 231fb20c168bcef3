/*
 * Registers a /wallet command tree with check, give, set and take branches, all gated by a
 * method_9259(2) test on the source. Each branch runs a handler that finds the named player,
 * checks the currency word, and edits that player's WalletData taken from the server's
 * WalletState. A mutating handler then calls method_80 on the state, pushes the new balances with
 * WalletNetworking.sendSync and replies. A name that method_14566 resolves to null, an unknown
 * currency or a failed removal ends the handler with a message and 0. Success returns 1. Only cash
 * changes are passed to EconomyTelemetry.
 */
package com.milavo.compat.wallet;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class WalletCommand {

    /**
     * These are the only two accepted currency names. StringArgumentType.word() accepts any token,
     * so each mutating handler must check membership itself. Any word that passes and is not
     * "gemas" is treated as cash.
     */
    private static final List<String> CURRENCY_TYPES = List.of("cash", "gemas");

    /**
     * Offers CURRENCY_TYPES as tab completions for the currency argument. Suggestions are only
     * hints and do not restrict what can be typed, which is why the handlers repeat the contains
     * check.
     */
    private static final SuggestionProvider<class_2168> CURRENCY_SUGGESTIONS = (ctx, builder) ->
            class_2172.method_9265(CURRENCY_TYPES, builder);

    /**
     * executes is attached only at the leaf of each branch, so every argument of a branch must be
     * given before its handler runs. Brigadier bounds amount to at least 1 for give and take and
     * at least 0 for set. For example, "give Alex cash 0" is rejected while parsing, so give and
     * take never see a zero or negative amount, while set may clear a balance to 0.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("wallet")
                .requires(source -> source.method_9259(2))

                .then(class_2170.method_9247("check")
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests((ctx, builder) -> class_2172.method_9253(ctx.getSource().method_9211().method_3858(), builder))
                                .executes(WalletCommand::check)))

                .then(class_2170.method_9247("give")
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests((ctx, builder) -> class_2172.method_9253(ctx.getSource().method_9211().method_3858(), builder))
                                .then(class_2170.method_9244("currency", StringArgumentType.word())
                                        .suggests(CURRENCY_SUGGESTIONS)
                                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                                .executes(WalletCommand::give)))))

                .then(class_2170.method_9247("set")
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests((ctx, builder) -> class_2172.method_9253(ctx.getSource().method_9211().method_3858(), builder))
                                .then(class_2170.method_9244("currency", StringArgumentType.word())
                                        .suggests(CURRENCY_SUGGESTIONS)
                                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(0))
                                                .executes(WalletCommand::set)))))

                .then(class_2170.method_9247("take")
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests((ctx, builder) -> class_2172.method_9253(ctx.getSource().method_9211().method_3858(), builder))
                                .then(class_2170.method_9244("currency", StringArgumentType.word())
                                        .suggests(CURRENCY_SUGGESTIONS)
                                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                                .executes(WalletCommand::take)))))
        );
    }

    /**
     * Read-only: replies with both balances and neither calls method_80 nor syncs. getWallet still
     * inserts an empty wallet for a found player who had none, so that reply shows 0 and 0.
     */
    private static int check(CommandContext<class_2168> ctx) {
        String playerName = StringArgumentType.getString(ctx, "player");
        class_3222 player = ctx.getSource().method_9211().method_3760().method_14566(playerName);
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Player not found: " + playerName));
            return 0;
        }
        WalletState state = WalletState.get(ctx.getSource().method_9211());
        WalletData wallet = state.getWallet(player);
        ctx.getSource().method_9226(() -> class_2561.method_30163("[Wallet] " + playerName + " — Cash: " + wallet.cash + " · Gemas: " + wallet.gemas), false);
        return 1;
    }

    /**
     * The player and currency checks both return before WalletState is touched. A bad name or
     * currency therefore never creates or changes a wallet entry.
     */
    private static int give(CommandContext<class_2168> ctx) {
        String playerName = StringArgumentType.getString(ctx, "player");
        String currency = StringArgumentType.getString(ctx, "currency");
        int amount = IntegerArgumentType.getInteger(ctx, "amount");

        class_3222 player = ctx.getSource().method_9211().method_3760().method_14566(playerName);
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Player not found: " + playerName));
            return 0;
        }
        if (!CURRENCY_TYPES.contains(currency)) {
            ctx.getSource().method_9213(class_2561.method_30163("Unknown currency: " + currency + ". Use: cash ou gemas"));
            return 0;
        }

        WalletState state = WalletState.get(ctx.getSource().method_9211());
        WalletData wallet = state.getWallet(player);
        if (currency.equals("gemas")) {
            wallet.addGemas(amount);
        } else {
            wallet.addCash(amount);
        }
        // Runs after the change and before sendSync. sendSync fetches the wallet from WalletState
        // again and serialises it, so the changed values are written before the sync is built.
        state.method_80();

        WalletNetworking.sendSync(player);
        // Telemetry gets the signed change, which is +amount here. For example, giving 25 cash
        // logs 25 under "admin".
        if (!currency.equals("gemas")) {
            EconomyTelemetry.log(player, "admin", amount);
        }
        ctx.getSource().method_9226(() -> class_2561.method_30163("[Wallet] Gave " + amount + " " + currency + " to " + playerName), true);
        return 1;
    }

    /**
     * Overwrites a balance instead of adding to it. Telemetry needs a delta, so the old cash is
     * read before the write and subtracted afterwards.
     */
    private static int set(CommandContext<class_2168> ctx) {
        String playerName = StringArgumentType.getString(ctx, "player");
        String currency = StringArgumentType.getString(ctx, "currency");
        int amount = IntegerArgumentType.getInteger(ctx, "amount");

        class_3222 player = ctx.getSource().method_9211().method_3760().method_14566(playerName);
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Player not found: " + playerName));
            return 0;
        }
        if (!CURRENCY_TYPES.contains(currency)) {
            ctx.getSource().method_9213(class_2561.method_30163("Unknown currency: " + currency + ". Use: cash ou gemas"));
            return 0;
        }

        WalletState state = WalletState.get(ctx.getSource().method_9211());
        WalletData wallet = state.getWallet(player);
        // The old cash is read for both currencies but used only on the cash path. For example,
        // cash 50 set to 20 logs 20 - 50 = -30, and setting it to 50 logs 0.
        int saldoAntes = wallet.cash;
        if (currency.equals("gemas")) {
            wallet.gemas = amount;
        } else {
            wallet.cash = amount;
        }
        state.method_80();

        WalletNetworking.sendSync(player);
        if (!currency.equals("gemas")) {
            EconomyTelemetry.log(player, "admin", amount - saldoAntes);
        }
        ctx.getSource().method_9226(() -> class_2561.method_30163("[Wallet] Set " + playerName + "'s " + currency + " to " + amount), true);
        return 1;
    }

    /**
     * The remove methods change nothing and return false when the balance is too low. In that case
     * the reply shows the current balance and the handler returns 0 without calling method_80,
     * syncing or logging.
     */
    private static int take(CommandContext<class_2168> ctx) {
        String playerName = StringArgumentType.getString(ctx, "player");
        String currency = StringArgumentType.getString(ctx, "currency");
        int amount = IntegerArgumentType.getInteger(ctx, "amount");

        class_3222 player = ctx.getSource().method_9211().method_3760().method_14566(playerName);
        if (player == null) {
            ctx.getSource().method_9213(class_2561.method_30163("Player not found: " + playerName));
            return 0;
        }
        if (!CURRENCY_TYPES.contains(currency)) {
            ctx.getSource().method_9213(class_2561.method_30163("Unknown currency: " + currency + ". Use: cash ou gemas"));
            return 0;
        }

        WalletState state = WalletState.get(ctx.getSource().method_9211());
        WalletData wallet = state.getWallet(player);
        boolean isGemas = currency.equals("gemas");
        boolean success = isGemas ? wallet.removeGemas(amount) : wallet.removeCash(amount);
        if (!success) {
            ctx.getSource().method_9213(class_2561.method_30163("Not enough " + currency + "! " + playerName + " has: " + (isGemas ? wallet.gemas : wallet.cash)));
            return 0;
        }
        state.method_80();

        WalletNetworking.sendSync(player);
        if (!isGemas) {
            // Logged as a negative delta to match the signs used by give and set. For example,
            // taking 10 cash logs -10.
            EconomyTelemetry.log(player, "admin", -amount);
        }
        ctx.getSource().method_9226(() -> class_2561.method_30163("[Wallet] Took " + amount + " " + currency + " from " + playerName), true);
        return 1;
    }
}
