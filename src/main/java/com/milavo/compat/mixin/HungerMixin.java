package com.milavo.compat.mixin;

import com.milavo.compat.jobs.TalentEffectsHelper;

import net.minecraft.class_1657;
import net.minecraft.class_1702;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Explorer Perk: Fome diminui mais devagar.
 *
 * 💡 Usamos @Inject no HEAD do update de fome: com chance de hunger_rate% por update,
 * compensa um pouco a fome enquanto a exaustão está abaixo de 1.
 */
@Mixin(class_1702.class)
public abstract class HungerMixin {

    /**
     * Runs at HEAD, before vanilla applies exhaustion for this update.
     */
    @Inject(method = "update", at = @At("HEAD"))
    private void mmoncompat$slowHunger(class_1657 player, CallbackInfo ci) {
        // Only server players roll; the client copy is left alone.
        if (!(player instanceof class_3222 sp)) return;

        double hungerRate = TalentEffectsHelper.getValue(sp, "explorer", "hunger_rate");
        // hungerRate is a percent chance per update, e.g. 25 fires on about one update in four; 0
        // or less never fires.
        if (hungerRate > 0 && Math.random() * 100 < hungerRate) {
            class_1702 hm = (class_1702)(Object)this;
            // The call only happens while method_7589 is below 1.0.
            if (hm.method_7589() < 1.0f) {
                hm.method_7581(hm.method_7589() + 0.1f);
            }
        }
    }
}
