package com.milavo.compat.mixin;

import com.milavo.compat.guilds.GuildBuffs;
import com.milavo.compat.jobs.ClassStatsConfig;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Multiplicadores de DANO das stats de classe e dos buffs de guilda, aplicados
 * quando o atacante é um jogador. Dano de magia/habilidade não é multiplicado.
 */
@Mixin(class_1309.class)
public class ClassStatsDamageMixin {
    /**
     * argsOnly with ordinal = 0 selects the first float parameter, the incoming amount, before the
     * vanilla body runs.
     */
    @ModifyVariable(method = "damage",
                    at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float mmon$classDamageMult(float amount, class_1282 source) {
        if (amount <= 0f || source == null) return amount;
        if (!(source.method_5529() instanceof class_3222 attacker)) return amount;
        // A player hitting themselves is never amplified, so the class and guild multipliers are
        // skipped.
        if ((Object) this == attacker) return amount; // auto-dano: ninguém amplifica
        // Habilidade/magia NÃO escala nos pilares; a amplificação fica só no
        // melee/projétil. O tipo é identificado pelo msgId do damage type.
        String msg = source.method_48792().comp_1242();
        // This catches the exact ids and also any id containing "spell" or "magic", so modded
        // spell types are skipped by name.
        if (msg.equals("magic") || msg.equals("indirectMagic")
                || msg.contains("spell") || msg.contains("magic")) return amount;
        float mult = ClassStatsConfig.damageMult(attacker);
        // Bonificação de guilda contra o alvo atingido.
        mult *= GuildBuffs
                .damageMult(attacker, (class_1309) (Object) this);
        return mult == 1f ? amount : amount * mult;
    }
}
