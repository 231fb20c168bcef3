package com.milavo.compat.mixin;

import com.milavo.compat.jobs.TalentEffectsHelper;

import net.minecraft.class_1303;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Enchanter xp_magnet: atrai orbes de XP para o jogador com o talent
 * enchanter/xp_magnet. Aplica uma velocidade em direção ao jogador quando a
 * orb está além de 8 blocos mas dentro da faixa estendida (8 + bônus).
 * Tick em HEAD sem cancel: a física vanilla ainda roda depois.
 */
@Mixin(class_1303.class)
public abstract class XpOrbMixin {

    @Inject(method = "tick", at = @At("HEAD"))
    private void mmoncompat$xpMagnet(CallbackInfo ci) {
        class_1303 orb = (class_1303)(Object) this;
        // Velocity is only set on the server, which owns the orb's movement.
        if (orb.method_37908().method_8608()) return;

        // Only a player within 16 blocks is found, so the talent can never reach past 16 whatever
        // its value.
        class_1657 closest = orb.method_37908().method_18460(orb, 16.0);
        if (!(closest instanceof class_3222 player)) return;

        // bônus em blocos sobre a base de 8
        double magnetRange = TalentEffectsHelper.getValue(player, "enchanter", "xp_magnet");
        if (magnetRange <= 0) return;

        double extendedRadius = 8.0 + magnetRange;
        double distance = orb.method_5739(player);
        // Example: a talent of 4 attracts orbs between 8 and 12 away. Closer orbs are left to
        // vanilla behaviour.
        if (distance > extendedRadius || distance <= 8.0) return; // fora da faixa estendida, ou ainda dentro da base

        // Atrai: aplica velocidade em direção ao jogador
        double speed = 0.15;
        double dx = player.method_23317() - orb.method_23317();
        // Aims at half of method_5751 above the player's feet instead of at the feet.
        double dy = (player.method_23318() + player.method_5751() / 2.0) - orb.method_23318();
        double dz = player.method_23321() - orb.method_23321();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dist > 0.5) { // Evita wobble quando já chegou muito perto
            // Overwrites the orb's velocity with a fixed 0.15 per tick toward the player; vanilla
            // movement then runs on top.
            orb.method_18800(
                dx / dist * speed,
                dy / dist * speed,
                dz / dist * speed
            );
        }
    }
}
