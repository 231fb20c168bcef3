package com.milavo.compat.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.milavo.compat.MmonAttributes;

import net.minecraft.class_1657;
import net.minecraft.class_5132;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Adds magic power, magic defense and max mana to every player's default
 *  attributes. Other entities are NOT affected. */
@Mixin(class_1657.class)
public class PlayerAttributesMixin {

    /**
     * Applies only to the player attribute builder, so no other entity type gets these attributes.
     */
    @ModifyReturnValue(method = "createPlayerAttributes", at = @At("RETURN"))
    private static class_5132.class_5133 mmon$addMagicPower(class_5132.class_5133 builder) {
        // The three attributes are added with their default base values.
        return builder
            .method_26867(MmonAttributes.MAGIC_POWER)
            .method_26867(MmonAttributes.MAGIC_DEFENSE)
            .method_26867(MmonAttributes.MAX_MANA);
    }
}
