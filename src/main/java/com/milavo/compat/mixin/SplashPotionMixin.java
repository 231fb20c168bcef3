package com.milavo.compat.mixin;

import com.milavo.compat.jobs.TalentEffectsHelper;

import java.util.List;
import java.util.stream.StreamSupport;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1686;
import net.minecraft.class_1799;
import net.minecraft.class_1844;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_3222;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Apply alchemist talent effects on splash potion impact:
 *   - splash_radius: expand AoE area of effect application
 */
@Mixin(class_1686.class)
public abstract class SplashPotionMixin {

    @Inject(method = "onCollision", at = @At("TAIL"))
    private void mmoncompat$expandSplash(class_239 hitResult, CallbackInfo ci) {
        // This fires on both sides; check world side
        class_1686 self = (class_1686)(Object)this;
        // The extra application is done on the server only.
        if (self.method_37908().method_8608()) return;

        // The talent is read from the thrower, which must be a server player.
        if (!(self.method_24921() instanceof class_3222 player)) return;

        double splashRadius = TalentEffectsHelper.getValue(player, "alchemist", "splash_radius");
        if (splashRadius <= 0) return;

        // Re-apply status effects from the potion item in an expanded radius:
        // Vanilla already applied to nearby entities within ~4 blocks. We add more by checking a wider box.
        class_1799 potionStack = self.method_7495();
        // If the potion lacks the component, the default field_49274 is used. If no effects
        // result, nothing extra happens.
        List<class_1293> effects =
            StreamSupport.stream(
                potionStack.method_57825(class_9334.field_49651,
                    class_1844.field_49274).method_57397().spliterator(), false)
            .toList();
        if (effects.isEmpty()) return;

        // For example, splash_radius 4 gives extraRange 2, so the reach is 6 blocks.
        double extraRange = splashRadius * 0.5; // splash_radius 1 = +0.5 blocks extra
        // The box spans ±(4 + extraRange) horizontally and ±2 vertically.
        class_238 extendedBox = new class_238(
            self.method_23317() - 4 - extraRange, self.method_23318() - 2, self.method_23321() - 4 - extraRange,
            self.method_23317() + 4 + extraRange, self.method_23318() + 2, self.method_23321() + 4 + extraRange);

        // 16 is the squared distance for 4 blocks. Entities closer than that are left to the
        // vanilla splash.
        List<class_1309> entities = self.method_37908().method_8390(
            class_1309.class, extendedBox,
            e -> e.method_5805() && self.method_5858(e) > 16); // only beyond vanilla range

        for (class_1309 entity : entities) {
            double dist = self.method_5858(entity);
            // The box corners reach past the radius, so this squared check trims them. With
            // extraRange 2 the limit is 36.
            double maxDist = (4.0 + extraRange) * (4.0 + extraRange);
            if (dist > maxDist) continue;
            // Instant effects apply at half strength; other effects are copied as-is
            for (class_1293 effect : effects) {
                // Instant effects apply at factor 0.5. Others copy the full effect, with no
                // falloff by distance.
                if (effect.method_5579().comp_349().method_5561()) {
                    effect.method_5579().comp_349().method_5564(self, player, entity, effect.method_5578(), 0.5);
                } else {
                    // Each entity gets its own copy of the instance.
                    entity.method_6092(new class_1293(effect));
                }
            }
        }
    }
}
