/*
 * Runs the server side of stat buying, choosing the Status Mastery stat, and sending the player's
 * stat state to the client. A purchase checks, in this order, the stat id, the cap and the Cash
 * balance. The cap comes from the better of the player's two classes plus any mastery bonus. If
 * all checks pass, the point is added and attributes are reapplied. Both handlers end with
 * sendSync, which packs stat points, class ids and three reward flag/choice pairs into one
 * payload. Mastery raises the cap of one chosen stat by 5 and can be chosen once.
 */
package com.milavo.compat.stats;

import com.milavo.compat.jobs.ClassProgress;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.wallet.WalletData;
import com.milavo.compat.wallet.WalletNetworking;
import com.milavo.compat.wallet.WalletState;

/** Lida com compra de stats, apply a atributos do player e Maestria de Status. */
public class StatsNetworking {

    public static void sendSync(net.minecraft.class_3222 player) {
        JobProgressState state = JobProgressState.get(player.method_5682());
        StatsProgress stats = state.getStatsProgress(player);
        ClassProgress cp = state.getClassProgress(player);
        String classId = cp.hasClass() ? cp.getClassId() : null;
        String secondClassId = cp.hasSecondClass() ? cp.getSecondClassId() : null;

        // The field order is the wire format: stat data first, then the primary and secondary
        // class ids, then has-flag and choice for stat_mastery, weapon_mastery and weapon_cross;
        // the client must read them in this same order.
        net.minecraft.class_2540 buf = net.fabricmc.fabric.api.networking.v1.PacketByteBufs.create();
        stats.writeToBuf(buf);
        // An empty string is written when there is no class or no choice, because null cannot be
        // written to the buffer.
        buf.method_10814(classId != null ? classId : "");
        buf.method_10814(secondClassId != null ? secondClassId : "");
        // Flag da Maestria de Status + stat escolhido + maestrias de arma.
        var flags = com.milavo.compat.rewards.PlayerFlagsState.get(player.method_5682());
        buf.method_52964(flags.has(player.method_5667(), "stat_mastery"));
        String esc = flags.escolha(player.method_5667(), "stat_mastery");
        buf.method_10814(esc != null ? esc : "");
        buf.method_52964(flags.has(player.method_5667(), "weapon_mastery"));
        String escW = flags.escolha(player.method_5667(), "weapon_mastery");
        buf.method_10814(escW != null ? escW : "");
        buf.method_52964(flags.has(player.method_5667(), "weapon_cross"));
        String escX = flags.escolha(player.method_5667(), "weapon_cross");
        buf.method_10814(escX != null ? escX : "");
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(player,
            new com.milavo.compat.networking.MmonPayloads.SyncStats(
                com.milavo.compat.networking.MmonPayloads.toBytes(buf)));
    }

    /** Bônus de limite da Maestria de Status (a escolheu e o stat é esse). */
    public static int masteryBonus(net.minecraft.class_3222 player, String statId) {
        var flags = com.milavo.compat.rewards.PlayerFlagsState.get(player.method_5682());
        // Returns 5 only when the stored choice equals statId; with no choice, escolha yields
        // null, equals is false and the bonus is 0.
        return statId.equals(flags.escolha(player.method_5667(), "stat_mastery")) ? 5 : 0;
    }

    /** Escolhe o stat da Maestria de Status (permanente). */
    public static void handleChooseMastery(net.minecraft.class_3222 player, String statId) {
        var flags = com.milavo.compat.rewards.PlayerFlagsState.get(player.method_5682());
        // The player must hold the stat_mastery flag before picking a stat.
        if (!flags.has(player.method_5667(), "stat_mastery")) {
            player.method_7353(net.minecraft.class_2561.method_43470(
                "§cVocê não tem a Maestria de Status (prêmio do nível 120)."), true);
            return;
        }
        // Any stored choice blocks a new one, which is what makes the pick permanent.
        if (flags.escolha(player.method_5667(), "stat_mastery") != null) {
            player.method_7353(net.minecraft.class_2561.method_43470(
                "§cMaestria já escolhida — é permanente."), true);
            return;
        }
        // An unknown stat id returns with no message and stores nothing.
        if (StatsConfig.getStat(statId) == null) return;
        flags.escolher(player.method_5667(), "stat_mastery", statId);
        player.method_7353(net.minecraft.class_2561.method_43470(
            "§a★ Maestria de Status: +5 no limite de " + StatsConfig.getStat(statId).name() + "!"), false);
        // Resyncs so the client sees the choice and the raised cap.
        sendSync(player);
    }

    public static void handlePurchase(net.minecraft.class_3222 player, String statId) {
        JobProgressState state = JobProgressState.get(player.method_5682());
        StatsProgress stats = state.getStatsProgress(player);
        ClassProgress cp = state.getClassProgress(player);

        StatsConfig.StatDef def = StatsConfig.getStat(statId);
        if (def == null) {
            player.method_7353(net.minecraft.class_2561.method_43470("§cStat invalido!"), true);
            return;
        }

        // Cap do stat: usa a classe (primaria ou secundaria) com o maior limite.
        String bestClassForCap = cp.hasClass() ? cp.getClassId() : null;
        // The two caps are compared only when there is a second class, and a tie keeps the
        // primary. Example: speed with primary "warrior" (default 10) and secondary "monk" (20)
        // picks monk, so the cap is 20, or 25 if speed is the mastery stat.
        if (cp.hasSecondClass()) {
            int capPrimary = StatsConfig.getMaxForStat(statId, bestClassForCap);
            int capSecondary = StatsConfig.getMaxForStat(statId, cp.getSecondClassId());
            if (capSecondary > capPrimary) {
                bestClassForCap = cp.getSecondClassId();
            }
        }
        int max = StatsConfig.getMaxForStat(statId, bestClassForCap) + masteryBonus(player, statId);
        // This is the binding cap: addPoint always allows 5 above the class cap, so for a player
        // without mastery only this check stops buying at the class cap.
        if (stats.getPoints(statId) >= max) {
            player.method_7353(net.minecraft.class_2561.method_43470("§cStat ja no maximo!"), true);
            return;
        }

        // Check Cash
        int cost = stats.getCostForNext();
        WalletState walletState = WalletState.get(player.method_5682());
        WalletData wd = walletState.getWallet(player);

        // A false result returns before any point is added or any state is saved.
        if (!wd.removeCash(cost)) {
            player.method_7353(net.minecraft.class_2561.method_43470("§cCash insuficiente! Precisa de " + cost + " Cash."), true);
            return;
        }

        // Log de custo (gasto de Cash).
        com.milavo.compat.wallet.EconomyTelemetry.log(player, "stat_v", -cost);

        // Add point
        stats.addPoint(statId, bestClassForCap);
        // Reapplying right away turns the new point into an attribute modifier.
        stats.applyAttributes(player);

        // Both the stats state and the wallet state changed, so method_80 is called on each.
        state.method_80();
        walletState.method_80();

        // Tutorial: passo de alocação de stat.
        com.milavo.compat.tutorial.TutorialGraph.passo(player, "i6_stat");
        // Missão de jornada "5 stats alocados".
        if (stats.getTotalPoints() >= 5)
            com.milavo.compat.tutorial.TutorialGraph.passo(player, "c5_stats5");

        // Both syncs are sent, so the client gets the new balance as well as the new points and
        // next price.
        WalletNetworking.sendSync(player);
        sendSync(player);

        int newPoints = stats.getPoints(statId);
        player.method_7353(net.minecraft.class_2561.method_43470("§a✦ " + def.name() + " -> " + newPoints + " (" + cost + " Cash)"), true);
    }
}
