/*
 * Every 20 server ticks, checks each online player and warns those in an Overworld ocean biome
 * (radial biomes on) farther than 60% of the border radius from the border center. The first check
 * that finds them there sends a title, subtitle and sound and stores the wall-clock time in
 * NO_MAR. Later checks send an actionbar line once at least 5 s have passed. Leaving the ocean or
 * the Overworld, or turning radial biomes off, drops the entry, so the next entry shows the title
 * again.
 */
package com.milavo.compat.foods;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_6908;

/**
 * Avisa quem está num oceano do Overworld (com biomas radiais ligados) além de
 * 60% do raio da borda do mundo: título na primeira vez e aviso na actionbar a
 * cada ~5 s enquanto continuar lá.
 */
public final class WorldEdgeWarning {

    private WorldEdgeWarning() {}

    /**
     * Measured in server ticks, so with the normal 20 ticks per second a check runs about once a
     * second.
     */
    private static final int INTERVALO = 20;
    /**
     * Wall-clock milliseconds, checked only on the INTERVALO ticks. The actionbar therefore
     * repeats on the first check at or after 5000 ms, roughly every 5–6 s.
     */
    private static final long ACTIONBAR_MS = 5_000;

    /**
     * Maps a player UUID to the time of their last warning. A present key means the title was
     * already shown. It is touched only inside the tick callback.
     */
    private static final Map<UUID, Long> NO_MAR = new HashMap<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (server.method_3780() % INTERVALO != 0) return;
            for (class_3222 jogador : server.method_3760().method_14571()) {
                class_3218 mundo = jogador.method_51469();
                if (mundo.method_27983() != class_1937.field_25179 || !BiomeTiers.radialEnabled()) {
                    NO_MAR.remove(jogador.method_5667());
                    continue;
                }
                boolean mar = noMarDaBorda(mundo, jogador);
                Long ultimo = NO_MAR.get(jogador.method_5667());
                if (!mar) {
                    NO_MAR.remove(jogador.method_5667());
                    continue;
                }
                long agora = System.currentTimeMillis();
                if (ultimo == null) {
                    titulo(jogador);
                    NO_MAR.put(jogador.method_5667(), agora);
                } else if (agora - ultimo >= ACTIONBAR_MS) {
                    jogador.method_7353(
                            class_2561.method_43470("⚠ Além daqui é só a borda do mundo — o mapa disponível ficou pra trás.")
                                    .method_27692(class_124.field_1065), true);
                    NO_MAR.put(jogador.method_5667(), agora);
                }
            }
        });
    }

    private static boolean noMarDaBorda(class_3218 mundo, class_3222 jogador) {
        var biome = mundo.method_23753(jogador.method_24515());
        // Counts as ocean through either tag, or through a registry path containing "ocean", so a
        // biome such as "deep_cold_ocean" matches even without the tags.
        boolean oceano = biome.method_40220(class_6908.field_36509)
                || biome.method_40220(class_6908.field_36508)
                || biome.method_40230().map(k -> k.method_29177().method_12832().contains("ocean")).orElse(false);
        if (!oceano) return false;
        // The border size is a diameter. A size of 20000 gives radius 10000, so the warning starts
        // 6000 blocks from the center, measured as a straight-line distance.
        double raioBorder = mundo.method_8621().method_11965() / 2.0;
        double dx = jogador.method_23317() - mundo.method_8621().method_11964();
        double dz = jogador.method_23321() - mundo.method_8621().method_11980();
        return Math.sqrt(dx * dx + dz * dz) > raioBorder * 0.6;
    }

    private static void titulo(class_3222 jogador) {
        // Fade timings (in 10, stay 60, out 20 ticks) are sent before the title and subtitle text
        // they apply to.
        jogador.field_13987.method_14364(new class_5905(10, 60, 20));
        jogador.field_13987.method_14364(new class_5904(
                class_2561.method_43470("⚠ Fim do mapa").method_27695(class_124.field_1065, class_124.field_1067)));
        jogador.field_13987.method_14364(new class_5903(
                class_2561.method_43470("Você está saindo da área disponível — a borda do mundo fica logo à frente.")
                        .method_27692(class_124.field_1054)));
        jogador.method_17356(class_3417.field_14624.comp_349(),
                class_3419.field_15250, 1.0F, 0.6F);
    }
}
