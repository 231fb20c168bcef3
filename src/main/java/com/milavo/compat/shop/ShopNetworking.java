/*
 * Handles the server side of the shop: it sends the shop config to a client as a SyncShop payload
 * and processes purchase requests, answering each one with an overlay message plus a ShopResult
 * payload. handlePurchase checks quantity, item and player-level gate, then dispatches on the item
 * id prefix. "_sell:" goes to handleSell and "_gemas:" goes to handleGemaPurchase. Every other
 * entry is paid in Cash and delivered as a special grant, random gear, a registry item or a give
 * command. Currency changes go through WalletState/WalletData, then method_80 on the state and a
 * WalletNetworking sync so the client balance follows. handleSell keeps a per-player daily sales
 * total in a static map.
 */
package com.milavo.compat.shop;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.jobs.JobConfig;
import com.milavo.compat.jobs.JobProgress;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.jobs.JobXpHandler;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.tutorial.TutorialGraph;
import com.milavo.compat.wallet.EconomyTelemetry;
import com.milavo.compat.wallet.WalletData;
import com.milavo.compat.wallet.WalletNetworking;
import com.milavo.compat.wallet.WalletState;

import java.util.Optional;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;

/**
 * Networking para a Shop: server envia loja, client pede compra.
 */
public class ShopNetworking {

    /**
     * Serializes the whole ShopConfig into a buffer created for this call and sends it as a single
     * SyncShop payload to one player.
     */
    public static void sendSyncConfig(net.minecraft.class_3222 player) {
        class_2540 buf = PacketByteBufs.create();
        ShopConfig.writeToBuf(buf);
        ServerPlayNetworking.send(player, new MmonPayloads.SyncShop(MmonPayloads.toBytes(buf)));
    }

    /** Resultado da compra: mensagem ao jogador + pacote de resultado pro client. */
    private static void feedback(net.minecraft.class_3222 player, boolean ok, String msg) {
        // The same text goes out twice: as an overlay message (the true flag) and inside a
        // ShopResult payload written as the success boolean followed by the string, so the client
        // must read them in that order.
        player.method_7353(net.minecraft.class_2561.method_43470(msg), true);
        class_2540 buf = PacketByteBufs.create();
        buf.method_52964(ok);
        buf.method_10814(msg);
        ServerPlayNetworking.send(player, new MmonPayloads.ShopResult(MmonPayloads.toBytes(buf)));
    }

