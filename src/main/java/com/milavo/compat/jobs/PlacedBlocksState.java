package com.milavo.compat.jobs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_26;
import net.minecraft.class_7225;

/**
 * Posições de blocos colocados por jogador, persistidas por dimensão
 * (posição compactada → ID raw do bloco), em mapas {@code ConcurrentHashMap}.
 */
public class PlacedBlocksState extends class_18 {
    /**
     * This is the saved-data name for the state. Changing it loses access to earlier saves.
     */
    private static final String KEY = "mmon_placed_blocks";

    private final Map<String, Map<Long, Integer>> dims = new ConcurrentHashMap<>();

    public static PlacedBlocksState get(net.minecraft.server.MinecraftServer server) {
        class_26 m = server.method_30002().method_17983();
        return (PlacedBlocksState) m.method_17924(
            new class_18.class_8645(PlacedBlocksState::new,
                PlacedBlocksState::fromNbt, null), KEY);
    }

    /** Mapa posição→bloco-raw colocado de uma dimensão; cria o mapa se faltar. */
    public Map<Long, Integer> dim(String dimId) {
        // computeIfAbsent on ConcurrentHashMap creates at most one map per dimension.
        return dims.computeIfAbsent(dimId, k -> new ConcurrentHashMap<>());
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
        // Por dimensão: arrays paralelos "k" (posições) e "v" (IDs dos blocos).
        for (Map.Entry<String, Map<Long, Integer>> dimEntry : dims.entrySet()) {
            Map<Long, Integer> map = dimEntry.getValue();
            // The array length is fixed by this size() snapshot, so entries added afterwards stop
            // the loop.
            long[] keys = new long[map.size()];
            int[] vals = new int[map.size()];
            int i = 0;
            for (Map.Entry<Long, Integer> me : map.entrySet()) {
                if (i >= keys.length) break; // guarda: map mutou após o size()
                keys[i] = me.getKey();
                vals[i] = me.getValue();
                i++;
            }
            class_2487 dataTag = new class_2487();
            // "k" and "v" are paired by index, and fromNbt relies on that pairing.
            dataTag.method_10564("k", keys);
            dataTag.method_10539("v", vals);
            nbt.method_10566(dimEntry.getKey(), dataTag);
        }
        return nbt;
    }

    public static PlacedBlocksState fromNbt(class_2487 nbt, class_7225.class_7874 lookup) {
        PlacedBlocksState state = new PlacedBlocksState();
        for (String dimId : nbt.method_10541()) {
            class_2487 t = nbt.method_10562(dimId);
            long[] packed = t.method_10565("k");
            int[] vals = t.method_10561("v");
            Map<Long, Integer> map = state.dim(dimId);
            // Guarda: arrays de tamanhos divergentes (save corrompido) não
            // derrubam o carregamento do mundo com AIOOBE.
            for (int i = 0; i < Math.min(packed.length, vals.length); i++) {
                map.put(packed[i], vals[i]);
            }
        }
        return state;
    }
}
