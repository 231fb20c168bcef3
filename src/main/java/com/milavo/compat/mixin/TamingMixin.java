package com.milavo.compat.mixin;

import com.milavo.compat.jobs.TalentEffectsHelper;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1493;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Taming Talent (tamer/animal_whisper + hunter/taming_luck)
 * Interceta interações com lobos para aplicar bônus de domesticação
 */
@Mixin(class_1493.class)
public abstract class TamingMixin {

    /**
     * Após o lobo ser interagido quando NÃO tamed, aplica chance de auto-tame
     */
    @Inject(method = "interactMob", at = @At("RETURN"))
    private void mmoncompat$tamingBonus(
            class_1657 player,
            class_1268 hand,
            CallbackInfoReturnable<class_1269> cir
    ) {
        // The client copy of the wolf is skipped, so the roll and the taming happen only once, on
        // the server.
        if (player.method_37908().method_8608()) return;
        if (!(player instanceof class_3222 sp)) return;
        if (hand != class_1268.field_5808) return;

        // This runs at RETURN, after the vanilla interaction, so a wolf tamed by this same click
        // is already tamed and gets skipped below.
        class_1493 wolf = (class_1493)(Object) this;

        // Só se o lobo ainda não foi tamed
        if (wolf.method_6181()) return;

        // animal_whisper (tamer): chance de domesticar automaticamente
        double whisperBonus = TalentEffectsHelper.getValue(sp, "tamer", "animal_whisper");
        // taming_luck (hunter): mesma chance; vale o maior dos dois
        double luckBonus    = TalentEffectsHelper.getValue(sp, "hunter", "taming_luck");

        // The two talents don't stack; the larger one is used as a percent. For example, 12 and 20
        // give a 20% chance per click.
        double chance = Math.max(whisperBonus, luckBonus);
        if (chance > 0 && Math.random() * 100 < chance) {
            wolf.method_6170(player); // Domestica o lobo
            // Broadcasts the entity status to clients so nearby players also see the hearts.
            wolf.method_37908().method_8421(wolf, (byte) 7); // Partículas de coração
            sp.method_7353(class_2561.method_43470("§a✦ Animal Whisper! Lobo domesticado com bonus!"), true);
        }
    }
}
