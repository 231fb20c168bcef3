/*
 * Runs on the server after a bow release and, for server players whose draw reached at least 0.1,
 * checks three archer talents. These are a rolled chance for a bonus arrow, a charged-shot flag in
 * CombatState after a full draw while nearly motionless, and a 2-second speed effect. The three
 * checks are independent, so one release can trigger any combination.
 */
package com.milavo.compat.mixin;

import com.milavo.compat.jobs.CombatState;
import com.milavo.compat.jobs.TalentEffectsHelper;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_1667;
import net.minecraft.class_1753;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Archer talent hooks on bow release: double_projectiles (extra arrow), steady_aim (charged-shot
 * flag on a full draw while standing still), fleet_footed (short speed boost after shooting).
 */
@Mixin(class_1753.class)
public abstract class ProjectileMixin {

    @Inject(method = "onStoppedUsing", at = @At("TAIL"))
    private void mmoncompat$bowTalents(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks, CallbackInfo ci) {
        if (world.method_8608()) return;
        if (!(user instanceof class_3222 player)) return;

        // Ticks held = max use time minus ticks left; method_7722 turns that into the draw
        // fraction used both for gating and for the arrow speed.
        int useTicks = stack.method_7935(user) - remainingUseTicks;
        float pullProgress = class_1753.method_7722(useTicks);
        // A release under 0.1 draw gets none of the three effects.
        if (pullProgress < 0.1f) return;

        // --- double_projectiles — spawn extra arrow ---
        if (TalentEffectsHelper.rollAnyClassChance(player, "double_projectiles")) {
            // The bonus arrow comes from a fresh arrow stack, so no ammo is consumed.
            class_1667 extraArrow = new class_1667(
                world, player, new class_1799(class_1802.field_8107), null);
            // It is aimed 2 degrees off the player's yaw with speed pullProgress × 3 (3.0 at full
            // draw) and divergence 3.0.
            extraArrow.method_24919(player, player.method_36455(), player.method_36454() + 2.0f, 0.0f,
                pullProgress * 3.0f, 3.0f);
            extraArrow.field_7572 = class_1665.class_1666.field_7594;
            world.method_8649(extraArrow);
        }

        // --- steady_aim — flag a charged shot on a full draw while standing still ---
        if (pullProgress >= 1.0f && player.method_18798().method_37268() < 0.005) {
            int steadyRank = TalentEffectsHelper.getAnyClassRank(player, "steady_aim");
            if (steadyRank > 0) {
                CombatState.setChargedShot(player.method_5667());
            }
        }

        // --- fleet_footed — short speed boost after shooting ---
        int quickRank = TalentEffectsHelper.getAnyClassRank(player, "fleet_footed");
        if (quickRank > 0) {
            // 40 ticks is 2 seconds and amplifier 0 is level I; the flags make it ambient, hide
            // particles and show the icon.
            player.method_6092(new class_1293(
                class_1294.field_5904, 40, 0, true, false, true));
        }
    }
}