    /** Processa a compra de item da loja. */
    public static void handlePurchase(net.minecraft.class_3222 player, String shopItemId, int quantity) {
        if (quantity < 1 || quantity > 64) { // o campo da tela aceita 1-64
            feedback(player, false, "§cQuantidade inválida!");
            return;
        }
        // The id comes from the client; an unknown id gives null and the request ends before any
        // currency is touched.
        ShopConfig.ShopItem item = ShopConfig.findItem(shopItemId);
        if (item == null) {
            feedback(player, false, "§cItem not found!");
            return;
        }

        // Gate por Player Level
        if (item.minLevel() > 0 && player.method_5682() != null) {
            // The gate is skipped when minLevel is 0 or less or the server reference is null; it
            // runs before the prefix dispatch, so it also covers sell and gem entries.
            int lvl = com.milavo.compat.jobs.JobProgressState.get(player.method_5682())
                    .getPlayerLevel(player);
            if (lvl < item.minLevel()) {
                feedback(player, false,
                        "§c🔒 Libera no nível de jogador " + item.minLevel() + " (você: " + lvl + ").");
                return;
            }
        }

        // ── VENDA: "_sell:<itemId>" → remove do inventário e CREDITA Cash ──
        if (item.itemId().startsWith("_sell:")) {
            // Selling credits Cash instead of debiting it, so it has to branch off before the Cash
            // debit below.
            handleSell(player, item, quantity);
            return;
        }

        // ── GEMAS (premium): "_gemas:<tipo>" inclui "chunk" (chunks de claim na hora) ──
        if (item.itemId().startsWith("_gemas:")) {
            // Gem entries are charged in Gemas by their own handler, which reuses cashCost as the
            // gem price.
            handleGemaPurchase(player, item, quantity);
            return;
        }

        // Price and amount both scale with quantity: an entry with cashCost 15 and count 8 bought
        // 4 times costs 60 Cash and yields 32 units.
        int totalCost = item.cashCost() * quantity;
        int totalCount = item.count() * quantity;

        // Verifica e debita Cash
        WalletState walletState = WalletState.get(player.method_5682());
        WalletData wallet = walletState.getWallet(player);

        // removeCash does the check and the debit together; on false nothing has been taken, so
        // this return needs no refund.
        if (!wallet.removeCash(totalCost)) {
            feedback(player, false, "§cCash insuficiente! Precisa de " + totalCost + " Cash.");
            return;
        }
        // The debit is logged as a negative amount under loja; the delivery-error refund further
        // down logs the matching positive amount under loja_refund.
        EconomyTelemetry.log(player, "loja", -totalCost);

        // Item especial
        if (item.itemId().startsWith("_special:")) {
            // Special grants receive totalCount, so the entry's count sets the XP per unit bought;
            // the Cash is already gone when this runs.
            handleSpecialPurchase(player, item, totalCount);
            // Each successful Cash path ends the same way: method_80 on the wallet state, a wallet
            // sync, then the feedback.
            walletState.method_80();
            WalletNetworking.sendSync(player);
            feedback(player, true, "§a✦ Comprou " + quantity + "x " + item.name() + " por " + totalCost + " Cash!");
            return;
        }

        // Gear aleatório: "_gear:T:categoria".
        // Cada unidade do pedido rola uma arma DIFERENTE (RandomGear.porCategoria).
        if (item.itemId().startsWith("_gear:")) {
            // The id splits into _gear, tier and category; a non-numeric tier or a missing
            // category part throws into the catch below.
            String[] parts = item.itemId().split(":");
            try {
                int tier = Integer.parseInt(parts[1]);
                String categoria = parts[2];
                // One roll per unit of totalCount, so each unit can be a different item; items
                // from earlier iterations stay with the player.
                for (int i = 0; i < totalCount; i++) {
                    net.minecraft.class_1799 st = com.milavo.compat.weapons.RandomGear
                            .porCategoria(tier, categoria, player.method_59922());
                    // An empty rolled stack means the category has nothing for that tier; the
                    // refund here is the full totalCost.
                    if (st.method_7960()) {
                        wallet.addCash(totalCost); // refund — categoria vazia
                        feedback(player, false,
                                "§cItem indisponível (" + categoria + " T" + tier + ")");
                        walletState.method_80();
                        WalletNetworking.sendSync(player);
                        return;
                    }
                    // If the inventory does not take the rolled stack, it is dropped at the player
                    // instead.
                    if (!player.method_31548().method_7394(st)) {
                        player.method_7328(st, false);
                    }
                }
            } catch (Exception e) {
                // A malformed id is only logged; control then continues to the save, sync and
                // success message below.
                com.milavo.compat.MMONCompat.LOGGER.warn(
                        "[MMON Shop] _gear inválido: {}", item.itemId());
            }

            walletState.method_80();
            WalletNetworking.sendSync(player);
            feedback(player, true, "§a✦ Comprou " + quantity + "x " + item.name() + " por " + totalCost + " Cash!");
            return;
        }

        // Entrega item vanilla
        try {
            // The id is parsed as a registry identifier; an id that fails to parse throws into the
            // refund catch, while a well-formed id with no registered item takes the command
            // fallback.
            Optional<net.minecraft.class_1792> itemOpt =
                    net.minecraft.class_7923.field_41178.method_17966(
                            net.minecraft.class_2960.method_60654(item.itemId()));

            if (itemOpt.isPresent()) {
                // Add ao inventário
                int remaining = totalCount;
                // Stacks are capped at 64 each: totalCount 150 becomes stacks of 64, 64 and 22.
                while (remaining > 0) {
                    int stackSize = Math.min(remaining, 64);
                    net.minecraft.class_1799 stack = new net.minecraft.class_1799(itemOpt.get(), stackSize);
                    // Gear comprado na loja vem com atributos rolados (RandomGear.montar).
                    if (com.milavo.compat.weapons.RandomGear.isGear(stack)) {
                        com.milavo.compat.weapons.RandomGear.montar(stack, player.method_59922());
                    }
                    // Insertion is given a copy; if it reports failure, a separate copy of the
                    // stack is dropped at the player.
                    if (!player.method_31548().method_7394(stack.method_7972())) {
                        player.method_7328(stack.method_7972(), false);
                    }
                    remaining -= stackSize;
                }
                // Tutorial: comprou ITEM na loja (pseudo-items `_` não contam)
                TutorialGraph.passo(player, "i7_loja");
                // The item's registry id is passed so the tutorial can match on what was obtained;
                // the command fallback makes neither tutorial call.
                TutorialGraph.obteveItem(player,
                        net.minecraft.class_7923.field_41178.method_10221(itemOpt.get()));
            } else {
                // Fallback: tenta executar via comando
                String cmd = "give " + player.method_5477().getString()
                        + " " + item.itemId() + " " + totalCount;
                // The give command is built from the player's name, the raw id and totalCount, and
                // runs with the server's command source.
                player.method_5682().method_3734()
                        .method_44252(player.method_5682().method_3739(), cmd);
            }
        } catch (Exception e) {
            // Any exception from parsing or delivery refunds the full totalCost, logs it as
            // loja_refund, then saves and syncs before the failure message.
            com.milavo.compat.MMONCompat.LOGGER.error("[MMON Shop] Failed to give item {}", item.itemId(), e);
            // Refund
            wallet.addCash(totalCost);
            EconomyTelemetry.log(player, "loja_refund", totalCost);
            feedback(player, false, "§cErro ao dar item! Cash devolvido.");
            walletState.method_80();
            WalletNetworking.sendSync(player);
            return;
        }

        walletState.method_80();
        WalletNetworking.sendSync(player);
        // This message reports totalCount units, while the special and gear branches report the
        // requested quantity.
        feedback(player, true, "§a✦ Comprou " + totalCount + "x " + item.name() + " por " + totalCost + " Cash!");
    }

