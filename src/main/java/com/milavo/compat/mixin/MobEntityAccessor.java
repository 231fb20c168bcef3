package com.milavo.compat.mixin;

import net.minecraft.class_1308;
import net.minecraft.class_1355;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Read access to a mob's private goal selectors. */
@Mixin(class_1308.class)
public interface MobEntityAccessor {
    /**
     * Exposes the private selectors under prefixed names to avoid clashes.
     */
    @Accessor("goalSelector") class_1355 mmon$goalSelector();
    @Accessor("targetSelector") class_1355 mmon$targetSelector();
}
