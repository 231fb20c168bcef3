package com.milavo.compat.weapons;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.registry.FlammableBlockRegistry;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2530;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3922;
import net.minecraft.class_5540;

/**
 * Cancels igniting with flint and steel or a fire charge (outside creative) when the spot where
 * the fire would land is next to a flammable block. Campfires, candles, TNT and a few other
 * intended targets can still be lit.
 */
public final class FireGriefGuard {

    private FireGriefGuard() {}

    public static void register() {
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            class_1799 stack = player.method_5998(hand);
            if (!stack.method_31574(class_1802.field_8884) && !stack.method_31574(class_1802.field_8814)) {
                // PASS leaves every other item to other handlers and vanilla.
                return class_1269.field_5811;
            }
            // Creative can always ignite freely.
            if (player.method_7337()) return class_1269.field_5811;

            class_2680 clicked = world.method_8320(hit.method_17777());
            // Allow igniting intended targets (campfires, candles, TNT, …).
            if (clicked.method_26204() instanceof class_3922
                    || clicked.method_26204() instanceof class_5540
                    || clicked.method_26204() instanceof class_2530
                    || clicked.method_27852(class_2246.field_10540)) {
                return class_1269.field_5811;
            }

            // Where fire would land: the face the player clicked, relative to the clicked block.
            class_2338 firePos = hit.method_17777().method_10093(hit.method_17780());
            // Scan the six neighbours of the fire spot for flammable blocks.
            for (class_2350 d : class_2350.values()) {
                class_2680 nb = world.method_8320(firePos.method_10093(d));
                var entry = FlammableBlockRegistry.getDefaultInstance().get(nb.method_26204());
                // Any block with a burn chance above 0 counts as flammable. One flammable
                // neighbour is enough to block.
                if (entry.getBurnChance() > 0) {
                    // Only the server sends the action-bar message. The cancel below happens on
                    // both sides.
                    if (!world.field_9236) {
                        player.method_7353(class_2561.method_43470(
                                "§c🔥 Atear fogo perto de blocos inflamáveis está desabilitado."), true);
                    }
                    return class_1269.field_5814;
                }
            }
            return class_1269.field_5811;
        });
    }
}
