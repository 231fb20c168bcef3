/*
 * Stops explosions from affecting blocks on the server whenever the game rule checked below is
 * false, while client worlds keep the normal behaviour.
 */
package com.milavo.compat.mixin;

import java.util.function.BiConsumer;

import net.minecraft.class_1799;
import net.minecraft.class_1927;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Com a regra de griefing desligada, explosões não afetam os blocos no servidor.
 */
@Mixin(targets = "net.minecraft.block.AbstractBlock$AbstractBlockState")
public class BlockExplosionGriefingMixin {

    @Inject(method = "onExploded", at = @At("HEAD"), cancellable = true)
    private void mmon$noGrief(class_1937 world, class_2338 pos,
                           class_1927 explosion, BiConsumer<class_1799, class_2338> stackMerger,
                           CallbackInfo ci) {
        // Null or client-side worlds return early, so the rule is only enforced on the server.
        if (world == null || world.field_9236) return;
        if (!world.method_8450().method_8355(class_1928.field_19388)) {
            // Cancelling at HEAD skips the whole method body, including any drops handed to
            // stackMerger.
            ci.cancel();
        }
    }

}
