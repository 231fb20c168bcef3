package com.milavo.compat.mixin;

import com.milavo.compat.jobs.TalentEffectsHelper;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1706;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_3914;
import net.minecraft.class_3917;
import net.minecraft.class_4861;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Talentos do Smither aplicados ao retirar o resultado da bigorna (lado do
 * servidor): repair_skill, convergence, durability_boost e reforge_mastery.
 */
@Mixin(class_1706.class)
public abstract class AnvilMixin extends class_4861 {

    public AnvilMixin(@Nullable class_3917<?> screenHandlerType, int syncId, class_1661 inventory, class_3914 context) {
        super(screenHandlerType, syncId, inventory, context);
    }

    @Shadow
    private int field_7776;

    @Inject(method = "onTakeOutput", at = @At("HEAD"))
    private void mmoncompat$anvilTalents(class_1657 player, class_1799 stack, CallbackInfo ci) {
        // Runs only on the server and only for server players; on the client it does nothing.
        if (player.method_37908().method_8608() || !(player instanceof class_3222 sp)) return;

        // Conserto habilidoso (repair_skill): reduz o dano em repair_skill pontos
        if (stack.method_7963() && stack.method_7919() > 0) {
            double repairSkill = TalentEffectsHelper.getValue(sp, "smither", "repair_skill");
            if (repairSkill > 0) {
                // Fractional values truncate, so 2.7 repairs 2 points. Damage is clamped at 0.
                int extraRepair = (int) repairSkill;
                int newDamage = Math.max(0, stack.method_7919() - extraRepair);
                stack.method_7974(newDamage);
            }
        }

        // Convergência (convergence): devolve uma cópia do segundo item ao inventário
        if (TalentEffectsHelper.rollChance(sp, "smither", "convergence")) {
            // Slot 1 is the second input. At HEAD it is read before vanilla's own output handling
            // runs, and a copy of the units it consumes goes to the player inventory.
            class_1799 input2 = this.field_22480.method_5438(1);
            if (!input2.method_7960()) {
                class_1799 copy = input2.method_7972();
                if (this.field_7776 > 0) copy.method_7939(Math.min(this.field_7776, copy.method_7947()));
                player.method_31548().method_7394(copy);
            }
        }

        // durability_boost: repara durability_boost % da durabilidade máxima
        if (stack.method_7963()) {
            double durBoost = TalentEffectsHelper.getValue(sp, "smither", "durability_boost");
            if (durBoost > 0) {
                // The steps run in order, each on the damage the previous step left. With max
                // durability 250 and a boost of 10, the bonus is 250 × 10 × 0.01 = 25 points.
                int bonus = (int) (stack.method_7936() * durBoost * 0.01);
                int newDamage = Math.max(0, stack.method_7919() - bonus);
                stack.method_7974(newDamage);
            }
        }

        // Reforjar mestre (reforge_mastery): repara 2 × reforge_mastery % da durabilidade máxima
        if (stack.method_7963() && stack.method_7919() > 0) {
            double reforge = TalentEffectsHelper.getValue(sp, "smither", "reforge_mastery");
            if (reforge > 0) {
                // With max durability 250 and a value of 5, the repair is 250 × 5 × 0.02 = 25
                // points.
                int bonusRepair = (int) (stack.method_7936() * reforge * 0.02);
                int newDamage = Math.max(0, stack.method_7919() - bonusRepair);
                stack.method_7974(newDamage);
            }
        }
    }
}
