package com.milavo.compat.mixin;

import com.milavo.compat.jobs.TalentEffectsHelper;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Jobs Perk: resurrection
 * Quando o totem é consumido (jogador "morre" mas sobrevive), há chance
 * de um novo totem ser devolvido ao inventário.
 */
@Mixin(class_1309.class)
public abstract class TotemMixin {

    /** Chamado no retorno do tryUseTotem — só tem efeito se o totem foi usado */
    @Inject(method = "tryUseTotem", at = @At("RETURN"))
    private void mmoncompat$resurrection(
            CallbackInfoReturnable<Boolean> cir
    ) {
        // Se o totem não foi acionado, não interfere
        if (!cir.getReturnValue()) return;

        // Only server players benefit; other entities that pop a totem are left alone.
        class_1309 self = (class_1309)(Object) this;
        if (!(self instanceof class_3222 player)) return;

        // The vanilla totem is already consumed at this point, so a success adds a fresh totem
        // rather than keeping the old one.
        if (TalentEffectsHelper.rollAnyClassChance(player, "resurrection")) {
            // devolve um totem ao inventário
            boolean inserted = player.method_31548().method_7394(new class_1799(class_1802.field_8288));
            // If the inventory is full, the insert fails and the bonus is lost silently. No
            // message is sent and nothing is dropped.
            if (inserted) {
                player.method_7353(class_2561.method_43470("§a✦ Resurrection! Your totem was preserved!"), true);
            }
        }
    }
}
