package com.milavo.compat.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1531;
import net.minecraft.class_1533;
import net.minecraft.class_1657;
import net.minecraft.class_1928;
import net.minecraft.class_8103;
import net.minecraft.class_9691;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Entidades decorativas (molduras, armor stands) ignoram dano de explosão
 * quando nenhum jogador está envolvido e o gamerule {@code mobGriefing} está
 * desligado.
 */
@Mixin({class_9691.class, class_1533.class, class_1531.class})
public abstract class ExplosionSpareDecorMixin {

    // The same descriptor is injected into all three target classes, so each must declare this
    // damage method.
    @Inject(method = "damage(Lnet/minecraft/entity/damage/DamageSource;F)Z",
            at = @At("HEAD"), cancellable = true)
    private void mmon$spareDecor(class_1282 source, float amount,
                                 CallbackInfoReturnable<Boolean> cir) {
        class_1297 self = (class_1297)(Object)this;
        // Only the server decides whether to spare the entity.
        if (self.method_37908().method_8608()) return;
        // Só dano de explosão é tratado aqui.
        if (!source.method_48789(class_8103.field_42249)) return;
        // Explosão causada por jogador quebra normalmente.
        if (source.method_5529() instanceof class_1657) return;
        // A player as either the attacker or the direct source lets the damage through normally.
        if (source.method_5526() instanceof class_1657) return;
        // Com o gamerule de griefing ligado tudo volta ao vanilla (quebra normal).
        if (self.method_37908().method_8450().method_8355(class_1928.field_19388)) return;
        // Cancels the vanilla method and reports no damage taken.
        cir.setReturnValue(false);
    }
}
