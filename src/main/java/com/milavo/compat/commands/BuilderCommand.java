/*
 * Handles the /builder command tree for two player-to-player deals: selling a chunk of one's
 * personal claim, and guild officers hiring or firing builders. A sale takes two steps. vender
 * stores a pending offer in the in-memory OFERTAS map, keyed by the buyer. aceitar later consumes
 * that offer, checks its expiry and the buyer's cash, moves the claim through ClaimService, then
 * moves the cash, syncs both wallets, logs telemetry and grants the seller Builder XP. Hiring goes
 * through the shared BuilderContracts state, which contratar, contratos and sairContratos all read
 * or change. Each handler returns 0 when it refuses a request and 1 otherwise.
 */
package com.milavo.compat.commands;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.claims.BuilderContracts;
import com.milavo.compat.claims.ClaimService;
import com.milavo.compat.guilds.GuildManager;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.jobs.JobXpHandler;
import com.milavo.compat.leaderboard.LifetimeStats;
import com.milavo.compat.wallet.EconomyTelemetry;
import com.milavo.compat.wallet.WalletData;
import com.milavo.compat.wallet.WalletNetworking;
import com.milavo.compat.wallet.WalletState;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * 🏠 Builder = acesso a casas. NÍVEL 10 em Builder é PRÉ-REQUISITO pra VENDER.
 * Quem vende CEDE o claim pessoal do chunk pro comprador, e ganha XP de Builder
 * + conta nos seus "vendas".
 *
 *  • /builder vender <nick> <cash> → oferta de venda do chunk (vendedor nv 10+).
 *  • /builder aceitar              → paga e recebe o claim (comprador, online).
 *  • /builder contratar <nick>     → contrata o builder pra guilda por 7 dias:
 *      constrói/quebra nos chunks dela, sem baús.
 *  • /builder demitir <nick>, /builder contratos, /builder sair
 *    (o trabalhador encerra os próprios contratos).
 */
public final class BuilderCommand {

    /** Nível mínimo de Builder pra VENDER imóveis. */
    public static final int NIVEL_MIN_VENDA = 10;

    /** comprador → {vendedor, chunkKey, preco, expiraEm}. */
    private static final Map<UUID, Object[]> OFERTAS = new HashMap<>();

    private BuilderCommand() {}

    /**
     * Builds one literal root with six subcommands. contratar and demitir share the same handler
     * and differ only by the boolean flag. Brigadier rejects a price below 1 before vender runs.
     */
    public static void register(CommandDispatcher<class_2168> d) {
        d.register(class_2170.method_9247("builder")
            .then(class_2170.method_9247("vender")
                .then(class_2170.method_9244("nick", StringArgumentType.word())
                    .then(class_2170.method_9244("preco", IntegerArgumentType.integer(1))
                        .executes(c -> vender(c.getSource(), StringArgumentType.getString(c, "nick"),
                            IntegerArgumentType.getInteger(c, "preco"))))))
            .then(class_2170.method_9247("aceitar").executes(c -> aceitar(c.getSource())))
            .then(class_2170.method_9247("contratar")
                .then(class_2170.method_9244("nick", StringArgumentType.word())
                    .executes(c -> contratar(c.getSource(), StringArgumentType.getString(c, "nick"), true))))
            .then(class_2170.method_9247("demitir")
                .then(class_2170.method_9244("nick", StringArgumentType.word())
                    .executes(c -> contratar(c.getSource(), StringArgumentType.getString(c, "nick"), false))))
            .then(class_2170.method_9247("contratos").executes(c -> contratos(c.getSource())))
            .then(class_2170.method_9247("sair").executes(c -> sairContratos(c.getSource()))));
    }
    /**
     * Reads the player's current Builder level from the server-wide job progress state; vender and
     * contratar use it as their gate.
     */
    private static int nivelBuilder(class_3222 sp) {
        return JobProgressState.get(sp.method_5682()).getProgress(sp).getLevel("builder");
    }

