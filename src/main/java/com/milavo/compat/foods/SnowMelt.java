package com.milavo.compat.foods;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;
import net.minecraft.class_6908;

/**
 * Derretimento ao redor dos jogadores no Overworld, nas estações do Seasons
 * fora do inverno:
 *
 * <ul>
 *   <li>camada de neve → ar;</li>
 *   <li>gelo → água;</li>
 *   <li>bloco de neve → camada de neve.</li>
 * </ul>
 *
 * Busca o bloco do topo de cada coluna pelo heightmap. Amostragem: 24 colunas
 * aleatórias dentro de 48 blocos, a cada 20 ticks.
 */
public final class SnowMelt {
    private SnowMelt() {}

    /** Raio do regime de derretimento ao redor do jogador. */
    private static final int RAIO = 48;
    /** Intervalo entre varridas (ticks). */
    private static final int INTERVALO = 20;
    /** Colunas amostradas por varrida. */
    private static final int AMOSTRAS = 24;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Runs only on ticks that are multiples of 20.
            if (server.method_3780() % INTERVALO != 0) return;
            for (class_3222 player : server.method_3760().method_14571()) {
                class_3218 world = player.method_51469();
                if (world.method_27983() != class_1937.field_25179) continue;
                String estacao = SeasonsCompat.currentSeason(world);
                // An empty season (Seasons absent) and WINTER both skip melting.
                if (estacao.isEmpty() || "WINTER".equals(estacao)) continue;
                derrete(world, player.method_24515());
            }
        });
    }

    private static void derrete(class_3218 world, class_2338 centro) {
        class_5819 random = world.method_8409();
        for (int i = 0; i < AMOSTRAS; i++) {
            // nextInt(97) - 48 gives an offset from −48 to 48 inclusive on each axis.
            int x = centro.method_10263() + random.method_43048(RAIO * 2 + 1) - RAIO;
            int z = centro.method_10260() + random.method_43048(RAIO * 2 + 1) - RAIO;
            // Chunk coordinates via >> 4. Unloaded chunks are skipped, so sampling never forces a
            // load.
            if (!world.method_8393(x >> 4, z >> 4)) continue;
            // The heightmap gives the first free y above the column, so y - 1 is its top block,
            // unless a thin snow layer (skipped by the heightmap) sits at y itself.
            int y = world.method_8624(class_2902.class_2903.field_13197, x, z);
            class_2338 pos = new class_2338(x, y, z);
            if (!world.method_8320(pos).method_27852(class_2246.field_10477)) pos = pos.method_10074();
            // Pula biomas da tag e biomas frios (temperatura base < 0.15).
            var bioma = world.method_23753(pos);
            if (bioma.method_40220(class_6908.field_36515)
                    || bioma.comp_349().method_8712() < 0.15f) continue;
            class_2680 estado = world.method_8320(pos);
            // The state is read once, so each hit moves one step: a full snow block becomes a
            // layer now and air only on a later hit.
            if (estado.method_27852(class_2246.field_10477)) {
                world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
            } else if (estado.method_27852(class_2246.field_10295) || estado.method_27852(class_2246.field_10110)) {
                world.method_8652(pos, class_2246.field_10382.method_9564(), 3);
            } else if (estado.method_27852(class_2246.field_10491)) {
                world.method_8652(pos, class_2246.field_10477.method_9564(), 3);
            }
        }
    }
}
