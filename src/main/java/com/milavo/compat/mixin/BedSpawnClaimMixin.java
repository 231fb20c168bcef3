package com.milavo.compat.mixin;

import com.milavo.compat.jobs.FtbClaims;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A cama só define o ponto de respawn dentro de claim de que o player é
 * membro; fora dela o setSpawnPoint não forçado é cancelado com um aviso.
 */
@Mixin(class_3222.class)
public abstract class BedSpawnClaimMixin {

    @Inject(method = "setSpawnPoint", at = @At("HEAD"), cancellable = true)
    private void mmon$spawnSoNoClaim(class_5321<class_1937> dimension, class_2338 pos,
                                     float angle, boolean forced, boolean sendMessage,
                                     CallbackInfo ci) {
        // Forced spawns and a null position skip the claim check.
        if (forced || pos == null) return; // spawn forçado passa
        class_3222 self = (class_3222) (Object) this;
        // Without a server or a loaded world for the dimension, the spawn point is set without a
        // claim check.
        if (self.method_5682() == null) return;
        class_1937 world = self.method_5682().method_3847(dimension);
        if (world == null) return;
        if (!FtbClaims.isMemberClaim(self, world, pos)) {
            self.method_7353(class_2561.method_43470(
                    "§cA cama só vira ponto de respawn dentro do SEU território (claim — tecla M)."), true);
            // Cancelling keeps whatever spawn point was set before.
            ci.cancel();
        }
    }
}
