package com.milavo.compat.mixin;

import net.minecraft.class_1309;
import net.minecraft.class_1657;

/** Decides whether gear worn by an entity should be hidden. */
public final class InvisibleGear {
    private InvisibleGear() {}

    /** Hide worn items iff entity is a player that is invisible. */
    public static boolean hide(class_1309 entity) {
        // A null entity fails the instanceof test, so method_5767 is never called on it.
        return entity instanceof class_1657 && entity.method_5767();
    }
}
