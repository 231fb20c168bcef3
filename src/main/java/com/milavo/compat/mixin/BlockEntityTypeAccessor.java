package com.milavo.compat.mixin;

import java.util.Set;

import net.minecraft.class_2248;
import net.minecraft.class_2591;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Lê e substitui o conjunto de blocos aceitos por um BlockEntityType.
 */
@Mixin(class_2591.class)
public interface BlockEntityTypeAccessor {

    @Accessor("blocks")
    Set<class_2248> mmon$blocks();

    @Mutable
    @Accessor("blocks")
    void mmon$setBlocks(Set<class_2248> blocks);
}
