package com.milavo.compat.mixin;

import net.minecraft.class_2589;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Acesso ao campo privado {@code brewTime} de {@link class_2589}, usado pelo Brew Speed.
 */
@Mixin(class_2589.class)
public interface BrewingStandAccessor {

    /**
     * Getter and setter share the private brewTime field. The setter writes the value directly
     * with no range check.
     */
    @Accessor("brewTime")
    int mmoncompat$getBrewTime();

    @Accessor("brewTime")
    void mmoncompat$setBrewTime(int brewTime);
}