    /** Total vendido por jogador no dia atual. */
    private static final java.util.Map<java.util.UUID, long[]> SOLD_TODAY =
            new java.util.concurrent.ConcurrentHashMap<>(); // [dia, total vendido]

    /** Venda de recurso à loja (só pra quem tem Player Level baixo). */
    private static void handleSell(net.minecraft.class_3222 player,
                                   ShopConfig.ShopItem item, int quantity) {
        // Selling is allowed only at or below sellMaxPlayerLevel; the level comes from the same
        // JobProgressState the purchase gate reads.
        int playerLevel = com.milavo.compat.jobs.JobProgressState.get(player.method_5682())
                .getPlayerLevel(player);
        if (playerLevel > ShopConfig.sellMaxPlayerLevel()) {
            feedback(player, false, "§cA venda de recursos é pra aventureiros iniciantes" +
                    " (Player Level ≤ " + ShopConfig.sellMaxPlayerLevel() + ") — venda pra outros players!");
            return;
        }
        // The day index is world time divided by 24000 ticks, e.g. time 50000 gives day 2.
        long dia = player.method_37908().method_8510() / 24000L;
        // compute keeps the entry when its stored day matches and otherwise puts a zero total for
        // today, so the counter resets on the first sale attempt of a new day; entries are keyed
        // by player UUID.
        long[] hoje = SOLD_TODAY.compute(player.method_5667(),
                (k, v) -> v != null && v[0] == dia ? v : new long[]{dia, 0L});
        int ganho = item.cashCost() * quantity;
        // The check adds the gain this sale would bring: with 900 sold today, a gain of 150 and a
        // cap of 1000, it refuses. The total only grows after items are taken, so refused or
        // failed sales don't count against the cap.
        if (hoje[1] + ganho > ShopConfig.sellDailyCap()) {
            feedback(player, false, "§cTeto diário de venda atingido (§e" + hoje[1]
                    + "/" + ShopConfig.sellDailyCap() + " Cash§c) — volte amanhã!");
            return;
        }
        // The part after _sell: names the registry item the player hands in.
        java.util.Optional<net.minecraft.class_1792> itemOpt =
                net.minecraft.class_7923.field_41178.method_17966(
                        net.minecraft.class_2960.method_60654(
                                item.itemId().substring("_sell:".length())));
        if (itemOpt.isEmpty()) {
            feedback(player, false, "§cItem de venda inválido!");
            return;
        }
        int totalCount = item.count() * quantity;
        // Conta quanto o jogador tem no inventário
        net.minecraft.class_1661 inv = player.method_31548();
        int have = 0;
        // The first pass only counts matching stacks over every slot, so nothing is removed unless
        // the whole amount is there.
        for (int i = 0; i < inv.method_5439(); i++) {
            net.minecraft.class_1799 s = inv.method_5438(i);
            if (s.method_31574(itemOpt.get())) have += s.method_7947();
        }
        if (have < totalCount) {
            feedback(player, false, "§cVocê tem só §e" + have + "§c de §e" + totalCount + "§c pra vender.");
            return;
        }
        int toRemove = totalCount;
        // The second pass takes from slots in index order until totalCount is met; the earlier
        // count guarantees toRemove reaches zero.
        for (int i = 0; i < inv.method_5439() && toRemove > 0; i++) {
            net.minecraft.class_1799 s = inv.method_5438(i);
            if (s.method_31574(itemOpt.get())) {
                int take = Math.min(toRemove, s.method_7947());
                s.method_7934(take);
                toRemove -= take;
            }
        }

        // Credit, daily total, method_80 and telemetry all happen after removal; the gain is
        // logged as a positive amount under venda.
        WalletState walletState = WalletState.get(player.method_5682());
        walletState.getWallet(player).addCash(ganho);
        hoje[1] += ganho;
        walletState.method_80();
        EconomyTelemetry.log(player, "venda", ganho);
        WalletNetworking.sendSync(player);
        feedback(player, true, "§a✦ Vendeu " + totalCount + "x " + item.name()
                + " por §e" + ganho + " Cash§a (" + hoje[1] + "/" + ShopConfig.sellDailyCap() + " hoje)");
    }

