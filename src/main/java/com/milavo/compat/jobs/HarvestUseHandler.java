/*
 * One block-use callback pays gatherer job XP through JobXpHandler.payHarvest when a class_3222
 * uses a ready harvest block with the main hand on the server side. For two of the three block
 * checks it also calls ModCrops.promoteUse at the same position. The callback returns the same
 * class_1269 result on every path, so the click itself is never consumed.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.foods.ModCrops;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3830;
import net.minecraft.class_4481;
import net.minecraft.class_5803;
import net.minecraft.class_7923;

/**
 * Paga XP de coleta (gatherer) por colheita com uso: arbusto de bagas maduro, vinhas com
 * bagas e colmeia cheia usada com o item certo. Nunca consome o clique (sempre PASS).
 */
public class HarvestUseHandler {

    public static void register() {
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            // Only the server-side, main-hand call goes on; the other hand's call returns early.
            if (world.method_8608() || hand != class_1268.field_5808) return class_1269.field_5811;
            if (!(player instanceof class_3222 serverPlayer)) return class_1269.field_5811;
            if (player.method_7325() || player.method_5715()) return class_1269.field_5811;

            class_2680 state = world.method_8320(hit.method_17777());
            class_2248 block = state.method_26204();
            String blockId = class_7923.field_41175.method_10221(block).toString();

            JobConfig config = MMONCompat.getJobConfig();
            // Without a loaded job config, nothing is paid.
            if (config == null) return class_1269.field_5811;

            // The first block type pays from property value 2 upward; the second type pays
            // whenever its boolean property is true.
            if (block instanceof class_3830 && state.method_11654(class_3830.field_17000) >= 2) {
                JobXpHandler.payHarvest(serverPlayer, "gatherer", blockId, config);
                ModCrops.promoteUse(world, hit.method_17777(), serverPlayer, blockId);
                return class_1269.field_5811;
            }
            if (state.method_28498(class_5803.field_28688) && state.method_11654(class_5803.field_28688)) {
                JobXpHandler.payHarvest(serverPlayer, "gatherer", blockId, config);
                ModCrops.promoteUse(world, hit.method_17777(), serverPlayer, blockId);
                return class_1269.field_5811;
            }

            // Colmeia cheia (nível ≥5): paga só com o item de coleta na mão
            if (block instanceof class_4481 && state.method_11654(class_4481.field_20420) >= 5) {
                class_1799 held = player.method_5998(hand);
                // Either of the two items counts; with anything else in hand, the hive pays
                // nothing but returns the same result.
                if (held.method_31574(class_1802.field_8469) || held.method_31574(class_1802.field_8868)) {
                    JobXpHandler.payHarvest(serverPlayer, "gatherer", blockId, config);
                }
                return class_1269.field_5811;
            }
            return class_1269.field_5811;
        });
    }
}
