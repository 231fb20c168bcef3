package com.milavo.compat.mixin;

import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_5272;
import net.minecraft.class_6395;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the private {@code register} method of the model predicate provider
 * registry so item model predicates can be registered.
 */
@Mixin(class_5272.class)
public interface ModelPredicateRegistryInvoker {

    /**
     * The body is replaced when the mixin is applied. The AssertionError can only be seen if that
     * did not happen.
     */
    @Invoker("register")
    static void mmoncompat$register(class_1792 item, class_2960 id, class_6395 provider) {
        throw new AssertionError();
    }
}
