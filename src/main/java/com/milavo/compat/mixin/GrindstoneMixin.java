package com.milavo.compat.mixin;

import com.milavo.compat.jobs.TalentEffectsHelper;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3803;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 🔮 Enchanter — Disenchant Save!
 * When disenchanting, a talent-based chance to also save all enchantments into an Enchanted Book.
 */
@Mixin(class_1703.class)
public abstract class GrindstoneMixin {

    /** Copy of the enchanted input seen at HEAD of an output click. */
    @Unique private class_1799 mmoncompat$disenchanted = class_1799.field_8037;

    /**
     * Runs at HEAD, before vanilla handles the click, so the input slots still hold the enchanted
     * item.
     */
    @Inject(method = "onSlotClick", at = @At("HEAD"))
    private void mmoncompat$disenchantSave(int slotIndex, int button,
            class_1713 actionType, class_1657 player, CallbackInfo ci) {
        this.mmoncompat$disenchanted = class_1799.field_8037;
        class_1703 self = (class_1703)(Object)this;
        if (!(self instanceof class_3803 grindstone)) return;
        // Slot 2 is the grindstone output; clicks on the inputs never roll.
        if (slotIndex != 2) return; // only on output slot (disenchant = take from output)
        // Client-side calls stop here so the book is rolled and given only once, on the server.
        if (player.method_37908().method_8608()) return;
        if (!(player instanceof class_3222 sp)) return;

        // Check if output slot has stuff (meaning disenchant will happen)
        class_1799 output = grindstone.method_7611(2).method_7677();
        // An empty output means no disenchant can happen, so nothing is rolled.
        if (output.method_7960()) return;

        // Find the enchanted input item(s)
        class_1799 input1 = grindstone.method_7611(0).method_7677();
        // If both inputs are enchanted, input1 wins and only its enchantments are copied.
        class_1799 input2 = grindstone.method_7611(1).method_7677();
        class_1799 enchantedItem = class_1799.field_8037;
        if (!input1.method_7960() && input1.method_7942()) enchantedItem = input1;
        else if (!input2.method_7960() && input2.method_7942()) enchantedItem = input2;

        // Guards the case where neither input is enchanted and enchantedItem is still the empty
        // stack.
        if (enchantedItem.method_7960() || !enchantedItem.method_7942()) return;
        this.mmoncompat$disenchanted = enchantedItem.method_7972();
    }

    /** Taking the output empties both inputs; any other click leaves them, and nothing is rolled. */
    @Inject(method = "onSlotClick", at = @At("RETURN"))
    private void mmoncompat$disenchantSaveGive(int slotIndex, int button,
            class_1713 actionType, class_1657 player, CallbackInfo ci) {
        class_1799 enchantedItem = this.mmoncompat$disenchanted;
        if (enchantedItem.method_7960() || !(player instanceof class_3222 sp)) return;
        this.mmoncompat$disenchanted = class_1799.field_8037;
        class_3803 grindstone = (class_3803)(Object)this;
        if (!grindstone.method_7611(0).method_7677().method_7960()
                || !grindstone.method_7611(1).method_7677().method_7960()) return;

        // Roll talent chance
        if (!TalentEffectsHelper.rollChance(sp, "enchanter", "disenchant_save")) return;

        // Save all enchantments into an Enchanted Book
        class_1799 book = new class_1799(class_1802.field_8598);
        class_9304 enchants = enchantedItem.method_58657();
        // The builder starts from field_49385, so the book holds only the copied entries.
        class_9304.class_9305 builder = new class_9304.class_9305(class_9304.field_49385);
        for (Object2IntMap.Entry<class_6880<class_1887>> entry : enchants.method_57539()) {
            // Each enchantment keeps its level, e.g. a level-3 entry stays level 3 on the book.
            builder.method_57550(entry.getKey(), entry.getIntValue());
        }
        book.method_57379(class_9334.field_49643, builder.method_57549());

        sp.method_31548().method_7398(book);
        // The true flag sends this as an overlay message rather than a chat line.
        sp.method_7353(class_2561.method_43470(
                "§a✦ Disenchant Save! Enchantments salvos em um livro."), true);
    }
}
