/*
 * Keeps, per player UUID, the set of boss ids that player has muted, saved with the overworld and
 * shared by every caller of get. wants reads the set, toggle flips membership and marks the data
 * dirty, and method_75 and fromNbt write and read the map as a compound of UUID-string keys to
 * string lists.
 */
package com.milavo.compat.boss;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Preferências por jogador de quais bosses geram alertas. Persistido como SavedData
 * do overworld. Default = quer tudo (mute é opt-out).
 */
public class BossAlertsState extends class_18 {

    private static final String DATA_NAME = "mmon_compat_boss_alerts";

    /** uuid do jogador -> boss ids dos quais ele NÃO quer alertas. */
    private final Map<UUID, Set<String>> muted = new HashMap<>();

    private static final class_18.class_8645<BossAlertsState> TYPE = new class_18.class_8645<>(
            BossAlertsState::new, BossAlertsState::fromNbt, null);

    public static BossAlertsState get(MinecraftServer server) {
        return server.method_30002().method_17983()
                .method_17924(TYPE, DATA_NAME);
    }

    /**
     * A player with no entry falls back to an empty set, so every boss is alerted by default.
     */
    public boolean wants(UUID playerId, String bossId) {
        return !muted.getOrDefault(playerId, Set.of()).contains(bossId);
    }

    /** Inverte o estado do boss para o jogador (mutado <-> alertas ligados). */
    public void toggle(UUID playerId, String bossId) {
        var set = muted.computeIfAbsent(playerId, k -> new HashSet<>());
        // If remove finds the id, the boss was muted and is now unmuted; otherwise it gets muted,
        // so two toggles restore the first state.
        if (!set.remove(bossId)) set.add(bossId);
        // Marks the data dirty so the change is written on the next save.
        method_80();
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
        class_2487 players = new class_2487();
        for (var e : muted.entrySet()) {
            class_2499 l = new class_2499();
            for (String id : e.getValue()) l.add(class_2519.method_23256(id));
            players.method_10566(e.getKey().toString(), l);
        }
        nbt.method_10566("muted", players);
        return nbt;
    }

    public static BossAlertsState fromNbt(class_2487 nbt, class_7225.class_7874 lookup) {
        BossAlertsState s = new BossAlertsState();
        class_2487 players = nbt.method_10562("muted");
        for (String k : players.method_10541()) {
            Set<String> set = new HashSet<>();
            // Type 8 asks for a list of string tags.
            for (class_2520 el : players.method_10554(k, 8)) {
                set.add(el.method_10714());
            }
            // A key that is not a valid UUID makes fromString throw.
            s.muted.put(UUID.fromString(k), set);
        }
        return s;
    }
}
