package com.milavo.compat.mixin;

import com.milavo.compat.guilds.DiplomacyService;
import com.milavo.compat.guilds.GuildRelationsState;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** PvP peace enforcement: cancels damage between two players who are in PEACE relation.
 * Other relations are unaffected (vanilla PvP allowed). */
@Mixin(class_1309.class)
public abstract class PvpPeaceMixin {
    /**
     * Setting the return value at HEAD returns false before any vanilla damage handling runs.
     */
    @Inject(method = "damage", at = @At("HEAD"), cancellable = true)
    private void mmon$pazSemPvp(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        class_1309 self = (class_1309)(Object)this;
        if (!(self instanceof class_3222 vitima)) return;
        // Damage with no player attacker, and self-inflicted damage, pass through.
        if (!(source.method_5529() instanceof class_3222 atacante) || atacante == vitima) return;
        // Only PAZ blocks damage. Every other relation keeps vanilla behaviour.
        if (DiplomacyService.relation(atacante, vitima) == GuildRelationsState.Rel.PAZ)
            cir.setReturnValue(false); // sem dano EM QUALQUER CASO
    }
}