    /** Compra com GEMAS — chunk, shop, job slot, resets ou item vanilla. */
    private static void handleGemaPurchase(net.minecraft.class_3222 player,
                                           ShopConfig.ShopItem item, int quantity) {
        // tipo is everything after _gemas: and picks the switch branch; any unrecognized value is
        // treated as a registry item id.
        String tipo = item.itemId().substring("_gemas:".length());
        int totalGemas = item.cashCost() * quantity;
        WalletState walletState = WalletState.get(player.method_5682());
        WalletData wallet = walletState.getWallet(player);

        // Gems for the whole quantity are taken first; branches that cannot deliver add back all
        // or part of totalGemas.
        if (!wallet.removeGemas(totalGemas)) {
            feedback(player, false, "§cGemas insuficientes! Precisa de §d" + totalGemas + " Gemas§c.");
            return;
        }

        switch (tipo) {
            case "chunk" -> {
                // bonusChunks is kept on the wallet and applied to the claim limit at once through
                // syncChunkLimit.
                wallet.bonusChunks += quantity;
                com.milavo.compat.jobs.ChunkProgressionHelper.syncChunkLimit(player);
                feedback(player, true, "§d✦ +" + quantity + " chunk(s) de claim! §7(total extra: "
                        + wallet.bonusChunks + " — veja /chunks)");
            }
            case "reset_stat_mastery", "reset_weapon_mastery", "reset_weapon_cross" -> {
                // The three ids map to flag keys weapon_cross, weapon_mastery and stat_mastery.
                // The player must hold the reward flag, and desescolher must report that a choice
                // was cleared; otherwise the gems come back.
                boolean arma = tipo.equals("reset_weapon_mastery");
                boolean cross = tipo.equals("reset_weapon_cross");
                String chave = cross ? "weapon_cross" : arma ? "weapon_mastery" : "stat_mastery";
                com.milavo.compat.rewards.PlayerFlagsState flags =
                        com.milavo.compat.rewards.PlayerFlagsState.get(player.method_5682());
                if (!flags.has(player.method_5667(), chave)) {
                    wallet.addGemas(totalGemas); // refund — não tem a escolha pra resetar
                    feedback(player, false, cross
                            ? "§cVocê ainda não tem a Sinergia de Arma (prêmio do nível 210)."
                            : arma
                            ? "§cVocê ainda não tem a Maestria de Arma (prêmio do nível 115)."
                            : "§cVocê ainda não tem a Maestria de Status (prêmio do nível 120).");
                    break;
                }
                if (!flags.desescolher(player.method_5667(), chave)) {
                    wallet.addGemas(totalGemas); // refund — nada escolhido pra resetar
                    feedback(player, false, "§cEssa maestria ainda não foi escolhida — nada pra resetar.");
                    break;
                }
                // quantidade > 1: só um reset é cobrado, o resto das gemas volta
                if (quantity > 1) wallet.addGemas(totalGemas - totalGemas / quantity);
                com.milavo.compat.stats.StatsNetworking.sendSync(player);
                feedback(player, true, cross
                        ? "§d✦ Sinergia resetada — escolha outro par (celular → Combate → ⚔✦ Sinergia)."
                        : arma
                        ? "§d✦ Maestria de Arma resetada — escolha outra categoria (celular → Combate → ⚔ Maestria)."
                        : "§d✦ Maestria de Status resetada — clique na ★ de outro stat na aba Y. §7(pontos já comprados acima do teto antigo ficam)");
            }
            case "shop" -> {
                // bonusShops raises the sign-shop limit that ShopSignBlock.limite reports in the
                // message; the state gets method_80 here and again after the switch.
                wallet.bonusShops += quantity;
                walletState.method_80();
                feedback(player, true, "§d✦ +" + quantity + " loja! §7(limite agora: "
                        + com.milavo.compat.market.ShopSignBlock.limite(player) + " letreiros)");
            }
            case "jobslot" -> {
                com.milavo.compat.jobs.JobProgressState jstate =
                        com.milavo.compat.jobs.JobProgressState.get(player.method_5682());
                com.milavo.compat.jobs.JobProgress jp = jstate.getProgress(player);
                // The slot count depends on player level, so it is read through getPlayerLevel
                // both before and after the grant.
                int antes = jp.getJobSlotCount(jstate.getPlayerLevel(player));
                int teto = com.milavo.compat.jobs.JobProgress.maxJobSlots();
                // CAP: até o teto; sobra da quantidade vira REFUND em gemas
                int efetivos = Math.min(quantity, teto - antes);
                if (efetivos <= 0) {
                    wallet.addGemas(totalGemas); // refund total — já está no teto
                    feedback(player, false, "§cVocê já tem slot pra todas as profissões (" + teto + ")!");
                    break;
                }
                jp.addBonusJobSlot(efetivos);
                if (efetivos < quantity)
                    wallet.addGemas(item.cashCost() * (quantity - efetivos)); // refund da sobra
                int depois = jp.getJobSlotCount(jstate.getPlayerLevel(player));
                jstate.method_80();
                // atualiza as profissões ativas no client na hora
                class_2540 ajBuf = PacketByteBufs.create();
                // The active-job list is written and sent right away so the client sees the new
                // slots without another request.
                com.milavo.compat.jobs.JobsNetworking.writeActiveJobs(ajBuf, jp, jstate.getPlayerLevel(player));
                ServerPlayNetworking.send(player,
                        new MmonPayloads.SyncActiveJobs(MmonPayloads.toBytes(ajBuf)));
                feedback(player, true, "§d✦ +" + quantity + " slot(s) de profissão! §7(agora "
                        + depois + " — tecla J)");
            }
            default -> {
                // Item vanilla (Pedra do Lar etc.) — dá pelo registry direto
                java.util.Optional<net.minecraft.class_1792> itemOpt =
                        net.minecraft.class_7923.field_41178.method_17966(
                                net.minecraft.class_2960.method_60654(tipo));
                if (itemOpt.isEmpty()) {
                    wallet.addGemas(totalGemas); // refund
                    feedback(player, false, "§cItem de gemas desconhecido: " + tipo);
                    break;
                }
                // count times quantity goes into a single stack here; this path does not split
                // into stacks of 64 like the Cash path.
                int totalCount = item.count() * quantity;
                net.minecraft.class_1799 stack = new net.minecraft.class_1799(itemOpt.get(), totalCount);
                if (!player.method_31548().method_7394(stack.method_7972()))
                    player.method_7328(stack.method_7972(), false);
                // Pedra do Lar: +1 home por item, salvo em extraHomes e aplicado via HomeLimits.
                if (tipo.endsWith("home_stone")) {
                    // Any tipo ending in home_stone also adds one extra home per unit; the message
                    // counts 1 base home plus the stored extras, so 2 extras shows total 3.
                    com.milavo.compat.jobs.JobProgressState jstate =
                            com.milavo.compat.jobs.JobProgressState.get(player.method_5682());
                    com.milavo.compat.jobs.JobProgress jp = jstate.getProgress(player);
                    jp.addExtraHome(quantity);
                    jstate.method_80();
                    com.milavo.compat.rewards.HomeLimits.apply(player, jp.getExtraHomes());
                    feedback(player, true, "§d✦ Pedra do Lar + §b+" + quantity
                            + " home§d! (total " + (1 + jp.getExtraHomes()) + " — use /sethome)");
                    break;
                }
                feedback(player, true, "§d✦ Comprou " + totalCount + "x " + item.name()
                        + " por §d" + totalGemas + " Gemas§d!");
            }
        }

        // Every branch breaks out to here, refund paths included, so the wallet state gets
        // method_80 and a wallet sync whatever the outcome.
        walletState.method_80();
        com.milavo.compat.wallet.WalletNetworking.sendSync(player);
    }

