package com.milavo.compat.weapons;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;

/**
 * Reads the custom-enchant set from an item stack (the {@link ModComponents#ENCHANTS}
 * component) and converts the item's tier into an effect magnitude.
 *
 * <p>The "tier" comes from {@link MaterialTier}: more advanced materials give stronger effects.
 * Negative tiers are treated as tier 0.
 */
public final class EnchantHelper {

    private EnchantHelper() {}

    /** All enchant ids stored on the stack (empty list if none / not an enchanted item). */
    public static List<String> list(class_1799 stack) {
        if (stack == null || stack.method_7960()) return List.of();
        List<String> l = stack.method_57824(ModComponents.ENCHANTS);
        // The component may be absent from a non-empty stack.
        return l == null ? List.of() : l;
    }

    public static boolean has(class_1799 stack, String id) {
        return list(stack).contains(id);
    }

    /** 0..1 strength fraction derived from the material tier (capped at tier 10). */
    public static double tierFrac(class_1799 stack) {
        int tier = MaterialTier.tierOf(stack);
        if (tier < 0) tier = 0;
        // Tier 7 gives 0.7. Tier 15 is capped to 1.0, and negative tiers give 0.
        return Math.min(tier, 10) / 10.0;
    }

    /**
     * Effect magnitude for {@code id}: 0 if the item doesn't have the enchant, otherwise
     * {@code maxMagnitude × tierFrac(item)} — stronger when the item is made of better material.
     */
    public static double magnitude(class_1799 stack, String id, double maxMagnitude) {
        if (!has(stack, id)) return 0;
        // A tier-5 item with max 0.4 yields 0.2.
        return tierFrac(stack) * maxMagnitude;
    }

    /** Max enchant slots an item may carry. */
    public static final int MAX_SLOTS = 3;

    /** Adds {@code id} to the item if it has a free slot (≤{@link #MAX_SLOTS}) and doesn't
     *  already have that enchant. @return true if added. */
    public static boolean addEnchant(class_1799 stack, String id) {
        if (stack == null || stack.method_7960() || id == null || id.isEmpty()) return false;
        // Copies into a mutable list, because list() can return the immutable List.of().
        List<String> cur = new ArrayList<>(list(stack));
        // Rejects duplicates, and items that already hold MAX_SLOTS enchants.
        if (cur.contains(id) || cur.size() >= MAX_SLOTS) return false;
        cur.add(id);
        // Stores a fresh list instead of mutating the component value already on the stack.
        stack.method_57379(ModComponents.ENCHANTS, cur);
        return true;
    }

    /** Removes all enchants from the item. */
    public static void clear(class_1799 stack) {
        if (stack != null && !stack.method_7960()) stack.method_57381(ModComponents.ENCHANTS);
    }
}
