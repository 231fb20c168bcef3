package com.milavo.compat.mixin;

import net.minecraft.class_1927;
import net.minecraft.class_1928;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Com o gamerule {@code mobGriefing} desligado, nenhuma explosão no servidor
 * destrói blocos: a lista de blocos afetados é limpa antes de ser aplicada.
 */
@Mixin(class_1927.class)
public abstract class ExplosionGriefingMixin {

    @Shadow @Final private class_1937 field_9187;

    @Shadow public abstract void method_8352(); // clearAffectedBlocks

    /**
     * True only on a server world whose gamerule field_19388 is off. A null world never blocks
     * damage to blocks.
     */
    private boolean mmon$noGrief() {
        return this.field_9187 != null
            && !this.field_9187.field_9236 // só no servidor
            && !this.field_9187.method_8450().method_8355(class_1928.field_19388);
    }

    @Inject(method = "shouldDestroy", at = @At("HEAD"), cancellable = true)
    private void mmon$shouldDestroy(CallbackInfoReturnable<Boolean> cir) {
        // With the gamerule off, every block reports as not destroyable.
        if (mmon$noGrief()) cir.setReturnValue(false);
    }

    /** Limpa os blocos logo após a coleta. */
    @Inject(method = "collectBlocksAndDamageEntities", at = @At("TAIL"))
    private void mmon$clearBlocks(CallbackInfo ci) {
        // Clears the affected blocks right after collection, so entity damage still happens but no
        // blocks are kept.
        if (mmon$noGrief()) method_8352();
    }

    /** Limpa de novo antes de aplicar no mundo, caso algo tenha adicionado blocos. */
    @Inject(method = "affectWorld", at = @At("HEAD"))
    private void mmon$noGriefAffectWorld(boolean particles, CallbackInfo ci) {
        // Clears again just before the explosion is applied, in case blocks were added after
        // collection.
        if (mmon$noGrief()) method_8352();
    }
}