    private static int vender(class_2168 src, String nick, int preco) {
        class_3222 seller = src.method_44023();
        if (seller == null) { src.method_9213(class_2561.method_30163("Só player.")); return 0; }
        // Sellers below level 10 are refused before anything else is checked, so no offer is
        // stored.
        if (nivelBuilder(seller) < NIVEL_MIN_VENDA) {
            seller.method_7353(class_2561.method_43470(
                "§cVender casas exige Builder nível " + NIVEL_MIN_VENDA + " (você: "
                    + nivelBuilder(seller) + ")."), false);
            return 0;
        }
        // The buyer is looked up by exact online name; an offline buyer, or the seller naming
        // themself, stops the sale.
        class_3222 buyer = seller.method_5682().method_3760().method_14566(nick);
        if (buyer == null || buyer == seller) {
            seller.method_7353(class_2561.method_43470("§cComprador precisa estar online (e não ser você)."), false);
            return 0;
        }
        // A null key means the seller is not standing in a chunk of their own personal claim. The
        // key captured here is what aceitar later transfers, wherever the seller stands by then.
        String ck = ClaimService.chunkKeyPessoal(seller);
        if (ck == null) {
            seller.method_7353(class_2561.method_43470(
                "§cVocê precisa estar num chunk do SEU claim pessoal pra vender."), false);
            return 0;
        }
        // The map is keyed by buyer UUID, so a newer offer to the same buyer replaces any older
        // one from anyone. The array holds seller UUID, chunk key, boxed Integer price and boxed
        // Long expiry, and aceitar casts by these positions. 120000 ms is the 2 minutes shown in
        // both messages.
        OFERTAS.put(buyer.method_5667(), new Object[] { seller.method_5667(), ck, preco,
            System.currentTimeMillis() + 120000L });
        seller.method_7353(class_2561.method_43470("§6🏠 Oferta enviada: este chunk por §e" + preco
            + " cash§6 pra " + buyer.method_5477().getString() + " (2 min)."), false);
        // Semicolons in the chunk key are shown as spaces in the buyer's message.
        buyer.method_7353(class_2561.method_43470("§6🏠 " + seller.method_5477().getString()
            + " te oferece a CASA (chunk " + ck.replace(';', ' ') + ") por §e" + preco
            + " cash§6. Digite §f/builder aceitar§6 em 2 min. §7O chunk vira seu claim pessoal (conta no seu limite)."), false);
        return 1;
    }

    private static int aceitar(class_2168 src) {
        class_3222 buyer = src.method_44023();
        if (buyer == null) { src.method_9213(class_2561.method_30163("Só player.")); return 0; }
        // The offer is taken out with remove rather than get, so every accept attempt consumes it.
        // If the seller is offline, cash is short or the claim transfer fails, the seller must
        // send the offer again.
        Object[] o = OFERTAS.remove(buyer.method_5667());
        // Expired offers are detected only here; within this class, nothing else clears OFERTAS.
        if (o == null || System.currentTimeMillis() > (long) o[3]) {
            buyer.method_7353(class_2561.method_43470("§cNenhuma oferta válida pra você."), false);
            return 0;
        }
        // The seller is found by the stored UUID and must still be online, because the claim
        // transfer and the payout act on the live player.
        class_3222 seller = buyer.method_5682().method_3760().method_14602((UUID) o[0]);
        if (seller == null) { buyer.method_7353(class_2561.method_43470("§cO vendedor saiu."), false); return 0; }
        int preco = (int) o[2];
        WalletState ws = WalletState.get(buyer.method_5682());
        WalletData bw = ws.getWallet(buyer);
        // Cash is checked before the claim moves, so a buyer who cannot pay causes no claim
        // change.
        if (bw.cash < preco) {
            buyer.method_7353(class_2561.method_43470("§cCash insuficiente (" + bw.cash + "/" + preco + ")."), false);
            return 0;
        }
        // The claim moves first. A non-null string is a readable error and returns before any cash
        // changes, so a failed transfer leaves both wallets untouched and both players see the
        // reason.
        String err = ClaimService.transferirPessoalPara(seller, buyer, (String) o[1]);
        if (err != null) {
            buyer.method_7353(class_2561.method_43470("§c🏠 " + err), false);
            seller.method_7353(class_2561.method_43470("§c🏠 Venda falhou: " + err), false);
            return 0;
        }
        // Cash moves only after a successful transfer. method_80 runs once after both balances
        // change, and then both clients receive a fresh wallet sync.
        bw.removeCash(preco);
        ws.getWallet(seller).addCash(preco);
        ws.method_80();
        WalletNetworking.sendSync(buyer);
        WalletNetworking.sendSync(seller);
        EconomyTelemetry.log(buyer, "compra_casa", -preco);
        EconomyTelemetry.log(seller, "venda_casa", preco);
        // Example: a 300 cash sale gives 300/10 = 30, which is raised to the 50 floor; a 2000 cash
        // sale gives 200 XP.
        int xp = Math.max(50, preco / 10); // 10% do preço, mínimo 50
        JobXpHandler.grantXp(seller, "builder", xp, MMONCompat.getJobConfig());
        // Counts one sale toward the seller's lifetime builder.vendas stat; the buyer's stats are
        // not touched.
        LifetimeStats.get(buyer.method_5682())
            .add(seller.method_5667(), "builder.vendas", 1L);
        buyer.method_7353(class_2561.method_43470("§a🏠 Casa comprada! O chunk agora é do seu claim pessoal. §7−" + preco + " cash"), false);
        seller.method_7353(class_2561.method_43470("§a🏠 Casa vendida pra " + buyer.method_5477().getString()
            + "! §7+" + preco + " cash, +" + xp + " XP de Builder"), false);
        return 1;
    }

