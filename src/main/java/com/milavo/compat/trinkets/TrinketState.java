package com.milavo.compat.trinkets;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Estado autoritário dos slots de trinkets de cada jogador, persistido no servidor.
 * Cada jogador tem MAX_SLOTS (10); só os ativos até TrinketService.slotCount()
 * ficam disponíveis. Cada slot guarda uma trinket
 * equipada (id do registry, ou "" se vazio).
 */
public class TrinketState extends class_18 {

    private static final String DATA_NAME = "mmon_compat_trinkets";
    /** Slots iniciais. */
    public static final int SLOTS = 2;
    /** Quantidade máxima de slots (preallocada; desbloquear = mudar limite). */
    public static final int MAX_SLOTS = 10;

    /** uuid do jogador -> array de MAX_SLOTS ids. */
    private final Map<UUID, String[]> byPlayer = new HashMap<>();

    public static TrinketState get(MinecraftServer server) {
        return server.method_30002().method_17983()
                .method_17924(TYPE, DATA_NAME);
    }

    /**
     * Every entry starts as "" and never null, which the equals and isEmpty checks elsewhere rely
     * on.
     */
    private static String[] empty() {
        String[] s = new String[MAX_SLOTS];
        Arrays.fill(s, "");
        return s;
    }

    /**
     * Returns the stored array itself, so writes into it change the state directly; a read for an
     * unknown player also creates an all-empty entry.
     */
    public String[] getSlots(UUID player) {
        return byPlayer.computeIfAbsent(player, k -> empty());
    }

    /** Define o id equipado num slot (string vazia = esvazia). */
    public void setSlot(UUID player, int slot, String trinketId) {
        if (slot < 0 || slot >= MAX_SLOTS) return;
        // A null id is stored as "" so the no-null rule holds.
        getSlots(player)[slot] = trinketId == null ? "" : trinketId;
        method_80();
    }

    /** {@code true} se alguma das trinkets equipadas tem esse id. */
    public boolean hasEquipped(UUID player, String trinketId) {
        if (trinketId == null || trinketId.isEmpty()) return false;
        for (String s : getSlots(player)) if (trinketId.equals(s)) return true;
        return false;
    }

    // ---------- persistência ----------

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registryLookup) {
        class_2487 players = new class_2487();
        for (Map.Entry<UUID, String[]> e : byPlayer.entrySet()) {
            // só persiste jogadores com algum trinket equipado
            String[] slots = e.getValue();
            boolean any = false;
            for (String s : slots) if (!s.isEmpty()) { any = true; break; }
            if (!any) continue;
            class_2487 p = new class_2487();
            // Each slot is saved under the key "s" plus its index, from s0 to s9, inside a
            // compound keyed by the UUID string.
            for (int i = 0; i < MAX_SLOTS; i++) p.method_10582("s" + i, slots[i]);
            players.method_10566(e.getKey().toString(), p);
        }
        nbt.method_10566("players", players);
        return nbt;
    }

    public static TrinketState load(class_2487 nbt, class_7225.class_7874 registryLookup) {
        TrinketState state = new TrinketState();
        class_2487 players = nbt.method_10562("players");
        for (String uuidStr : players.method_10541()) {
            try {
                class_2487 p = players.method_10562(uuidStr);
                String[] slots = empty();
                // Always fills all MAX_SLOTS entries regardless of how many were unlocked when the
                // data was saved.
                for (int i = 0; i < MAX_SLOTS; i++) slots[i] = p.method_10558("s" + i);
                state.byPlayer.put(UUID.fromString(uuidStr), slots);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return state;
    }

    private static final class_18.class_8645<TrinketState> TYPE =
            new class_18.class_8645<>(TrinketState::new, TrinketState::load, null);
}
