/*
 * Extends eating for server players with a pair of eatFood hooks: the HEAD injection copies the
 * stack into a per-entity field, and the RETURN injection reads that copy and clears it. From the
 * copy it either restores mana for the mod's drinks or heals extra, then applies any embedded food
 * buff. After that it runs the cooker talents in a fixed order, each of which lengthens effects,
 * strengthens them or refills hunger. A second field remembers which effect instances already got
 * the potency bonus, carrying that state from one meal to the next.
 */
package com.milavo.compat.mixin;

import com.milavo.compat.foods.FoodBuff;
import com.milavo.compat.foods.FoodBuffManager;
import com.milavo.compat.jobs.ManaManager;
import com.milavo.compat.jobs.TalentEffectsHelper;
import com.milavo.compat.weapons.ModComponents;

import java.util.ArrayList;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4174;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Efeitos extras ao comer (so jogadores no servidor): cura pela nutricao do
 * stack, mana das bebidas do mod, buff embutido (FOOD_BUFF) e talentos de
 * cozinheiro. O stack e copiado no HEAD porque o vanilla o consome antes do RETURN.
 */
@Mixin(class_1309.class)
public abstract class FoodMixin {

    /** Copia da comida tirada antes do vanilla consumir o stack. */
    @Unique private class_1799 mmoncompat$eaten = class_1799.field_8037;

    /** Active effect instances that have already received the potency bonus. */
    @Unique private java.util.Set<class_1293> mmoncompat$boosted = java.util.Set.of();

    @Inject(method = "eatFood", at = @At("HEAD"))
    private void mmoncompat$captureFood(class_1937 world, class_1799 stack, class_4174 foodComponent,
                                        CallbackInfoReturnable<class_1799> cir) {
        // Client worlds and non-player entities store nothing, so the field stays empty for them.
        if (!world.method_8608() && (Object) this instanceof class_3222) {
            this.mmoncompat$eaten = stack.method_7972();
        }
    }