    /**
     * Handles both hiring (sim true) and firing (sim false) for the caller's guild. In either case
     * the caller must be in a guild and hold officer rank or better, and the worker must be
     * online.
     */
    private static int contratar(class_2168 src, String nick, boolean sim) {
        class_3222 p = src.method_44023();
        if (p == null) { src.method_9213(class_2561.method_30163("Só player.")); return 0; }
        Team g = GuildManager.guildaDe(p).orElse(null);
        if (g == null) { p.method_7353(class_2561.method_43470("§cVocê não está numa guilda."), false); return 0; }
        if (!g.getRankForPlayer(p.method_5667()).isOfficerOrBetter()) {
            p.method_7353(class_2561.method_43470("§cSó oficial/dono contrata."), false);
            return 0;
        }
        class_3222 worker = p.method_5682().method_3760().method_14566(nick);
        if (worker == null) {
            p.method_7353(class_2561.method_43470("§cO builder precisa estar online."), false);
            return 0;
        }
        BuilderContracts bc = BuilderContracts.get(p.method_5682());
        if (sim) {
            // Hiring needs a Builder level of at least 1. Firing skips this check, so a contract
            // can be ended whatever the worker's level.
            if (nivelBuilder(worker) <= 0) {
                p.method_7353(class_2561.method_43470("§c" + nick + " não tem a profissão Builder."), false);
                return 0;
            }
            // The contract's length is kept by BuilderContracts; the 7 days named in the messages
            // is not computed here.
            bc.contratar(g.getId(), worker.method_5667());
            p.method_7353(class_2561.method_43470("§a🧱 " + nick + " contratado por 7 dias: constrói/quebra nos chunks da guilda, sem baús."), false);
            worker.method_7353(class_2561.method_43470("§6🧱 A guilda " + g.getName().getString()
                + " te CONTRATOU: por 7 dias você pode construir e quebrar nos chunks dela (baús e portas seguem trancados). Blocos colocados lá dão XP de Builder."), false);
        } else {
            // demitir reports whether a contract existed, which picks the caller's message and
            // decides whether the worker is told.
            boolean removed = bc.demitir(g.getId(), worker.method_5667());
            p.method_7353(class_2561.method_43470(removed ? "§e🧱 Contrato de " + nick + " encerrado."
                : "§7" + nick + " não tinha contrato."), false);
            if (removed) {
                worker.method_7353(class_2561.method_43470("§e🧱 Seu contrato com " + g.getName().getString() + " acabou."), false);
            }
        }
        return 1;
    }

    /**
     * Lists two views for the caller: builders their guild has hired, with whole days left, and
     * every guild the caller works for.
     */
    private static int contratos(class_2168 src) {
        class_3222 p = src.method_44023();
        if (p == null) { src.method_9213(class_2561.method_30163("Só player.")); return 0; }
        BuilderContracts bc = BuilderContracts.get(p.method_5682());
        StringBuilder msg = new StringBuilder("§6🧱 Contratos:");
        Team g = GuildManager.guildaDe(p).orElse(null);
        if (g != null) {
            // Entries map a worker UUID to an expiry time in milliseconds. The name comes from the
            // server's profile cache and falls back to the raw UUID.
            for (var e : bc.contratadosDe(g.getId()).entrySet()) {
                var prof = p.method_5682().method_3793() == null ? null
                    : p.method_5682().method_3793().method_14512(e.getKey()).orElse(null);
                // Integer division floors the days: 1.5 days left shows 1, and a past expiry is
                // clamped to 0 instead of going negative.
                long dias = Math.max(0, (e.getValue() - System.currentTimeMillis()) / 86400000L);
                msg.append("\n §7guilda contratou §f").append(prof == null ? e.getKey() : prof.getName())
                    .append(" §7(").append(dias).append(" dia(s))");
            }
        }
        // This part runs even when the caller has no guild; an unknown team ID is printed as its
        // UUID.
        for (UUID gid : bc.guildasDe(p.method_5667())) {
            Team t = FTBTeamsAPI.api().getManager().getTeamByID(gid).orElse(null);
            msg.append("\n §7você trabalha pra §f").append(t == null ? gid : t.getName().getString());
        }
        p.method_7353(class_2561.method_43470(msg.toString()), false);
        return 1;
    }

    /** Builder encerra TODOS os contratos em que trabalha. */
    private static int sairContratos(class_2168 src) {
        class_3222 p = src.method_44023();
        if (p == null) { src.method_9213(class_2561.method_30163("Só player.")); return 0; }
        BuilderContracts bc = BuilderContracts.get(p.method_5682());
        // Counts only the contracts that demitir actually removed, so the message reports 0 when
        // the builder had none.
        int n = 0;
        for (UUID gid : bc.guildasDe(p.method_5667())) {
            if (bc.demitir(gid, p.method_5667())) n++;
        }
        p.method_7353(class_2561.method_43470("§e🧱 " + n + " contrato(s) encerrado(s)."), false);
        return 1;
    }
}
