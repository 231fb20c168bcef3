package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;

import java.util.List;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1439;
import net.minecraft.class_1646;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3708;
import net.minecraft.class_7923;

/**
 * Protege baús/barris dentro de vilas: usar um baú ou barril da vila (não colocado por jogador) faz os
 * golems de ferro próximos se voltarem contra o jogador. A interação em si não é cancelada. Os golems
 * ficam com raiva do jogador e passam a tê-lo como alvo.
 */
public final class VillageChestGuard {
    private VillageChestGuard() {}

    public static void register() {
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            // Client-side calls and non-server players pass untouched. PASS lets normal use
            // handling continue.
            if (world.method_8608() || !(player instanceof class_3222 sp)) return class_1269.field_5811;
            if (!(world instanceof class_3218 sw)) return class_1269.field_5811;
            class_2338 pos = hit.method_17777();
            class_2680 state = sw.method_8320(pos);
            // Only the two container block types checked here are guarded. Every other block
            // passes.
            if (!(state.method_26204() instanceof class_2281) && !(state.method_26204() instanceof class_3708)) return class_1269.field_5811;
            // Ignora blocos colocados por jogador e baús sem aldeão vivo por perto.
            if (PlacedBlockTracker.wasPlaced(sw, pos, class_7923.field_41175.method_10206(state.method_26204()))) return class_1269.field_5811;
            // The box grows 24 blocks in every direction, so this is a cube, not a sphere. Only
            // living villagers count.
            boolean vilageiro = !sw.method_8390(class_1646.class, new class_238(pos).method_1014(24.0), class_1309::method_5805).isEmpty();
            if (!vilageiro) return class_1269.field_5811;
            // Todos os golems de ferro vivos num raio de 32 blocos passam a atacar o jogador.
            List<class_1439> golens = sw.method_8390(class_1439.class, new class_238(pos).method_1014(32.0),
                    g -> g.method_5805() && !g.method_6496());
            if (!golens.isEmpty()) {
                for (class_1439 g : golens) {
                    // Sets both the anger target (by UUID) and the current attack target on each
                    // golem.
                    g.method_29513(sp.method_5667());
                    g.method_5980(sp);
                }
                // Overlay message, shown only when at least one golem reacted.
                sp.method_7353(class_2561.method_43470("§c⚠ O golem da vila não gostou de você mexer nos baús!"), true);
            }
            return class_1269.field_5811; // não cancela: o baú abre normalmente
        });
        com.milavo.compat.MMONCompat.LOGGER.info("[MMON] Golem anti-saque de vila registrado");
    }
}
