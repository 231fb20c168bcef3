package com.milavo.compat.jobs;

import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

/**
 * Ponte para a API do FTB Chunks. O resto do mod consulta
 * {@code isClaimed}/{@code isMemberClaim} (boolean puro). Sem o mod,
 * {@link #available} falha no primeiro uso e toda consulta responde "sem claim".
 */
public final class FtbClaims {

    private FtbClaims() {}

    /**
     * Null means the check has not run yet. After the first call the result is cached.
     */
    private static Boolean available;

    private static boolean available() {
        if (available == null) {
            try {
                // This only checks that the class loads. No FTB Chunks code runs when it fails.
                Class.forName("dev.ftb.mods.ftbchunks.api.FTBChunksAPI");
                available = true;
            } catch (Throwable t) { // LinkageError não é Exception — capturar Throwable
                available = false;
            }
        }
        return available;
    }

    /** Chunk tem claim do FTB Chunks? */
    public static boolean isClaimed(class_1937 world, class_2338 pos) {
        if (!available()) return false;
        try {
            return FTBChunksAPI.api().getManager().getChunk(
                    new ChunkDimPos(world.method_27983(), pos.method_10263() >> 4, pos.method_10260() >> 4)) != null;
        } catch (Throwable t) {
            return false;
        }
    }

    /** Chunk é claim da equipe do jogador? */
    public static boolean isMemberClaim(class_3222 player, class_1937 world, class_2338 pos) {
        if (!available()) return false;
        try {
            ClaimedChunk c = FTBChunksAPI.api().getManager().getChunk(
                    new ChunkDimPos(world.method_27983(), pos.method_10263() >> 4, pos.method_10260() >> 4));
            // An unclaimed chunk is never a member claim, and any API error also answers false.
            return c != null && c.getTeamData().isTeamMember(player.method_5667());
        } catch (Throwable t) {
            return false;
        }
    }
}
