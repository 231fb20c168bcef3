// Stand-in for FTB Chunks' ClaimedChunkEvent: only the BEFORE_CLAIM event this mod listens to.
package dev.ftb.mods.ftbchunks.api.event;

import dev.architectury.event.CompoundEventResult;
import dev.architectury.event.Event;
import dev.ftb.mods.ftbchunks.api.ClaimResult;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;

import net.minecraft.class_2168;

public final class ClaimedChunkEvent {
    private ClaimedChunkEvent() {}

    /**
     * Fired before a chunk is claimed, with the claim it would become. The first listener that
     * interrupts decides; interrupting with false refuses the claim with the given result.
     */
    public static final Event<Before> BEFORE_CLAIM = new Event<>(listeners -> (source, chunk) -> {
        for (Before l : listeners) {
            CompoundEventResult<ClaimResult> r = l.before(source, chunk);
            if (r.interruptsFurtherEvaluation()) return r;
        }
        return CompoundEventResult.pass();
    });

    @FunctionalInterface
    public interface Before {
        CompoundEventResult<ClaimResult> before(class_2168 source, ClaimedChunk chunk);
    }
}
