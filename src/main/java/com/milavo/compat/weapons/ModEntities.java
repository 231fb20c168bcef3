/*
 * Registers the rock projectile entity type during startup and stores it in a static field that
 * other code uses when spawning the projectile.
 */
package com.milavo.compat.weapons;

import com.milavo.compat.MMONCompat;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** Entidades projetil do mmon (gadget do Invoker, etc). */
public final class ModEntities {
    private ModEntities() {}

    /**
     * Stays null until register() runs, so any reader must run after it.
     */
    public static class_1299<RockProjectileEntity> ROCK_PROJECTILE;

    public static void register() {
        // Builds the type with a 0.25 by 0.25 box and the RockProjectileEntity constructor as its
        // factory, keyed as mmon-compat:rock_projectile.
        ROCK_PROJECTILE = class_2378.method_10230(class_7923.field_41177,
                class_2960.method_60655("mmon-compat", "rock_projectile"),
                class_1299.class_1300.<RockProjectileEntity>method_5903(RockProjectileEntity::new, class_1311.field_17715)
                        .method_17687(0.25f, 0.25f)
                        .method_27299(4).method_27300(10)
                        .method_5905("rock_projectile"));
        MMONCompat.LOGGER.info("[MMON] rock_projectile entity registrada (gadget do Invoker)");
    }
}
