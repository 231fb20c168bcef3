// Stand-in for FTB Chunks' FTBChunks: only its block right-click check (a mixin of this mod hooks it).
package dev.ftb.mods.ftbchunks;

import dev.architectury.event.EventResult;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbchunks.api.FTBChunksProperties;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3222;

public class FTBChunks {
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
