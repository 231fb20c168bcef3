/*
 * Keeps, per player UUID, the set of reward ids already claimed and a queue of item stacks waiting
 * to be collected, and persists both under DATA_NAME. get returns the shared instance from the
 * server's state storage, built by load from saved NBT or by the no-argument constructor.
 * addPending merges new stacks into a player's queue, while flushOne and flushPending move queued
 * stacks into the player's inventory and drop entries that end up empty. Every method that changes
 * either map calls method_80 afterwards, and method_75 writes claimed ids and pending stacks
 * together under each player's UUID key.
 */
package com.milavo.compat.rewards;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Persists reward-claim state AND item rewards waiting to be collected.
 *
 * Queued items live in pendingItems until they are moved into the player's
 * inventory by flushOne / flushPending.
 */
public class ClaimedRewardsState extends class_18 {

    private static final String DATA_NAME = "mmon_compat_rewards";

    // playerUUID -> set of rewardIds already claimed
    private final Map<UUID, Set<String>> claimedByPlayer = new HashMap<>();

    // playerUUID -> queued item rewards (waiting to be collected)
    private final Map<UUID, List<class_1799>> pendingItems = new HashMap<>();

    private static final class_18.class_8645<ClaimedRewardsState> TYPE = new class_18.class_8645<>(
            ClaimedRewardsState::new,
            ClaimedRewardsState::load,
            null
    );

    public static ClaimedRewardsState get(MinecraftServer server) {
        // The lookup goes through method_30002 on the server, so every caller on the same server
        // shares one instance for DATA_NAME.
        return server.method_30002().method_17983()
                .method_17924(TYPE, DATA_NAME);
    }

    public boolean hasClaimed(UUID playerId, String rewardId) {
        // An unknown player answers false without an entry being created.
        return claimedByPlayer.getOrDefault(playerId, Collections.emptySet()).contains(rewardId);
    }

    public void setClaimed(UUID playerId, String rewardId) {
        // A reward id that is already present is ignored by the set, but method_80 is still
        // called.
        claimedByPlayer.computeIfAbsent(playerId, k -> new HashSet<>()).add(rewardId);
        method_80();
    }

    public Set<String> getClaimed(UUID playerId) {
        // The view is read-only but backed by the live set, so claims made later show up in it.
        return Collections.unmodifiableSet(claimedByPlayer.getOrDefault(playerId, Collections.emptySet()));
    }

    // ── Pending item queue ──────────────────────────────────────────────────

    /** Adiciona item na fila, empilhando com itens iguais já parados (até o limite do maxStack). */
    public void addPending(UUID playerId, class_1799 stack) {
        if (stack == null || stack.method_7960()) return;
        List<class_1799> fila = pendingItems.computeIfAbsent(playerId, k -> new ArrayList<>());
        // The merge works on a copy, so the caller's stack is not changed by the shrinking below.
        class_1799 resto = stack.method_7972();
        // Tenta agrupar primeiro com pilhas parecidas já na fila; o que sobrar vira pilhas novas.
        for (class_1799 s : fila) {
            if (resto.method_7960()) break;
            if (!class_1799.method_31577(s, resto)) continue;
            // Room is method_7914 minus method_7947. For example, a queued 60 with a limit of 64
            // takes 4 of an incoming 10, leaving 6 for a new entry.
            int cabe = s.method_7914() - s.method_7947();
            if (cabe <= 0) continue;
            int mv = Math.min(cabe, resto.method_7947());
            s.method_7933(mv);
            resto.method_7934(mv);
        }
        while (!resto.method_7960()) {
            // Each new entry is split off at no more than one method_7914 limit. A remainder of
            // 150 with a limit of 64 becomes entries of 64, 64 and 22.
            fila.add(resto.method_7971(Math.min(resto.method_7947(), resto.method_7914())));
        }
        method_80();
    }

    public int pendingCount(UUID playerId) {
        return pendingItems.getOrDefault(playerId, Collections.emptyList()).size();
    }

    /** Fila não-mutável de prêmios pendentes (pra GUI/listagem). */
    public List<class_1799> getPending(UUID playerId) {
        return Collections.unmodifiableList(pendingItems.getOrDefault(playerId, Collections.emptyList()));
    }

