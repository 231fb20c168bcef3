/*
 * Grants extra mid-air jumps to the client player each tick, allowing as many as the best
 * Salto-enchanted piece in its armor slots permits. The jump counter resets on any tick the
 * grounded check passes, and a new press is detected by comparing against last tick's key state.
 */
package com.milavo.compat.mixin;

import com.milavo.compat.weapons.EnchantHelper;
import com.milavo.compat.weapons.MaterialTier;

import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Salto (enchant): extra mid-air jumps based on the tier of the enchanted armor piece. */
@Mixin(class_746.class)
public class EnchantSaltoMixin {

    /**
     * Last tick's jump-key state, so holding the key yields only one extra jump.
     */
    @Unique
    private boolean mmoncompat$jumpHeld = false;

    /**
     * Extra jumps spent since the player was last grounded.
     */
    @Unique
    private int mmoncompat$jumpsUsed = 0;

    @Inject(method = "tick", at = @At("TAIL"), require = 0)
    private void mmoncompat$salto(CallbackInfo ci) {
        class_746 player = (class_746) (Object) this;

        boolean grounded = player.method_24828() || player.method_5799()
            || player.method_31549().field_7479;
        if (grounded) {
            mmoncompat$jumpsUsed = 0;
        }

        boolean jumpNow = class_310.method_1551().field_1690.field_1903.method_1434();
        int maxJumps = mmoncompat$saltoJumps(player);

        // Only a fresh press of the jump key while airborne counts as an extra jump
        if (jumpNow && !mmoncompat$jumpHeld && !grounded && mmoncompat$jumpsUsed < maxJumps) {
            class_243 velocity = player.method_18798();
            // Vertical speed is replaced with 0.5 even while falling fast; horizontal speed is
            // kept.
            player.method_18800(velocity.field_1352, 0.5, velocity.field_1350);
            player.field_6037 = true;
            mmoncompat$jumpsUsed++;
        }

        // Must run after the check, or a held key would count as fresh every tick.
        mmoncompat$jumpHeld = jumpNow;
    }

    @Unique
    private int mmoncompat$saltoJumps(class_746 player) {
        int best = 0;
        for (class_1799 stack : player.method_5661()) {
            if (EnchantHelper.has(stack, "salto")) {
                int tier = Math.max(0, Math.min(10, MaterialTier.tierOf(stack)));
                // Integer division: tiers 0–3 give 1 jump, 4–7 give 2, 8–10 give 3 (tier 9 → 1+2).
                // Pieces don't stack.
                best = Math.max(best, 1 + tier / 4);
            }
        }
        return best;
    }
}
