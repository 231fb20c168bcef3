package com.milavo.compat.mixin;

import com.milavo.compat.weapons.EnchantHelper;

import net.minecraft.class_1309;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Saque Rápido: encantamento lido do item que acelera o puxar do arco e o carregamento da besta.
 */
@Mixin(class_1753.class)
public abstract class BowDrawMixin {

    /**
     * Because of require = 0, a non-matching onStoppedUsing leaves the bow on vanilla timing with
     * no error.
     */
    @ModifyVariable(method = "onStoppedUsing", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 0)
    private int mmoncompat$saqueRapido(int remainingUseTicks,
                                      class_1799 stack, class_1937 world, class_1309 user) {
        double mag = EnchantHelper.magnitude(stack, "saque_rapido", 0.5);
        if (mag <= 0.0) return remainingUseTicks;
        // Conta quantos ticks o arco já foi puxado a partir do remainingUseTicks.
        int maxUse = stack.method_7935(user);
        int usados = maxUse - remainingUseTicks;
        // Os ticks usados valem (1 + magnitude) vezes mais, então o arco carrega mais rápido.
        return Math.max(0, maxUse - (int) Math.round(usados * (1.0 + mag)));
    }

    // require = 0: se o método alvo não for encontrado, o mixin é ignorado sem erro.
    @Mixin(class_1764.class)
    static abstract class CrossbowPull {
        @Inject(method = "getPullTime",
                at = @At("RETURN"), cancellable = true, require = 0)
        private static void mmoncompat$saqueRapido(class_1799 stack, class_1309 user,
                                                   CallbackInfoReturnable<Integer> cir) {
            double mag = EnchantHelper.magnitude(stack, "saque_rapido", 0.5);
            if (mag <= 0.0) return;
            // Encurta o tempo de carga da besta, com mínimo de 5 ticks.
            cir.setReturnValue(Math.max(5, (int) Math.round(cir.getReturnValue() / (1.0 + mag))));
        }
    }
}