    @Inject(method = "eatFood", at = @At("RETURN"))
    private void mmoncompat$onEatFood(class_1937 world, class_1799 stack, class_4174 foodComponent,
                                      CallbackInfoReturnable<class_1799> cir) {
        class_1309 self = (class_1309) (Object) this;
        if (world.method_8608() || !(self instanceof class_3222 player)) return;
        // Falls back to the live stack when nothing was captured, and resets the field so a stale
        // copy never carries into the next meal.
        if (!this.mmoncompat$eaten.method_7960()) {
            stack = this.mmoncompat$eaten;
            this.mmoncompat$eaten = class_1799.field_8037;
        }

        // Bebidas do mod (id "a<numero>_...") restauram mana conforme o tier do
        // FOOD_BUFF; as demais comidas curam pela nutricao, com bonus se houver buff.
        class_4174 comido = stack.method_57824(class_9334.field_50075);
        FoodBuff foodBuff = stack.method_57824(ModComponents.FOOD_BUFF);
        class_2960 rid = class_7923.field_41178.method_10221(stack.method_7909());
        // The path must be "a", then digits, then an underscore: a12_tea matches, apple does not.
        boolean bebida = rid.method_12836().equals("mmon-compat") && rid.method_12832().matches("a\\d+_.*");
        if (bebida) {
            // A missing buff counts as tier 1 and lower tiers are raised to 1, so mana is 6 + 2 ×
            // tier: tier 3 gives 12, and no buff gives 8.
            int tier = foodBuff != null ? Math.max(1, foodBuff.tier()) : 1;
            float ganho = 6.0f + 2.0f * tier;
            ManaManager.restore(player, ganho);
            player.method_7353(class_2561.method_43470("\u00A79\u2726 +" + (int) ganho + " de mana"), true);
        } else if (comido != null && comido.comp_2491() > 0) {
            // Drinks never heal here; other food heals by its nutrition, plus 4 + tier when
            // buffed, so nutrition 6 with tier 2 heals 12.
            int cura = comido.comp_2491();
            if (foodBuff != null) cura += 4 + Math.max(0, foodBuff.tier());
            player.method_6025(cura);
        }

        if (foodBuff != null) {
            boolean instavel = Boolean.TRUE.equals(stack.method_57824(ModComponents.UNSTABLE));
            // An unstable stack raises the buff tier by one, capped at 10, and rebuilds the buff
            // keeping every other field; the flag is also passed to apply.
            if (instavel) {
                foodBuff = new FoodBuff(foodBuff.effect(), foodBuff.reagent(),
                        foodBuff.seasoning(), Math.min(10, foodBuff.tier() + 1), foodBuff.quality(), foodBuff.duration());
            }
            FoodBuffManager.apply(player, foodBuff, instavel);
        }

        double beneficialDuration = TalentEffectsHelper.getValue(player, "cooker", "beneficial_effect");
        if (beneficialDuration > 0) {
            // The value is in seconds, so 3 adds 60 ticks to each effect that passes method_5573.
            int extraTicks = (int) (beneficialDuration * 20);
            // Iterates over a copy because re-adding effects changes the player's active
            // collection.
            java.util.List<class_1293> effects = new ArrayList<>(player.method_6026());
            for (class_1293 effect : effects) {
                if (!effect.method_5579().comp_349().method_5573()) continue;
                player.method_6092(new class_1293(effect.method_5579(), effect.method_5584() + extraTicks,
                        effect.method_5578(), effect.method_5591(), effect.method_5581(), effect.method_5592()));
            }
        }

        // The value is truncated, so 2.7 adds 2 food points.
        double nutBoost = TalentEffectsHelper.getValue(player, "cooker", "nutrition_boost");
        if (nutBoost > 0 && stack.method_57826(class_9334.field_50075)) {
            // Bonus so de nutricao, sem saturacao.
            player.method_7344().method_7585((int) nutBoost, 0.0f);
        }

        if (stack.method_57826(class_9334.field_50075)) {
            double recipeMastery = TalentEffectsHelper.getValue(player, "cooker", "recipe_mastery");
            if (recipeMastery > 0) {
                // Adds a tenth of the talent value to current saturation, so 5 gives +0.5.
                player.method_7344().method_7581(player.method_7344().method_7589() + (float) (recipeMastery * 0.1));
            }
        }

        double potency = TalentEffectsHelper.getValue(player, "cooker", "effect_potency");
        if (potency > 0) {
            // Capped at +3 and truncated. An effect instance that already got the bonus is not
            // raised again by later meals.
            int extraAmp = Math.min((int) potency, 3);
            // Tracked by identity rather than equals, so a raised instance is skipped on later
            // meals while a fresh instance of the same effect counts as unboosted.
            java.util.Set<class_1293> boostedNow =
                    java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
            java.util.List<class_1293> effects = new ArrayList<>(player.method_6026());
            for (class_1293 effect : effects) {
                if (!effect.method_5579().comp_349().method_5573()) continue;
                if (this.mmoncompat$boosted.contains(effect)) {
                    boostedNow.add(effect);
                    continue;
                }
                int newAmp = effect.method_5578() + extraAmp;
                player.method_6092(new class_1293(effect.method_5579(), effect.method_5584(),
                        newAmp, effect.method_5591(), effect.method_5581(), effect.method_5592()));
                // Stores the instance that is active after re-adding, since that is the one later
                // meals will find.
                class_1293 active = player.method_6112(effect.method_5579());
                if (active != null) boostedNow.add(active);
            }
            // Replacing the whole set drops instances that are no longer active.
            this.mmoncompat$boosted = boostedNow;
        }

        if (stack.method_57826(class_9334.field_50075) && TalentEffectsHelper.rollChance(player, "cooker", "perfect_chance")) {
            class_4174 food = stack.method_57824(class_9334.field_50075);
            if (food != null) {
                // A successful roll adds the item's nutrition and saturation once more.
                player.method_7344().method_7585(food.comp_2491(), food.comp_2492());
            }
        }

        String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
        // Matches substrings of the full namespace:path id, so an item from any namespace counts,
        // such as one whose path is honey_bottle.
        if (itemId.contains("potion") || itemId.contains("honey") || itemId.contains("milk") ||
            itemId.contains("juice") || itemId.contains("wine") || itemId.contains("beer") ||
            itemId.contains("mead") || itemId.contains("brew")) {
            double ferment = TalentEffectsHelper.getValue(player, "cooker", "fermentation");
            if (ferment > 0) {
                // Each point adds 0.15 saturation and 40 ticks to qualifying effects, so 2 gives
                // +0.3 and +80 ticks.
                player.method_7344().method_7581(player.method_7344().method_7589() + (float) (ferment * 0.15));
                java.util.List<class_1293> effects = new ArrayList<>(player.method_6026());
                for (class_1293 effect : effects) {
                    if (!effect.method_5579().comp_349().method_5573()) continue;
                    player.method_6092(new class_1293(effect.method_5579(),
                            effect.method_5584() + (int) (ferment * 40), effect.method_5578(), effect.method_5591(),
                            effect.method_5581(), effect.method_5592()));
                }
            }
        }

        if (stack.method_57826(class_9334.field_50075) && TalentEffectsHelper.rollChance(player, "cooker", "taste_tester")) {
            // Gives back one unit built from the item alone, not copied from the eaten stack.
            player.method_31548().method_7394(new class_1799(stack.method_7909()));
        }

    }
}
