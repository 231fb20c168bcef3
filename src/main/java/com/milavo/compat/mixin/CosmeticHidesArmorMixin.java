package com.milavo.compat.mixin;

import com.milavo.compat.cosmetics.client.CosmeticsClient;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;
import net.minecraft.class_742;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Se o jogador equipa uma cosmética no slot, a armadura vanilla não é
 * renderizada naquele slot — a cosmética é o visual. Troca apenas VISUAL,
 * feita no cliente.
 */
@Mixin(class_970.class)
public class CosmeticHidesArmorMixin {
    @Inject(method = "renderArmor(Lnet/minecraft/client/util/math/MatrixStack;" +
                     "Lnet/minecraft/client/render/VertexConsumerProvider;" +
                     "Lnet/minecraft/entity/LivingEntity;Lnet/minecraft/entity/EquipmentSlot;" +
                     "ILnet/minecraft/client/render/entity/model/BipedEntityModel;)V",
            at = @At("HEAD"), cancellable = true, require = 1)
    private void mmon$visualEscondeArmadura(class_4587 matrices, class_4597 vcp,
                                            class_1309 entity, class_1304 slot, int light,
                                            class_572<?> model, CallbackInfo ci) {
        // Only this player type can carry cosmetics. Every other living entity renders its armor
        // normally.
        if (!(entity instanceof class_742 player)) return;
        // The index order helmet, chest, legs, feet must match the order of the array from
        // CosmeticsClient.of.
        int idx = switch (slot) {
            case field_6169 -> 0; // helmet
            case field_6174 -> 1; // chest
            case field_6172 -> 2; // legs
            case field_6166 -> 3; // feet
            // Hand slots and any other slot map to -1 and are never hidden.
            default -> -1;
        };
        if (idx < 0) return;
        String[] eq = CosmeticsClient.of(player.method_5667());
        // A null array, a shorter array or an empty entry means no cosmetic, so the vanilla armor
        // still renders.
        if (eq != null && idx < eq.length && !eq[idx].isEmpty()) {
            ci.cancel(); // cosmético cobre o slot; o vanilla não aparece por baixo
        }
    }
}
