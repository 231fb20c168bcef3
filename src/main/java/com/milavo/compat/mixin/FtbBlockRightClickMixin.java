package com.milavo.compat.mixin;

import com.milavo.compat.guilds.DiplomacyService;
import com.milavo.compat.guilds.GuildRelationsState;

import dev.architectury.event.EventResult;
import dev.ftb.mods.ftbchunks.FTBChunks;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Diplomacia em claims do FTB Chunks, no inicio de {@code FTBChunks.blockRightClick(...)}:
 * em PAZ, bancadas no territorio sao liberadas; em GUERRA, portas e lojas
 * do territorio inimigo ficam trancadas.
 *
 * Falhas aqui nao podem derrubar o acesso normal a FTB.
 */
@Mixin(value = FTBChunks.class, remap = false)
public abstract class FtbBlockRightClickMixin {

    /**
     * require = 1 makes loading fail if blockRightClick cannot be found.
     */
    @Inject(
            method = "blockRightClick", at = @At("HEAD"),
            cancellable = true, require = 1)
    private void mmon$diplomacia(class_1657 player, class_1268 hand,
                                 class_2338 pos, class_2350 face,
                                 CallbackInfoReturnable<EventResult> cir) {
        // Throwable is caught so any failure leaves FTB Chunks' normal handling untouched.
        try {
            if (!(player instanceof class_3222 sp)) return;
            GuildRelationsState.Rel rel =
                    DiplomacyService.relationWithClaim(sp, sp.method_37908(), pos);
            // A null relation means no diplomacy rule applies, so FTB decides as usual.
            if (rel == null) return;

            class_2680 st = sp.method_37908().method_8320(pos);
            if (rel == GuildRelationsState.Rel.PAZ
                    && DiplomacyService.isBench(st)) {
                // Returning pass skips the rest of blockRightClick, so benches in the territory
                // open during peace.
                cir.setReturnValue(EventResult.pass());
            } else if (rel == GuildRelationsState.Rel.GUERRA
                    && DiplomacyService.isDoorOrShop(st)) {
                sp.method_7353(class_2561.method_43470(
                        "\u00a7c\u2694 Territ\u00f3rio inimigo: portas e lojas trancadas em guerra."), true);
                // interrupt(false) stops the interaction after warning the player.
                cir.setReturnValue(EventResult.interrupt(false));
            }
        } catch (Throwable ignored) {
            // Não alterar nem cancelar a interação se a checagem de diplomacia falhar.
        }
    }
}
