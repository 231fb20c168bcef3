package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_2302;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_7045;
import net.minecraft.class_7923;

/**
 * Protege as vilas: o jogador pode USAR tudo lá dentro (baús, portas, bancadas), mas NÃO pode QUEBRAR.
 * Jogadores no criativo, OP (nível 2+) e blocos colocados por jogadores passam livres; fora de uma
 * estrutura de vila nada muda.
 */
public final class VillageProtection {
    private VillageProtection() {}

    public static void register() {
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, be) -> {
            // Only the server-side world decides. The client always allows the break.
            if (world.method_8608() || !(world instanceof class_3218 sw)) return true;
            if (!(player instanceof class_3222 sp)) return true;
            // Creative players and permission level 2 or higher bypass every check.
            if (sp.method_7337() || sp.method_5687(2)) return true;
            // Plantações e blocos de algumas tags podem ser quebrados livremente.
            if (state.method_26204() instanceof class_2302) return true;
            if (state.method_26164(class_3481.field_20341)) return true;
            if (state.method_26164(class_3481.field_20339)) return true;
            if (state.method_26164(class_3481.field_15462)) return true;
            if (state.method_26164(class_3481.field_15503)) return true;
            if (PlacedBlockTracker.wasPlaced(sw, pos, class_7923.field_41175.method_10206(state.method_26204()))) return true; // bloco colocado por jogador
            // Outside a village structure the break is always allowed.
            if (!sw.method_27056().method_57560(pos, class_7045.field_37045).method_16657()) return true;
            sp.method_7353(class_2561.method_43470("§c⛔ A vila é protegida: use portas e baús à vontade, mas não quebre nada."), true);
            // Returning false cancels the break.
            return false;
        });
        com.milavo.compat.MMONCompat.LOGGER.info("[MMON] Proteção de vila registrada (quebra negada, interação livre)");
    }
}
