package com.milavo.compat.weapons;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

/**
 * Grapple enchant ("gancho"). Right-click with the main hand → raycast a block within reach;
 * if a block is struck, pull the player toward it with a small upward pop. Limited by an item
 * cooldown. Reach scales with material tier.
 */
public final class GrappleHandler {

    private GrappleHandler() {}

    public static void register() {
        UseItemCallback.EVENT.register((player, world, hand) -> {
            class_1799 stack = player.method_5998(hand);
            // Server side and main hand only. PASS leaves other uses untouched.
            if (world.method_8608() || hand != class_1268.field_5808) return class_1271.method_22430(stack);
            if (!EnchantHelper.has(stack, "gancho")) return class_1271.method_22430(stack);
            return tryGrapple(player, stack) ? class_1271.method_22427(stack)
                    : class_1271.method_22430(stack);
        });
    }

    /** @return true if the grapple fired. */
    public static boolean tryGrapple(class_1657 player, class_1799 stack) {
        // The cooldown is keyed by item type, so every stack of that item shares it.
        if (player.method_7357().method_7904(stack.method_7909())) return false;
        // Tier 5 gives 16 blocks.
        double reach = 8.0 + EnchantHelper.tierFrac(stack) * 16.0;   // 8–24 blocos
        class_243 start = player.method_33571();
        class_243 end = start.method_1019(player.method_5828(1f).method_1021(reach));
        class_3965 hit = player.method_37908().method_17742(new class_3959(start, end,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        // Only a block hit fires the grapple. A miss returns before the cooldown is set.
        if (hit.method_17783() != class_239.class_240.field_1332) return false;

        // Pull toward the block: velocity from the player toward the hit point, plus a vertical pop
        // so you arc up and over (like a grapple leap).
        class_243 to = hit.method_17784().method_1020(player.method_19538());
        double dist = to.method_1033();
        // Speed is 0.7 + 0.12 per block, capped at 2.2. A 10-block pull gives 1.9, and the cap is
        // reached at 12.5 blocks.
        class_243 pull = to.method_1029().method_1021(Math.min(2.2, 0.7 + dist * 0.12));
        // Vertical speed is at least 0.42, so even a downward pull pops the player up.
        player.method_18800(pull.field_1352, Math.max(pull.field_1351, 0.42), pull.field_1350);
        player.field_6037 = true;
        player.field_6017 = 0f;
        // A fixed 20-tick cooldown that does not scale with tier.
        player.method_7357().method_7906(stack.method_7909(), 20);
        player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_14596, class_3419.field_15248, 0.6f, 1.4f);
        return true;
    }
}
