/*
 * Keeps every player's WalletData in one map keyed by UUID, held as a class_18 state under the id
 * mmon_wallets. get fetches that state from the server's manager using TYPE, which pairs the
 * constructor with fromNbt. method_75 writes the map as a compound whose UUID-string keys hold
 * each wallet's compound, and fromNbt rebuilds the map from that layout.
 */
package com.milavo.compat.wallet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_26;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * PersistentState para persistir saldo dos jogadores.
 */
public class WalletState extends class_18 {
    private static final String STATE_ID = "mmon_wallets";

    private final Map<UUID, WalletData> wallets = new HashMap<>();

    /**
     * Both getWallet overloads share one map, and each stores a new empty wallet on first lookup.
     * Callers always get the object held in the map, so their edits change the state directly.
     * getWalletOrNull looks up a UUID without creating an entry.
     */
    public WalletData getWallet(class_3222 player) {
        return wallets.computeIfAbsent(player.method_5667(), k -> new WalletData());
    }

    public WalletData getWallet(UUID uuid) {
        return wallets.computeIfAbsent(uuid, k -> new WalletData());
    }

    /**
     * Returns a copy of the keys, so a caller can loop over it while getWallet adds entries
     * without breaking the loop.
     */
    public Set<UUID> getAllPlayerUuids() {
        return new HashSet<>(wallets.keySet());
    }

    public WalletData getWalletOrNull(UUID uuid) {
        return wallets.get(uuid);
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registryLookup) {
        class_2487 walletsNbt = new class_2487();
        for (Map.Entry<UUID, WalletData> entry : wallets.entrySet()) {
            walletsNbt.method_10566(entry.getKey().toString(), entry.getValue().toNbt());
        }
        nbt.method_10566("wallets", walletsNbt);
        return nbt;
    }

    /**
     * Reverses method_75 key by key. UUID.fromString throws IllegalArgumentException on a key that
     * is not a UUID string, which stops the whole load.
     */
    public static WalletState fromNbt(class_2487 nbt, class_7225.class_7874 registryLookup) {
        WalletState state = new WalletState();
        class_2487 walletsNbt = nbt.method_10562("wallets");
        for (String key : walletsNbt.method_10541()) {
            UUID uuid = UUID.fromString(key);
            WalletData data = WalletData.fromNbt(walletsNbt.method_10562(key));
            state.wallets.put(uuid, data);
        }
        return state;
    }

    private static final class_18.class_8645<WalletState> TYPE = new class_18.class_8645<>(
            WalletState::new, WalletState::fromNbt, null
    );

    /**
     * Looks the state up by STATE_ID in the manager reached through method_30002().method_17983().
     * WalletCommand and WalletNetworking each call this on their own rather than passing an
     * instance between them.
     */
    public static WalletState get(MinecraftServer server) {
        class_26 manager = server.method_30002().method_17983();
        return manager.method_17924(TYPE, STATE_ID);
    }
}
