package com.milavo.compat.foods;

import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_2540;
import net.minecraft.class_3222;

/**
 * Números de dano flutuantes por jogador: quem causou e quem recebeu o dano
 * recebem um payload com valor, posição, tipo de dano e flags (crítico/recebido).
 */
public final class DamageNumbers {
    private DamageNumbers() {}

    public static void register() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register((victim, source, baseDmg, dmgTaken, blocked) -> {
            // Damage at or below 0.05 shows no number, and only the server sends payloads.
            if (dmgTaken <= 0.05f || victim == null || victim.method_37908().method_8608()) return;

            byte tipo = (byte) DamageKinds.fromSource(source).ordinal();
            // Crítico = atacante em queda (distância de queda > 0 e fora do chão).
            boolean crit = source.method_5529() instanceof class_1309 att
                    && att.field_6017 > 0f && !att.method_24828();

            // Atacante: dano causado
            if (source.method_5529() instanceof class_3222 atacante && atacante != victim) {
                envia(atacante, victim, dmgTaken, tipo, crit, false);
            }
            // Vítima: dano recebido
            if (victim instanceof class_3222 alvo) {
                envia(alvo, victim, dmgTaken, tipo, false, true);
            }
        });
    }

    private static void envia(class_3222 para, class_1309 onde, float dano, byte tipo, boolean crit, boolean recebido) {
        // Players whose client cannot receive this payload are skipped.
        if (!ServerPlayNetworking.canSend(para, MmonPayloads.DamageNumber.ID)) return;
        class_2540 buf = PacketByteBufs.create();
        // Write order is the wire format: float damage, three doubles x/y/z, type byte, flags
        // byte. The client reader must read in the same order.
        buf.method_52941(dano);
        buf.method_52940(onde.method_23317());
        buf.method_52940(onde.method_23323(1.1));
        buf.method_52940(onde.method_23321());
        buf.method_52997(tipo);
        // Bit 0 marks crit and bit 1 marks received. The victim's copy never sets the crit bit.
        buf.method_52997((crit ? 1 : 0) | (recebido ? 2 : 0));
        ServerPlayNetworking.send(para, new MmonPayloads.DamageNumber(MmonPayloads.toBytes(buf)));
    }

    /** Tipo de dano da origem, pra uso em outros pontos. */
    public static DamageKinds.Kind tipoDe(class_1282 s) {
        return DamageKinds.fromSource(s);
    }
}
