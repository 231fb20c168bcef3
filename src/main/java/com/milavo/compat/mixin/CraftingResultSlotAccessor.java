package com.milavo.compat.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1734;
import net.minecraft.class_8566;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Expõe o player e o grid de entrada do slot de resultado pro hook de craft. */
@Mixin(class_1734.class)
public interface CraftingResultSlotAccessor {
    /**
     * Read-only access. The craft hook reads the player and the input grid and never writes them.
     */
    @Accessor("player")
    class_1657 mmoncompat$getPlayer();

    @Accessor("input")
    class_8566 mmoncompat$getInput();
}
