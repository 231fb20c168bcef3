package com.milavo.compat.mixin;

import com.milavo.compat.weapons.EnchantHelper;
import com.milavo.compat.weapons.MaterialTier;
import com.milavo.compat.weapons.ModArrows;
import com.milavo.compat.weapons.WeaponActives;
import com.milavo.compat.weapons.WeaponStats;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_1676;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1811;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3902;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Tiro de jogador não consome a flecha: o projétil vem de uma cópia (1)
 * marcada como intangível. Também aplica dano por tier da arma, o efeito das
 * flechas do mod, a perfuração da besta e o encantamento Vento Favorável.
 */
@Mixin(class_1811.class)
public abstract class ArrowConsumptionMixin {

    @Inject(method = "getProjectile", at = @At("HEAD"), cancellable = true, require = 1)
    private static void mmoncompat$infiniteAmmo(class_1799 stack, class_1799 projectileStack, class_1309 shooter,
            boolean multishot, CallbackInfoReturnable<class_1799> cir) {
        // Non-player shooters and empty projectile stacks keep vanilla's result.
        if (shooter instanceof class_3222 && !projectileStack.method_7960()) {
            // The returned stack replaces vanilla's result and always has a count of 1.
            class_1799 copy = projectileStack.method_46651(1);
            copy.method_57379(class_9334.field_49642, class_3902.field_17274);
            cir.setReturnValue(copy);
        }
    }

    /** Dano de arco/besta por tier da arma. */
    @Inject(method = "createArrowEntity", at = @At("RETURN"), require = 1)
    private void mmoncompat$tierDamage(class_1937 world, class_1309 shooter, class_1799 weaponStack,
            class_1799 projectileStack, boolean critical, CallbackInfoReturnable<class_1676> cir) {
        // Only persistent projectiles are changed. A weapon tier below 0 keeps vanilla base
        // damage.
        if (cir.getReturnValue() instanceof class_1665 ppe) {
            int tier = MaterialTier.tierOf(weaponStack);
            if (tier >= 0) {
                // Any weapon that is not a crossbow is looked up as "bow".
                String type = (weaponStack.method_7909() instanceof class_1764) ? "crossbow" : "bow";
                double dmg = WeaponStats.arrowDamage(type, tier);
                ppe.method_7438(dmg);
            }
            // Flechas do mod: registra o tier da flecha no disparo
            if (projectileStack.method_7909() instanceof ModArrows.FlechaTierItem fti) {
                ModArrows.onFire(ppe, fti.tier);
            }
            // Besta dentro da janela de perfuração do atirador: pierce level 2
            if (weaponStack.method_7909() instanceof class_1764
                    && WeaponActives.pierceWindow(shooter)) {
                ((PersistentProjectileAccessor) ppe).mmoncompat$setPierceLevel((byte) 2);
            }
        }
    }

    // Encantamento Vento Favorável (arco/besta): aumenta a velocidade e
    // reduz a dispersão do tiro, ajustando os argumentos de shootAll.

    @ModifyVariable(method = "shootAll", at = @At("HEAD"),
            argsOnly = true, ordinal = 0, require = 0)
    private float mmoncompat$ventoSpeed(float speed, class_3218 world,
            class_1309 shooter, class_1268 hand,
            class_1799 stack, List<class_1799> projectiles, float speedArg, float divergence,
            boolean critical, class_1309 target) {
        double vento = EnchantHelper.magnitude(stack, "vento_favoravel", 0.4);
        return vento > 0 ? (float) (speed * (1.0 + vento)) : speed;
    }

    /**
     * Divergence is multiplied by (1 − vento), so vento 0.5 halves it. A magnitude of 0 leaves
     * both values unchanged.
     */
    @ModifyVariable(method = "shootAll", at = @At("HEAD"),
            argsOnly = true, ordinal = 1, require = 0) // divergence = 2º float
    private float mmoncompat$ventoReto(float divergence, class_3218 world,
            class_1309 shooter, class_1268 hand,
            class_1799 stack, List<class_1799> projectiles, float speedArg, float divergenceArg,
            boolean critical, class_1309 target) {
        double vento = EnchantHelper.magnitude(stack, "vento_favoravel", 0.9);
        return vento > 0 ? (float) (divergence * (1.0 - vento)) : divergence;
    }
}