    /** Retira UM prêmio específico da fila (por índice) pro inventário do player. Sobra, se não couber tudo, fica na fila. */
    public void flushOne(class_3222 player, int idx) {
        List<class_1799> fila = pendingItems.get(player.method_5667());
        // A missing queue or an out-of-range index leaves everything untouched.
        if (fila == null || idx < 0 || idx >= fila.size()) return;
        class_1799 s = fila.get(idx);
        String nome = s.method_7964().getString();
        int antes = s.method_7947();
        // Insertion shrinks s in place, so whatever does not fit is left in the queue entry
        // itself.
        player.method_31548().method_7394(s);
        if (s.method_7960()) {
            fila.remove(idx);
            player.method_7353(class_2561.method_43470("§a✦ " + nome + " §7recolhido"), true);
        } else if (s.method_7947() == antes) {
            player.method_7353(class_2561.method_43470("§cSem espaço no inventário pra " + nome), true);
            // Nothing moved, so it returns before method_80 because no state changed.
            return;
        } else {
            player.method_7353(class_2561.method_43470("§e✦ " + nome + " §7recolhido em parte (sem espaço)"), true);
        }
        method_80();
        // Removing the empty list makes pendingCount and getPending fall back to their empty
        // defaults.
        if (fila.isEmpty()) pendingItems.remove(player.method_5667());
    }

    /**
     * Tries to move every pending item into the player's inventory.
     * Whatever doesn't fit stays queued.
     */
    public void flushPending(class_3222 player) {
        List<class_1799> fila = pendingItems.get(player.method_5667());
        if (fila == null || fila.isEmpty()) return;
        boolean mudou = false;
        // An explicit iterator is used so that emptied stacks can be removed while looping.
        Iterator<class_1799> it = fila.iterator();
        while (it.hasNext()) {
            class_1799 s = it.next();
            int antes = s.method_7947();
            player.method_31548().method_7394(s); // entrega o que couber; sobra fica na pilha
            if (s.method_7960()) { it.remove(); mudou = true; }
            else if (s.method_7947() != antes) mudou = true;
        }
        // Saving and the chat message only happen when at least one stack lost items. The message
        // counts the entries still waiting.
        if (mudou) {
            method_80();
            player.method_7353(class_2561.method_43470("§a✦ Prêmios entregues da caixa!" +
                    (fila.isEmpty() ? "" : " §7(" + fila.size() + " ainda aguardando espaço)")), false);
        }
        if (fila.isEmpty()) pendingItems.remove(player.method_5667());
    }

    // ── Persistence ─────────────────────────────────────────────────────────

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registryLookup) {
        class_2487 players = new class_2487();
        for (Map.Entry<UUID, Set<String>> entry : claimedByPlayer.entrySet()) {
            class_2499 list = new class_2499();
            for (String id : entry.getValue()) list.add(class_2519.method_23256(id));
            class_2487 playerNbt = new class_2487();
            playerNbt.method_10566("claimed", list);
            players.method_10566(entry.getKey().toString(), playerNbt);
        }
        // Save pending item queues
        for (Map.Entry<UUID, List<class_1799>> e : pendingItems.entrySet()) {
            if (e.getValue().isEmpty()) continue;
            // The compound already written for this player's claimed ids is reused, so a player's
            // "claimed" and "pending" lists share one compound.
            class_2487 playerNbt = players.method_10545(e.getKey().toString())
                    ? players.method_10562(e.getKey().toString()) : new class_2487();
            class_2499 pend = new class_2499();
            for (class_1799 s : e.getValue()) {
                // Empty stacks are skipped and the rest are encoded with registryLookup.
                if (!s.method_7960()) pend.add(s.method_57358(registryLookup));
            }
            playerNbt.method_10566("pending", pend);
            players.method_10566(e.getKey().toString(), playerNbt);
        }
        nbt.method_10566("players", players);
        return nbt;
    }

    public static ClaimedRewardsState load(class_2487 nbt, class_7225.class_7874 registryLookup) {
        ClaimedRewardsState state = new ClaimedRewardsState();
        class_2487 players = nbt.method_10562("players");
        for (String uuidStr : players.method_10541()) {
            // A key that is not a valid UUID makes UUID.fromString throw IllegalArgumentException,
            // and that whole player entry is skipped.
            try {
                UUID uuid = UUID.fromString(uuidStr);
                class_2487 playerNbt = players.method_10562(uuidStr);
                class_2499 list = playerNbt.method_10554("claimed", 8);
                Set<String> claimed = new HashSet<>();
                for (int i = 0; i < list.size(); i++) claimed.add(list.method_10608(i));
                // Every parsed player gets a claimed set, even an empty one, so ids saved only
                // with pending items still load.
                state.claimedByPlayer.put(uuid, claimed);
                // Load pending items
                class_2499 pend = playerNbt.method_10554("pending", 10 /* NbtElement.COMPOUND_TYPE */);
                if (!pend.isEmpty()) {
                    List<class_1799> fila = new ArrayList<>();
                    for (int i = 0; i < pend.size(); i++) {
                        // Stacks that fail to decode give an empty Optional and are dropped
                        // without notice.
                        class_1799.method_57360(registryLookup, pend.method_10602(i)).ifPresent(fila::add);
                    }
                    // A queue is only stored when at least one stack decoded.
                    if (!fila.isEmpty()) state.pendingItems.put(uuid, fila);
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        return state;
    }
}
