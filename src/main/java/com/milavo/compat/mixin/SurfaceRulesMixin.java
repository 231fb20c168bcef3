package com.milavo.compat.mixin;

import com.milavo.compat.foods.EndSurfaceRules;
import com.milavo.compat.foods.NetherSurfaceRules;
import com.milavo.compat.foods.OverworldSurfaceRules;

import net.minecraft.class_5284;
import net.minecraft.class_6686;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepta o retorno da regra de superfície das configurações de geração
 * e o substitui pela regra customizada do Nether, Overworld ou End, na
 * primeira que os helpers devolverem.
 *
 * Se todos os helpers retornam null, o mixin simplesmente não intercepta.
 */
@Mixin(class_5284.class)
public abstract class SurfaceRulesMixin {
    /**
     * Injected at RETURN, so the vanilla rule is always built first and handed to each helper as
     * the base to wrap.
     */
    @Inject(method = "surfaceRule", at = @At("RETURN"), cancellable = true)
    private void mmon$surfaceRules(CallbackInfoReturnable<class_6686.class_6708> cir) {
        class_5284 self = (class_5284) (Object) this;
        var ret = cir.getReturnValue();
        var r = NetherSurfaceRules.wrap(self, ret);
        if (r == null) r = OverworldSurfaceRules.wrap(self, ret);
        if (r == null) r = EndSurfaceRules.wrap(self, ret);
        // Nether is tried first, then Overworld, then End. When all three return null, the vanilla
        // rule is returned unchanged.
        if (r != null) cir.setReturnValue(r);
    }
}
