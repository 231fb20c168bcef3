/*
 * Gives extra block drops after a block is broken, by hooking the end of class_2248's afterBreak.
 * It rolls a series of independent chance checks, each keyed on substrings of the broken block's
 * registry id, and each success spawns more drops. The checks are not exclusive: a
 * "minecraft:wheat" break is tested for lucky_drop, harvest_yield, maos_cheias and harvest melody,
 * so one break can repeat its drops up to four times. Blocks that PlacedBlockTracker reports as
 * placed are skipped entirely, including the crop-quality and ModCrops calls at the end.
 */
package com.milavo.compat.mixin;

import com.milavo.compat.foods.CropQualityHooks;
import com.milavo.compat.foods.FoodBuffManager;
import com.milavo.compat.foods.ModCrops;
import com.milavo.compat.jobs.MusicianHelper;
import com.milavo.compat.jobs.PlacedBlockTracker;
import com.milavo.compat.jobs.TalentEffectsHelper;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Applies talent bonus drops when blocks are broken. */
@Mixin(class_2248.class)
public abstract class LootDropsMixin {

    @Inject(method = "afterBreak", at = @At("TAIL"))
    private void mmoncompat$bonusDrops(class_1937 world, class_1657 player,
                                       class_2338 pos, class_2680 state,
                                       class_2586 blockEntity,
                                       class_1799 tool, CallbackInfo ci) {
        // Both guards must pass before anything else runs. The second one binds sp, the class_3222
        // player that every talent roll and food-buff lookup needs.
        if (world.method_8608()) return;
        if (!(player instanceof class_3222 sp)) return;

        // Don't grant bonus loot for player-placed blocks (anti cheese)
        if (PlacedBlockTracker.wasPlaced(world, pos,
                class_7923.field_41175.method_10206(state.method_26204()))) return;

        // The id includes the namespace, e.g. "minecraft:deepslate_iron_ore". Every check below is
        // a plain contains() on this string, so matches are broad: "grass" also hits "seagrass",
        // and "ore" hits any id with those three letters in a row.
        String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();

        // Miner: treasure hunter - bonus chance for ores
        if (blockId.contains("ore")) {
            // On a success, the block's drop routine is called again with the same state, tool and
            // player, which produces one more set of the block's normal drops.
            if (TalentEffectsHelper.rollChance(sp, "miner", "treasure_hunter")) {
                class_2248.method_9511(state, world, pos, blockEntity, player, tool);
            }
        }

        // Farmer: lucky drop - chance for extra crops
        if (blockId.contains("wheat") || blockId.contains("carrot") || blockId.contains("potato") ||
            blockId.contains("beetroot") || blockId.contains("melon") || blockId.contains("pumpkin") ||
            blockId.contains("nether_wart") || blockId.contains("cocoa")) {
            // Shares most of its id list with harvest_yield below but rolls separately. A wheat
            // break can therefore pass both rolls and get two extra drop sets from these two
            // checks alone.
            if (TalentEffectsHelper.rollChance(sp, "farmer", "lucky_drop")) {
                class_2248.method_9511(state, world, pos, blockEntity, player, tool);
            }
        }

        // Gatherer: seed finder - chance for extra drops from grass
        if (blockId.contains("grass") || blockId.contains("fern")) {
            // The same double-drop call as the ore and crop checks, here for any id containing
            // "grass" or "fern".
            if (TalentEffectsHelper.rollChance(sp, "gatherer", "seed_finder")) {
                class_2248.method_9511(state, world, pos, blockEntity, player, tool);
            }
        }

        // Farmer: harvest_yield - chance for extra crops
        if (blockId.contains("wheat") || blockId.contains("carrot") || blockId.contains("potato") ||
            blockId.contains("beetroot") || blockId.contains("melon") || blockId.contains("pumpkin") ||
            blockId.contains("sugar_cane") || blockId.contains("bamboo")) {
            // Unlike lucky_drop, this list also covers sugar_cane and bamboo, but not nether_wart
            // or cocoa.
            if (TalentEffectsHelper.rollChance(sp, "farmer", "harvest_yield")) {
                class_2248.method_9511(state, world, pos, blockEntity, player, tool);
            }
        }

        // Gatherer: forager - chance for extra items on leaf break
        if (blockId.contains("leaves")) {
            if (TalentEffectsHelper.rollChance(sp, "gatherer", "forager")) {
                // One uniform roll in [0,1) picks the reward: below 0.4 gives the first stack
                // (40%), 0.4 up to 0.7 gives the second stack with count 2 (30%), and the rest
                // gives the third (30%). For example, a roll of 0.55 drops the count-2 stack.
                double roll = Math.random();
                if (roll < 0.4) {
                    class_2248.method_9577(world, pos, new class_1799(class_1802.field_8279));
                } else if (roll < 0.7) {
                    class_2248.method_9577(world, pos, new class_1799(class_1802.field_8600, 2));
                } else {
                    class_2248.method_9577(world, pos, new class_1799(class_1802.field_17535));
                }
            }
        }

        // Gatherer: herb_knowledge - chance for bonus items when breaking flowers
        if (blockId.contains("flower") || blockId.contains("rose") || blockId.contains("tulip") ||
            blockId.contains("orchid") || blockId.contains("daisy") || blockId.contains("dandelion") ||
            blockId.contains("poppy") || blockId.contains("cornflower") || blockId.contains("lily") ||
            blockId.contains("allium") || blockId.contains("azure")) {
            if (TalentEffectsHelper.rollChance(sp, "gatherer", "herb_knowledge")) {
                // The split is 30% / 30% / 40%: a roll below 0.3, a roll from 0.3 up to 0.6, and
                // everything else. Each branch drops a single item.
                double roll = Math.random();
                if (roll < 0.3) {
                    class_2248.method_9577(world, pos, new class_1799(class_1802.field_8479));
                } else if (roll < 0.6) {
                    class_2248.method_9577(world, pos, new class_1799(class_1802.field_8601));
                } else {
                    class_2248.method_9577(world, pos, new class_1799(class_1802.field_8054));
                }
            }
        }

        // Gatherer: silk_hands - chance for silk touch drops without enchant
        if (tool.method_58657().method_57543() && (blockId.contains("stone") || blockId.contains("ore") ||
            blockId.contains("glass") || blockId.contains("ice") || blockId.contains("coral") ||
            blockId.contains("mushroom_block"))) {
            // A success drops one stack of the broken block's own item at pos, alongside the
            // normal drops.
            if (TalentEffectsHelper.rollChance(sp, "gatherer", "silk_hands")) {
                class_2248.method_9577(world, pos, new class_1799(state.method_26204()));
            }
        }

        // Gatherer: replanter - chance to auto-replant crops
        if (state.method_26204() instanceof class_2302 crop) {
            // Replanting is considered only when the world is a class_3218 and
            // crop.method_9825(state) holds for the broken state.
            if (world instanceof class_3218 && crop.method_9825(state)) {
                if (TalentEffectsHelper.rollChance(sp, "gatherer", "replanter")) {
                    // Schedule replant on the server thread
                    class_2680 seedState = crop.method_9564();
                    // The placement is queued on the world's server executor rather than done
                    // inline. When it runs, it places the crop's default state only if the
                    // position is still air, so anything put there in the meantime is not
                    // overwritten.
                    world.method_8503().execute(() -> {
                        if (world.method_8320(pos).method_26215()) {
                            world.method_8652(pos, seedState, 3);
                        }
                    });
                }
            }
        }

        // Food buff C6: maos_cheias — +% drops ao colher
        boolean isHarvest =
            state.method_26204() instanceof class_2302
            || blockId.contains("crop") || blockId.contains("wheat") || blockId.contains("carrot")
            || blockId.contains("potato") || blockId.contains("beetroot") || blockId.contains("melon")
            || blockId.contains("pumpkin") || blockId.contains("nether_wart") || blockId.contains("cocoa")
            || blockId.contains("sugar_cane") || blockId.contains("bamboo") || blockId.contains("berries") || blockId.contains("berry");
        // isHarvest also accepts any class_2302 block, and ids with "crop" or "berr". It is
        // therefore wider than the talent lists above.
        if (isHarvest) {
            double maosCheias = FoodBuffManager.value(sp, "c6_maos_cheias");
            // The buff value is used directly as a probability against the player's own random
            // source. A value of 0.25 gives a 25% chance, and a value of 1 or more always passes.
            if (maosCheias > 0 && sp.method_59922().method_43058() < maosCheias) {
                class_2248.method_9511(state, world, pos, blockEntity, player, tool);
            }
        }

        // Food buff C3: sorte_coletor — +% drop extra ao coletar orgânicos/minério
        boolean isForage = blockId.contains("leaves") || blockId.contains("flower") || blockId.contains("ore")
            || blockId.contains("mushroom") || blockId.contains("berries") || blockId.contains("berry");
        // The forage list overlaps the ore, leaves and flower checks above, so those blocks can
        // get both talent bonuses and this buff.
        if (isForage) {
            double sorte = FoodBuffManager.value(sp, "c3_sorte_coletor");
            // This uses the same probability rule as maos_cheias: the buff value is compared
            // against one draw from the player's random source.
            if (sorte > 0 && sp.method_59922().method_43058() < sorte) {
                class_2248.method_9511(state, world, pos, blockEntity, player, tool);
            }
        }

        // Musician: harvest melody - chance for extra crop
        if (blockId.contains("wheat") || blockId.contains("carrot") || blockId.contains("potato") ||
            blockId.contains("beetroot") || blockId.contains("melon") || blockId.contains("pumpkin") ||
            blockId.contains("nether_wart") || blockId.contains("cocoa") || blockId.contains("sugar_cane") ||
            blockId.contains("bamboo")) {
            // On a success, the drops are repeated and the player is sent a text message.
            if (MusicianHelper.rollMusicianChance(sp, "harvest_melody")) {
                class_2248.method_9511(state, world, pos, blockEntity, player, tool);
                sp.method_7353(class_2561.method_43470("§b♪ Harvest Melody! Colheita extra!"), true);
            }
        }

        // This runs for every block that is not recorded as placed, whatever its id. The bonus it
        // returns is passed straight into ModCrops.promote.
        int colheita = CropQualityHooks.bonusHarvest(world, pos, sp, state, blockId);
        ModCrops.promote(world, pos, sp, state, blockId, colheita);
    }
}
