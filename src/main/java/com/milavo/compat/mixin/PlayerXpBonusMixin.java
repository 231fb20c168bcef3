package com.milavo.compat.mixin;

import com.milavo.compat.weapons.MaterialTier;
import com.milavo.compat.weapons.ModComponents;

import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Bônus de XP por armadura com reagente de lápis-lazúli — aumenta o ganho de XP
 * ({@code addExperience}) conforme as peças equipadas: {@code +5%} base por peça + {@code +1,5%}
 * por tier.
 */
@Mixin(class_1657.class)
public abstract class PlayerXpBonusMixin {

    /**
     * This rewrites the first int argument at HEAD, so the rest of addExperience sees the boosted
     * amount.
     */
    @ModifyVariable(method = "addExperience", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 1)
    private int mmoncompat$lapisArmorXp(int amount) {
        class_1657 self = (class_1657)(Object)this;
        // Zero or negative amounts are returned unchanged, so removals are never amplified.
        if (amount <= 0 || !(self instanceof class_3222 p)) return amount;

        double bonus = 0;
        for (class_1304 slot : new class_1304[]{class_1304.field_6169, class_1304.field_6174,
                class_1304.field_6172, class_1304.field_6166}) {
            class_1799 piece = p.method_6118(slot);
            if (!"lapis_lazuli".equals(piece.method_57824(ModComponents.REAGENT))) continue;
            // A negative tier is clamped to 0, so the piece still gives the base 5%.
            int t = Math.max(0, MaterialTier.tierOf(piece));
            bonus += 0.05 + t * 0.015;                       // +5% por peça + 1,5% por tier
        }
        // ceil makes any bonus add at least 1. Four tier-2 pieces give 0.32, so 10 becomes 14 and
        // 1 becomes 2.
        return bonus > 0 ? amount + (int) Math.ceil(amount * bonus) : amount;
    }
}
