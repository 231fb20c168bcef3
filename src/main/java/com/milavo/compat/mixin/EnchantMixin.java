package com.milavo.compat.mixin;

import com.milavo.compat.jobs.JobXpHandler;
import com.milavo.compat.jobs.TalentEffectsHelper;

import net.minecraft.class_1657;
import net.minecraft.class_1718;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1718.class)
public abstract class EnchantMixin {

    /**
     * Writes to this shadowed array happen before the original method reads it.
     */
    @Shadow @Final public int[] field_7808;

    /** Levels as they were before the Enchant Luck boost of the current click. */
    private int[] mmoncompat$savedPower;

    /** Enchanter passive: Enchant Luck — boost base enchanting potential */
    @Inject(method = "onButtonClick", at = @At("HEAD"))
    private void mmoncompat$onEnchantPre(class_1657 player, int id,
                                          CallbackInfoReturnable<Boolean> cir) {
        if (!(player instanceof class_3222 sp)) return;
        // Only buttons 0 to 2 are handled; other ids leave the levels alone.
        if (id < 0 || id > 2) return;

        // Enchanter passive: Enchant Luck (+1% enchantment power per point)
        double enchantLuck = TalentEffectsHelper.getValue(sp, "enchanter", "enchant_luck");
        if (enchantLuck > 0) {
            // Boost the enchantment levels directly
            mmoncompat$savedPower = field_7808.clone();
            for (int i = 0; i < field_7808.length; i++) {
                // The bonus is truncated: level 10 with luck 15 adds (int)1.5 = 1, giving 11. Low
                // levels with low luck gain nothing. The cap of 30 applies after the bonus.
                int boosted = field_7808[i] + (int)(field_7808[i] * enchantLuck * 0.01);
                field_7808[i] = Math.min(boosted, 30); // cap at 30
            }
        }
    }

    @Inject(method = "onButtonClick", at = @At("RETURN"))
    private void mmoncompat$onEnchantPost(class_1657 player, int id,
                                           CallbackInfoReturnable<Boolean> cir) {
        // A failed click only puts back the levels from before the boost.
        if (!cir.getReturnValue()) {
            if (mmoncompat$savedPower != null) {
                System.arraycopy(mmoncompat$savedPower, 0, field_7808, 0, field_7808.length);
            }
            mmoncompat$savedPower = null;
            return;
        }
        mmoncompat$savedPower = null;
        if (!(player instanceof class_3222 serverPlayer)) return;
        if (id < 0 || id > 2) return;
        // level (1 to 3) drives both the job XP and the number of lapis refunded.
        int level = id + 1;
        JobXpHandler.handleEnchant(serverPlayer, level);

        // Enchanter: Lapis Efficiency — chance to refund lapis
        if (TalentEffectsHelper.rollChance(serverPlayer, "enchanter", "lapis_efficiency")) {
            serverPlayer.method_31548().method_7394(new class_1799(class_1802.field_8759, level));
        }
        // Enchanter: Booker — chance to gain free XP level when enchanting
        double booker = TalentEffectsHelper.getValue(serverPlayer, "enchanter", "booker");
        if (booker > 0 && Math.random() * 100 < booker) {
            serverPlayer.method_7316(1);
        }
        // Enchanter: Limit Breaker — boosts enchant levels above normal max
        double limitBreaker = TalentEffectsHelper.getValue(serverPlayer, "enchanter", "limit_breaker");
        if (limitBreaker > 0) {
            // Slot 0 is read after the original method has finished.
            class_1799 enchantedItem = ((class_1718)(Object)this).method_7611(0).method_7677();
            if (!enchantedItem.method_7960() && enchantedItem.method_7942()) {
                class_9304 enchants = enchantedItem.method_58657();
                // Boost existing enchant levels by limitBreaker (at most +3)
                int extraLevels = Math.min((int)limitBreaker, 3);
                // The builder starts from field_49385 and re-adds every existing entry at its
                // raised level. The result replaces the whole field_49633 component.
                class_9304.class_9305 builder = new class_9304.class_9305(
                    class_9304.field_49385);
                for (var entry : enchants.method_57539()) {
                    builder.method_57550(entry.getKey(), entry.getIntValue() + extraLevels);
                }
                enchantedItem.method_57379(class_9334.field_49633, builder.method_57549());
                serverPlayer.method_7353(class_2561.method_43470("§d✦ Limit Breaker! Enchants boosted +" + extraLevels + " levels!"), true);
            }
        }
        // Enchanter: Scroll Craft — chance to duplicate the enchanted book
        if (TalentEffectsHelper.rollChance(serverPlayer, "enchanter", "scroll_craft")) {
            class_1799 enchantedItem = ((class_1718)(Object)this).method_7611(0).method_7677();
            if (!enchantedItem.method_7960() && enchantedItem.method_31574(class_1802.field_8598)) {
                // A copy is added to the inventory and the item in slot 0 stays.
                serverPlayer.method_31548().method_7394(enchantedItem.method_7972());
                serverPlayer.method_7353(class_2561.method_43470("§a✦ Scroll Craft! Livro encantado duplicado!"), true);
            }
        }
    }
}
