/*
 * Walks each item from ModItems.registered() and, through the mixin invoker, attaches model
 * predicates under vanilla identifiers: pull and pulling for class_1764 and class_1753 items, plus
 * charged for class_1764 ones. Each predicate is a lambda evaluated later with the stack and
 * holding entity, returning a float. Other items get nothing, and the number of items given
 * predicates is logged once.
 */
package com.milavo.compat.weapons;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.mixin.ModelPredicateRegistryInvoker;

import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1792;
import net.minecraft.class_2960;

/**
 * Registra os model predicates "pull"/"pulling" (e "charged" nas bestas) dos arcos e bestas
 * da mod, calculados como os do vanilla, pra que os modelos custom animem ao puxar.
 */
public final class RangedModelPredicates {
    private RangedModelPredicates() {}

    public static void register() {
        int n = 0;
        for (class_1792 it : ModItems.registered()) {
            if (it instanceof class_1764) {
                ModelPredicateRegistryInvoker.mmoncompat$register(it,
                        class_2960.method_60656("pull"),
                        (stack, world, entity, seed) -> {
                            // No holder or a charged stack gives 0; otherwise the gap between
                            // method_7935 and the entity's method_6014 is divided by method_7775,
                            // e.g. 10 over 25 gives 0.4.
                            if (entity == null || class_1764.method_7781(stack)) return 0.0f;
                            return (float) (stack.method_7935(entity) - entity.method_6014())
                                    / class_1764.method_7775(stack, entity);
                        });
                // Pulling is 1 only while the entity is using this exact stack (reference
                // comparison) and it is not yet charged.
                ModelPredicateRegistryInvoker.mmoncompat$register(it,
                        class_2960.method_60656("pulling"),
                        (stack, world, entity, seed) -> entity != null && entity.method_6115()
                                && entity.method_6030() == stack && !class_1764.method_7781(stack)
                                ? 1.0f : 0.0f);
                ModelPredicateRegistryInvoker.mmoncompat$register(it,
                        class_2960.method_60656("charged"),
                        (stack, world, entity, seed) -> class_1764.method_7781(stack) ? 1.0f : 0.0f);
                n++;
            } else if (it instanceof class_1753) {
                ModelPredicateRegistryInvoker.mmoncompat$register(it,
                        class_2960.method_60656("pull"),
                        (stack, world, entity, seed) -> {
                            if (entity == null) return 0.0f;
                            // Scaled by a fixed 20 rather than per stack, so a gap of 10 gives 0.5
                            // and any gap past 20 gives more than 1.
                            return entity.method_6030() != stack ? 0.0f
                                    : (stack.method_7935(entity) - entity.method_6014()) / 20.0f;
                        });
                ModelPredicateRegistryInvoker.mmoncompat$register(it,
                        class_2960.method_60656("pulling"),
                        (stack, world, entity, seed) -> entity != null && entity.method_6115()
                                && entity.method_6030() == stack ? 1.0f : 0.0f);
                n++;
            }
        }
        MMONCompat.LOGGER.info(
                "[MMON] model predicates de ranged registrados pra {} itens", n);
    }
}
