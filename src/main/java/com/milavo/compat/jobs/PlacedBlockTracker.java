package com.milavo.compat.jobs;

import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_3218;

/**
 * Anti-exploit de XP: blocos que o jogador POSICIONOU não rendem XP ao serem
 * quebrados. Cada posição guarda o ID raw do bloco colocado; a consulta só
 * considera "colocado" se a posição guarda EXATAMENTE aquele bloco. O registro
 * é persistido em {@link PlacedBlocksState}.
 */
public final class PlacedBlockTracker {

    private PlacedBlockTracker() {}

    /** Limite de posições rastreadas por dimensão. */
    private static final int CAP_PER_DIM = 500_000;

    private static Map<Long, Integer> mapa(net.minecraft.class_1937 world) {
        // Non-server worlds have no map. Callers treat null as nothing being tracked.
        if (!(world instanceof class_3218 sw)) return null;
        if (sw.method_8503() == null) return null;
        return PlacedBlocksState.get(sw.method_8503())
                .dim(world.method_27983().method_29177().toString());
    }

    /**
     * Marca o bloco com {@code blockRawId} recém-colocado em {@code pos}. Retorna
     * {@code false} se a posição já guardava exatamente esse bloco; caso
     * contrário {@code true}. Idempotente: re-marcar a mesma posição com o
     * mesmo bloco não regrava o state. Com o limite por dimensão atingido,
     * posições novas não são registradas.
     */
    public static boolean recordPlaceAndShouldReward(net.minecraft.class_1937 world,
                                                     class_2338 pos, int blockRawId) {
        Map<Long, Integer> map = mapa(world);
        // Without a map, placement always rewards.
        if (map == null) return true; // sem registro → não prejudica o jogador
        long key = pos.method_10063();
        Integer prev = map.get(key);
        // Comparing the Integer with the int unboxes it, so this compares values.
        if (prev != null && prev == blockRawId) return false; // re-marca idempotente
        // The cap blocks only new positions. A tracked position can still be overwritten with
        // another block.
        if (prev == null && map.size() >= CAP_PER_DIM) return true; // cap atingido
        map.put(key, blockRawId);
        // The state is rewritten only when the map actually changed.
        PlacedBlocksState.get(((class_3218) world).method_8503()).method_80();
        return true;
    }

    /**
     * Consulta sem marcar: a posição guarda EXATAMENTE este bloco colocado?
     */
    public static boolean wasPlaced(net.minecraft.class_1937 world, class_2338 pos,
                                    int blockRawId) {
        Map<Long, Integer> map = mapa(world);
        if (map == null) return false;
        Integer prev = map.get(pos.method_10063());
        // A different block at the same position counts as not placed.
        return prev != null && prev == blockRawId;
    }
}
