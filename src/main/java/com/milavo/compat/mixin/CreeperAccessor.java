package com.milavo.compat.mixin;

import net.minecraft.class_1548;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Acesso ao raio de explosão do creeper. */
@Mixin(class_1548.class)
public interface CreeperAccessor {
    /**
     * Setter-only accessor that writes the creeper's explosion radius field directly.
     */
    @Accessor("explosionRadius")
    void mmon$setExplosionRadius(int radius);
}
