package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.wallet.EconomyTelemetry;
import com.milavo.compat.wallet.WalletData;
import com.milavo.compat.wallet.WalletNetworking;
import com.milavo.compat.wallet.WalletState;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Respec unificado da árvore de talentos — devolve os pontos gastos de uma vez.
 * Com cobrança, o custo escala conforme os pontos realmente gastos (TalentPoints.respecCost).
 * Depois do respec, os efeitos de talento são reaplicados.
 */
public final class TreeRespecService {

    private TreeRespecService() {}

    /** Executa o respec pra {@code player}. Retorna true se o respec foi feito. */
    public static boolean respec(class_3222 player, boolean charge) {
        JobProgressState state = JobProgressState.get(player.method_5682());
        ClassProgress cp = state.getClassProgress(player);
        // Both early returns happen before any cash is taken.
        if (!cp.hasClass()) {
            player.method_7353(class_2561.method_43470("§cVoce ainda nao tem classe!"), false);
            return false;
        }
        int spent = cp.getUnifiedSpentPoints();
        if (spent <= 0) {
            player.method_7353(class_2561.method_43470("§cNada alocado na arvore — nada a resetar."), false);
            return false;
        }
        // The cost is only computed when charging. Without a charge it stays 0 and the wallet is
        // never touched.
        int cost = charge ? TalentPoints.respecCost(spent) : 0;
        WalletState walletState = WalletState.get(player.method_5682());
        if (charge) {
            WalletData w = walletState.getWallet(player);
            // The cash is taken before the tree is reset. If removeCash fails, both the wallet and
            // the tree are left as they were.
            if (!w.removeCash(cost)) {
                player.method_7353(class_2561.method_43470("§cCash insuficiente! O respec custa " + cost + " Cash."), false);
                return false;
            }
            walletState.method_80();
            EconomyTelemetry.log(player, "respec_arvore", -cost);
        }
        int refunded = cp.respecTree();
        state.method_80();
        // Must run after respecTree, so talents that were just removed stop applying.
        TalentEffects.applyAll(player);
        // Wallet sync is only needed when cash actually changed.
        if (charge) WalletNetworking.sendSync(player);
        // Sincroniza o progresso de talentos com o cliente.
        ClassTalentConfig talentCfg = MMONCompat.getClassTalentConfig();
        // Without a talent config the client gets no progress update. The respec itself has
        // already been applied.
        if (talentCfg != null) {
            class_2540 twb = PacketByteBufs.create();
            ClassNetworking.writeTalentsProgress(twb, cp, talentCfg);
            ServerPlayNetworking.send(player,
                    new MmonPayloads.SyncClassTalentsProgress(
                            MmonPayloads.toBytes(twb)));
        }
        player.method_7353(class_2561.method_43470("§a✦ Respec da arvore: " + refunded + " pontos devolvidos"
                + (charge ? " §7(−" + cost + " Cash)" : " §7(sem custo — teste)")), false);
        return true;
    }
}