    /** Processa compra de item especial (XP de profissão ou de classe). */
    private static void handleSpecialPurchase(net.minecraft.class_3222 player,
                                               ShopConfig.ShopItem item, int totalCount) {
        // specialType is the text after _special:, and totalCount is the XP amount each branch
        // grants.
        String specialType = item.itemId().substring("_special:".length());
        JobConfig jobConfig = MMONCompat.getJobConfig();

        switch (specialType) {
            case "job_xp" -> {
                JobProgressState state = JobProgressState.get(player.method_5682());
                JobProgress progress = state.getProgress(player);
                // Grant XP a todos os jobs ativos
                for (String jobId : progress.getActiveJobs()) {
                    if (jobId != null) {
                        JobXpHandler.grantXp(player, jobId, totalCount, jobConfig);
                    }
                }
            }
            case "class_xp" -> {
                com.milavo.compat.jobs.ClassConfig classConfig = MMONCompat.getClassConfig();
                // Class XP needs both a loaded class config and a chosen class; if either is
                // missing, no XP is added.
                if (classConfig != null) {
                    JobProgressState state = JobProgressState.get(player.method_5682());
                    com.milavo.compat.jobs.ClassProgress classProgress = state.getClassProgress(player);
                    if (classProgress.hasClass()) {
                        classProgress.addXp(totalCount, classConfig);
                        state.method_80(); // Save state!
                    }
                }
            }
            // An unknown type is only logged here; the caller has already debited the Cash.
            default -> com.milavo.compat.MMONCompat.LOGGER.warn(
                    "[MMON Shop] Unknown special item type: {}", specialType);
        }
    }
}
