package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2473;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * El re-plantado paga XP: plantar un retoño (gatherer + lumberjack) o un
 * cultivo (farmer). No paga en chunks reclamados, y cada posición paga una
 * sola vez por jugador (LRU acotado).
 */
public final class ReplantXp {
    private ReplantXp() {}

    private static final int XP_TALA = 4;   // gatherer + lumberjack
    private static final int XP_CROP = 3;   // farmer
    /** Tamaño máximo del LRU de posiciones pagadas por jugador. */
    private static final int LRU_MAX = 512;

    /** Posiciones ya PAGADAS por jugador — anti-repetición. */
    private static final Map<UUID, LinkedHashMap<Long, Boolean>> PAGOS = new ConcurrentHashMap<>();

    public static void onPlaced(class_3222 player, class_1937 world, class_2338 pos, class_2248 block) {
        boolean tala = block instanceof class_2473;
        boolean crop = block instanceof class_2302;
        if (!tala && !crop) {
            // Retoños/cultivos de otros mods: se reconocen por el ID.
            String path = class_7923.field_41175.method_10221(block).method_12832();
            tala = path.endsWith("_sapling");
            if (!tala && !path.endsWith("_crop")) return;
            crop = !tala;
        }
        // Checked before recording, so a claimed position never uses an LRU slot and never counts
        // as paid.
        if (emClaim(world, pos)) return; // en claim: sin XP
        LinkedHashMap<Long, Boolean> lru = PAGOS.computeIfAbsent(player.method_5667(),
                u -> new LinkedHashMap<Long, Boolean>(64, 0.75f, true) {
                    @Override
                    protected boolean removeEldestEntry(Map.Entry<Long, Boolean> e) { return size() > LRU_MAX; }
                });
        // The outer map is concurrent, but each player's map needs its own lock for the check and
        // insert.
        synchronized (lru) { // el put atómico es el anti-repetición: nueva → paga
            // The key holds only the coordinates, so the same coordinates in another dimension
            // count as already paid.
            if (lru.putIfAbsent(pos.method_10063(), Boolean.TRUE) != null) return;
        }
        JobConfig cfg = MMONCompat.getJobConfig();
        if (cfg == null) return;
        if (tala) {
            // One sapling pays both jobs, 4 XP each.
            JobXpHandler.grantXp(player, "gatherer", XP_TALA, cfg);
            JobXpHandler.grantXp(player, "lumberjack", XP_TALA, cfg);
        } else {
            JobXpHandler.grantXp(player, "farmer", XP_CROP, cfg);
        }
    }

    /** Si el chunk está reclamado en FTB Chunks; sin FTB Chunks (o ante error), false. */
    private static boolean emClaim(class_1937 world, class_2338 pos) {
        try {
            // Shifting by 4 gives chunk coordinates. Example: x = 35 gives 2, and x = -1 gives -1.
            return FTBChunksAPI.api().getManager()
                    .getChunk(new ChunkDimPos(
                            world.method_27983(), pos.method_10263() >> 4, pos.method_10260() >> 4)) != null;
        } catch (NoClassDefFoundError | Exception e) { return false; }
    }
}
