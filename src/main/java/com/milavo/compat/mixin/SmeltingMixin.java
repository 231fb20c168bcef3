package com.milavo.compat.mixin;

import com.milavo.compat.jobs.TalentEffectsHelper;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2609;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Smither passive: Alloy Knowledge.
 * Hooks the vanilla furnace block entity tick (all furnace types).
 * Rank 0 never modifies behavior.
 *
 * Conversion Bonus: chance to add 1 extra item to the output slot on each periodic check
 */
@Mixin(class_2609.class)
public abstract class SmeltingMixin {

    // Tick guard: AbstractFurnaceBlockEntity uses a static tick method; we hook the end of each tick.
    @Inject(method = "tick", at = @At("TAIL"))
    private static void mmoncompat$smeltingTick(
            class_1937 world,
            class_2338 pos,
            class_2680 state,
            class_2609 blockEntity,
            CallbackInfo ci) {
        // Output stacks are changed on the server only.
        if (world.method_8608()) return;
        // Only check every ~20 server ticks (every 1 s) to avoid overhead.
        if (world.method_8510() % 20 != 0) return;

        // Find the nearest player within 8 blocks (for rank lookup) — throttled to 1 Hz.
        class_3222 nearest = (class_3222) world.method_18459(
            pos.method_10263(), pos.method_10264(), pos.method_10260(), 8.0, false);
        // The rank comes from the nearest player within 8 blocks. If no one is nearby, there is no
        // bonus.
        if (nearest == null) return;

        // --- Conversion Bonus (Alloy Knowledge): small chance to duplicate output on each check ---
        class_1799 output = blockEntity.method_5438(2);
        if (output.method_7960()) return;

        double alloyChance = TalentEffectsHelper.getValue(nearest, "smither", "alloy_knowledge");
        // Chance (in %) is half the talent value, rolled once per check.
        if (alloyChance > 0 && Math.random() * 100.0 < alloyChance * 0.5) {
            // Add 1 extra of the same item (clamped to max stack).
            if (output.method_7947() < output.method_7914()) {
                output.method_7933(1);
                blockEntity.method_5431();
            }
        }
    }
}
