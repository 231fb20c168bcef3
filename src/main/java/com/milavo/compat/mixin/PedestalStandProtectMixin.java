package com.milavo.compat.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_8111;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Pedestais (armor stands rotulados {@code mmon_pedestal}) não podem ser quebrados.
 * Cancela {@code damage}, exceto para um tipo de dano específico e para jogadores
 * em modo criativo.
 */
@Mixin(class_1531.class)
public abstract class PedestalStandProtectMixin {
    @Inject(method = "damage", at = @At("HEAD"), cancellable = true)
    private void mmon$protectPedestal(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        class_1531 self = (class_1531) (Object) this;
        // Only armor stands with this tag are protected.
        if (!self.method_5752().contains("mmon_pedestal")) return; // não é um pedestal
        // Checked first, so this damage type always goes through.
        if (source.method_49708(class_8111.field_44869)) return; // tipo de dano isento: ceder
        // Criativo: pode demolir
        if (source.method_5529() instanceof class_1657 atacante && atacante.method_7337()) return;
        // Reporting false cancels the damage, so the stand takes no hit.
        cir.setReturnValue(false); // nenhum outro dano quebra o pedestal
    }
}
