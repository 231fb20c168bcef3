package com.milavo.compat.mixin;

import com.milavo.compat.jobs.JokerMinions;
import com.milavo.compat.weapons.EnchantHelper;
import com.milavo.compat.weapons.WoodEffects;

import java.util.UUID;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** setTarget filters: Joker minions, invoker allies, Firme em Madeira and Véu (armor enchant). */
@Mixin(class_1308.class)
public class EnchantVeilMixin {

    /** Joker: a minion never targets the player who owns it. */
    @Inject(method = "setTarget", at = @At("HEAD"), cancellable = true, require = 0)
    private void mmoncompat$jokerMinionNoOwner(class_1309 target, CallbackInfo ci) {
        // Null means the target is being cleared, which none of the four filters ever blocks.
        if (target == null) return;
        class_1308 self = (class_1308) (Object) this;
        UUID owner = JokerMinions.ownerOf(self.method_5667());
        // Owners are matched by UUID, so a minion is still kept off its owner after the owner
        // relogs.
        if (owner != null && owner.equals(target.method_5667())) {
            ci.cancel();
        }
    }

    /** Invocador: aliados do invocador nao atacam jogadores nem outros aliados. */
    @Inject(method = "setTarget", at = @At("HEAD"), cancellable = true, require = 0)
    private void mmoncompat$invokerAllyNoPlayers(class_1309 target, CallbackInfo ci) {
        if (target == null) return;
        class_1308 self = (class_1308) (Object) this;
        boolean selfAlly = false;
        // Any tag starting with "mmoni." marks the mob as an invoker ally, whatever follows the
        // prefix.
        for (String tag : self.method_5752()) {
            if (tag.startsWith("mmoni.")) { selfAlly = true; break; }
        }
        if (!selfAlly) return;
        // Allies never take any player as a target, owner or not.
        if (target instanceof class_3222) {
            ci.cancel();
            return;
        }
        // The same tag prefix on the target marks it as another ally, so allies never fight each
        // other.
        for (String tag : target.method_5752()) {
            if (tag.startsWith("mmoni.")) { ci.cancel(); return; }
        }
    }

    /** Firme em Madeira: mobs not locked onto the player. */
    @Inject(method = "setTarget", at = @At("HEAD"), cancellable = true, require = 0)
    private void mmoncompat$firmeNoTarget(class_1309 target, CallbackInfo ci) {
        if (target instanceof class_3222 p
            && WoodEffects.noTargetActive(p)) {
            ci.cancel();
        }
    }

    @Inject(method = "setTarget", at = @At("HEAD"), cancellable = true, require = 0)
    private void mmoncompat$veil(class_1309 target, CallbackInfo ci) {
        // This check applies only to player targets. A null target fails the instanceof and passes
        // through.
        if (!(target instanceof class_3222 player)) return;

        // Véu reduz a distancia maxima de deteccao dos mobs: em vez de cancelar
        // o setTarget em si, so o cancela quando o jogador esta alem do alcance
        // reduzido deste mob especifico.
        double veu = 0.0;
        for (class_1799 stack : player.method_5661()) {
            double m = EnchantHelper.magnitude(stack, "veu", 0.5);
            // Only the strongest Véu among the worn pieces applies; magnitudes do not add up.
            veu = Math.max(veu, m);
        }
        if (veu <= 0.0) return;

        class_1308 self = (class_1308) (Object) this;
        // The mob's attribute scaled by (1 - veu). With 16 and veu 0.5 the reach is 8 blocks.
        double range = self.method_45325(class_5134.field_23717) * (1.0 - veu);
        // Squared distance against squared range avoids a square root: 8 blocks compares against
        // 64.
        if (self.method_5858(player) > range * range) {
            ci.cancel();
        }
    }
}
