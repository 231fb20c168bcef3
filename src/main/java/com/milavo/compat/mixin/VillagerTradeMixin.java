package com.milavo.compat.mixin;

import com.milavo.compat.jobs.JobXpHandler;
import com.milavo.compat.jobs.TalentEffectsHelper;
import com.milavo.compat.market.VillageTrades;

import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Jobs: dispara XP ao comerciar com aldeões.
 * Também aplica os talents de merchant (haggler, bulk_deal, golden_touch) no comércio.
 */
@Mixin(class_1646.class)
public abstract class VillagerTradeMixin {

    // Special price each offer was left at after the haggler reduction was applied.
    private final Map<class_1914, Integer> mmoncompat$haggledPrices = new IdentityHashMap<>();

    /**
     * Runs at HEAD for every completed trade, before vanilla's own post-trade handling.
     */
    @Inject(method = "afterUsing", at = @At("HEAD"))
    private void mmoncompat$onTrade(class_1914 offer, CallbackInfo ci) {
        class_1646 self = (class_1646)(Object)this;
        // Trades without a server-player customer get no XP, shop processing or talents.
        if (!(self.method_8257() instanceof class_3222 player)) return;

        int villagerLevel = self.method_7231().method_16925();
        JobXpHandler.handleVillagerTrade(player, villagerLevel);

        // Loja ativa: processa a troca concluída
        VillageTrades.aposTroca(player, self);

        // Haggler (merchant): reduz o preço especial da oferta em X% da quantidade cobrada
        double hagglerDiscount = TalentEffectsHelper.getValue(player, "merchant", "haggler");
        if (hagglerDiscount > 0) {
            // The talent is a percent of the first buy item's count, truncated. For example, 32
            // items at 10% gives 3 less; 5 items at 10% gives 0, so nothing changes.
            int reduction = (int)(offer.method_8246().method_7947() * hagglerDiscount * 0.01);
            Integer haggledPrice = mmoncompat$haggledPrices.get(offer);
            if (reduction > 0 && (haggledPrice == null || haggledPrice != offer.method_19277())) {
                offer.method_19273(offer.method_19277() - reduction);
                mmoncompat$haggledPrices.put(offer, offer.method_19277());
            }
        }

        // bulk_deal: chance de receber item extra ao comprar itens com stack
        if (TalentEffectsHelper.rollChance(player, "merchant", "bulk_deal")) {
            class_1799 sell = offer.method_8250();
            // The extra copy has count 1. No bonus is given for an empty sell item or one already
            // at max stack size, such as a 64-stack sale.
            if (!sell.method_7960() && sell.method_7947() < sell.method_7914()) {
                player.method_31548().method_7394(sell.method_46651(1));
                player.method_7353(class_2561.method_43470("§a✦ Bulk Deal! +1 item extra!"), true);
            }
        }

        // golden_touch: chance de receber esmeraldas extras
        if (TalentEffectsHelper.rollChance(player, "merchant", "golden_touch")) {
            // bônus em esmeraldas baseado no valor do % do talent
            int bonus = Math.max(1, (int)(TalentEffectsHelper.getValue(player, "merchant", "golden_touch") * 0.1));
            player.method_31548().method_7394(new class_1799(class_1802.field_8687, bonus));
            player.method_7353(class_2561.method_43470("§a✦ Golden Touch! +" + bonus + " esmeraldas!"), true);
        }
    }
}
