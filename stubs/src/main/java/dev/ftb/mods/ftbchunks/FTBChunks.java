// Stand-in for FTB Chunks' FTBChunks: its block right-click check (a mixin of this mod hooks it) and its block break protection.
package dev.ftb.mods.ftbchunks;

import dev.architectury.event.EventResult;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbchunks.api.FTBChunksProperties;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3222;

public class FTBChunks {
    /** What the mod does as it starts (the host creates it as an installed mod): it guards claimed blocks against breaking. */
    public FTBChunks() {
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> blockBreak(player, pos));
    }

    /** A player breaks a block: in a claim whose block-edit setting doesn't let the player in, the break is cancelled. */
    private boolean blockBreak(class_1657 player, class_2338 pos) {
        if (!(player instanceof class_3222 sp) || !FTBTeamsAPI.api().isManagerLoaded()) return true;
        ClaimedChunk chunk = FTBChunksAPI.api().getManager().getChunk(new ChunkDimPos(sp.method_37908(), pos));
        return chunk == null || chunk.getTeamData().canPlayerUse(sp, FTBChunksProperties.BLOCK_EDIT_MODE);
    }

    /**
     * A player right-clicks a block: in a claim whose block-interaction setting doesn't let the
     * player in, the click is cancelled (interrupt false); otherwise it goes on (pass).
     */
    public EventResult blockRightClick(class_1657 player, class_1268 hand, class_2338 pos, class_2350 face) {
        if (!(player instanceof class_3222 sp) || !FTBTeamsAPI.api().isManagerLoaded()) return EventResult.pass();
        ClaimedChunk chunk = FTBChunksAPI.api().getManager().getChunk(new ChunkDimPos(sp.method_37908(), pos));
        if (chunk != null && !chunk.getTeamData().canPlayerUse(sp, FTBChunksProperties.BLOCK_INTERACT_MODE))
            return EventResult.interrupt(false);
        return EventResult.pass();
    }
}
