/*
 * Writes a wallet into a buffer of three ints and sends it to that player as a SyncWallet payload.
 * The wallet is read from the server's WalletState at send time.
 */
package com.milavo.compat.wallet;

import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class WalletNetworking {

    /**
     * The receiver must read exactly three ints in this order, or every later value shifts.
     */
    public static void writeSyncWallet(class_2540 buf, WalletData data) {
        // cash vai duas vezes, seguido de gemas
        buf.method_53002(data.cash);
        buf.method_53002(data.cash);
        buf.method_53002(data.gemas);
    }

    public static void sendSync(class_3222 player) {
        MinecraftServer server = player.method_5682();
        // Without a server there is no WalletState to read, so nothing is sent.
        if (server == null) return;
        var walletState = WalletState.get(server);
        var wallet = walletState.getWallet(player);
        class_2540 buf = PacketByteBufs.create();
        writeSyncWallet(buf, wallet);
        ServerPlayNetworking.send(player, new MmonPayloads.SyncWallet(MmonPayloads.toBytes(buf)));
    }
}
