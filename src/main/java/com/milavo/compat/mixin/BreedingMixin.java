package com.milavo.compat.mixin;

import com.milavo.compat.foods.FoodBuffManager;
import com.milavo.compat.jobs.JobXpHandler;

import net.minecraft.class_1296;
import net.minecraft.class_1429;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reprodução: dá XP ao jogador que fez os animais cruzarem.
 *
 * Mão de Bicho (c11_mao_de_bicho): chance de nascer uma cria gêmea.
 */
@Mixin(class_1429.class)
public abstract class BreedingMixin {

    /**
     * Runs at HEAD, so XP and the twin roll come before the vanilla breed body. The twin is
     * spawned in addition to the normal offspring.
     */
    @Inject(method = "breed", at = @At("HEAD"))
    private void mmoncompat$onBreed(class_3218 world, class_1429 other, CallbackInfo ci) {
        class_1429 self = (class_1429)(Object)this;
        // Jogador que alimentou o animal
        class_3222 player = self.method_6478();
        // With no recorded player there is no XP and no twin.
        if (player == null) return;

        JobXpHandler.handleBreed(player, self);

        // Mão de Bicho (c11_mao_de_bicho): chance de a cria nascer gêmea
        double twin = FoodBuffManager.value(player, "c11_mao_de_bicho");
        // twin is compared directly with the random draw: 0.25 gives 25%, and 1 or more always
        // twins.
        if (twin > 0 && player.method_59922().method_43058() < twin) {
            class_1296 baby = self.method_5613(world, other);
            if (baby != null) {
                baby.method_7217(true);
                // The twin is placed at this parent's position with zero rotation.
                baby.method_5808(self.method_23317(), self.method_23318(), self.method_23321(), 0, 0);
                world.method_30771(baby);
                player.method_7353(class_2561.method_43470("§6✦ Mão de Bicho: cria gêmea!"), true);
            }
        }
    }
}
