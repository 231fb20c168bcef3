package com.milavo.compat.mixin;

import com.milavo.compat.jobs.ModIscas;
import com.milavo.compat.jobs.TalentEffectsHelper;
import com.milavo.compat.trinkets.TrinketEffects;
import com.milavo.compat.weapons.MaterialAptitude;
import com.milavo.compat.weapons.MaterialTier;

import net.minecraft.class_1536;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * No fim de cada tick do bobber (so servidor), enquanto o contador field_7174
 * estiver ativo, subtrai ticks extras conforme talento, isca, trinket e vara
 * customizada de aptidao B. O contador nunca cai abaixo de 1.
 */
@Mixin(class_1536.class)
public abstract class FishingTimerMixin {

    @Shadow private int field_7173;
    @Shadow private int field_7174;

    @Shadow public abstract class_1657 method_6947();

    @Inject(method = "tick", at = @At("TAIL"))
    private void mmoncompat$reduceWaitTime(CallbackInfo ci) {
        class_1536 self = (class_1536) (Object) this;
        // The wait is only shortened on the server.
        if (self.method_37908().method_8608()) return; // so servidor
        if (!(this.method_6947() instanceof class_3222 player)) return;
        // A counter of zero or less means no wait is running, so nothing is subtracted.
        if (this.field_7174 <= 0) return;

        double patience = TalentEffectsHelper.getValue(player, "fisherman", "patience");
        if (patience > 0) {
            // Truncated, so patience below 10 does nothing and 25 removes 2 ticks per tick.
            int extra = (int) (patience * 0.1);
            if (extra > 0) this.field_7174 = Math.max(1, this.field_7174 - extra);
        }

        // Isca de tipo 0 na offhand acelera a fisgada.
        ModIscas.IscaItem isca = ModIscas.naOffhand(player);
        if (isca != null && isca.kind == 0) {
            // Every reduction clamps at 1, so this hook never drives the counter to 0 or below by
            // itself.
            this.field_7174 = Math.max(1, this.field_7174 - 3);
        }

        // Trinket Relogio do Pescador: um tick extra por tick.
        if (TrinketEffects.has(player, "relogio_pescador")) {
            this.field_7174 = Math.max(1, this.field_7174 - 1);
        }

        // Vara customizada de aptidao B: reducao extra conforme o tier.
        for (class_1799 rod : new class_1799[]{
                player.method_6047(), player.method_6079()}) {
            class_2960 id = class_7923.field_41178.method_10221(rod.method_7909());
            if ("mmon-compat".equals(id.method_12836()) && id.method_12832().endsWith("_fishing_rod")
                    && MaterialAptitude.letterOfStack(rod) == 'B') {
                int t = MaterialTier.tierOf(rod);
                // Removes 1 + tier/3 using integer division: tier 0 gives 1, tier 3 gives 2, tier
                // 10 gives 4. Negative tiers count as 0.
                this.field_7174 = Math.max(1, this.field_7174 - (1 + Math.max(0, t) / 3));
                // Only one rod counts even if both hands hold one; the main hand is checked first.
                break;
            }
        }
    }

}
