package com.milavo.compat.mixin;

import com.milavo.compat.claims.BuilderContracts;
import com.milavo.compat.claims.PersonalClaimsState;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.api.FTBChunksProperties;
import dev.ftb.mods.ftbchunks.data.ChunkTeamDataImpl;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.property.PrivacyProperty;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Confiança na BASE PESSOAL: no {@code ChunkTeamDataImpl.canPlayerUse}, libera o
 * uso para jogadores confiados pelo dono de um team pessoal, e libera
 * {@code BLOCK_EDIT_MODE} para jogadores contratados para construir na base de
 * uma party. Confiança e contrato são sempre por UUID do jogador.
 */
@Mixin(value = ChunkTeamDataImpl.class, remap = false)
public abstract class ClaimTrustMixin {
    /**
     * Runs at HEAD and only ever forces true. Returning without setting a value leaves the
     * decision to the normal FTB Chunks check. require = 1 makes a missing target fail at load
     * instead of silently dropping trust.
     */
    @Inject(method = "canPlayerUse", at = @At("HEAD"), cancellable = true,
            require = 1)
    private void mmon$confiados(class_3222 player, PrivacyProperty property,
                                CallbackInfoReturnable<Boolean> cir) {
        try {
            ChunkTeamData self = (ChunkTeamData) (Object) this;
            Team team = self.getTeam();
            // Teams that are not player teams, or a null player, exit here and keep the default
            // check.
            if (team == null || !team.isPlayerTeam() || player == null) return;
            // Personal trust grants every privacy property, not only block editing, and ends the
            // check at once.
            if (PersonalClaimsState.get(player.method_5682()).confia(team.getId(), player.method_5667())) {
                cir.setReturnValue(true);
                return;
            }
            // Contrato de construção: SÓ BLOCK_EDIT_MODE, e SÓ na base de
            // uma party — libera o jogador contratado por ela.
            if (team.isPartyTeam()
                    && property == FTBChunksProperties.BLOCK_EDIT_MODE
                    && BuilderContracts.get(player.method_5682())
                        .contratado(team.getId(), player.method_5667())) {
                cir.setReturnValue(true);
            }
        } catch (Throwable ignored) {
            // Em caso de erro, vale a verificação normal do FTB Chunks.
        }
    }
}
