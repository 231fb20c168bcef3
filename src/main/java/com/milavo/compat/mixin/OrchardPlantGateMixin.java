package com.milavo.compat.mixin;

import com.milavo.compat.foods.OrchardConfig;
import com.milavo.compat.foods.OrchardManager;

import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Plantio de mudas do pomar: o OrchardManager decide se a colocação é negada.
 *  Sem jogador de servidor, a colocação de uma muda falha. */
@Mixin(class_1747.class)
public abstract class OrchardPlantGateMixin {

    /**
     * Returning without a value lets vanilla placement go on unchanged. Only a set return value
     * blocks or replaces it.
     */
    @Inject(method = "place(Lnet/minecraft/item/ItemPlacementContext;)Lnet/minecraft/util/ActionResult;",
            at = @At("HEAD"), cancellable = true)
    private void mmoncompat$orchardGate(class_1750 context, CallbackInfoReturnable<class_1269> cir) {
        // Client-side placement is left alone, and the server decides.
        if (context.method_8045().method_8608()) return;
        OrchardConfig cfg = OrchardConfig.get();
        if (cfg == null) return; // sem config: não interfere
        String itemId = class_7923.field_41178.method_10221(context.method_8041().method_7909()).toString();
        Integer tier = cfg.saplingTier(itemId);
        if (tier == null) return; // não é muda: ignora
        // Saplings placed with no server player, for example by no player at all, get this fixed
        // result and are never placed.
        if (!(context.method_8036() instanceof class_3222 player)) {
            cir.setReturnValue(class_1269.field_5814);
            return;
        }
        class_1269 deny = OrchardManager.tryPlant(player, context.method_8045(), context.method_8037(), tier);
        // A null result from tryPlant means planting is allowed, and vanilla placement continues.
        if (deny != null) cir.setReturnValue(deny);
    }
}
