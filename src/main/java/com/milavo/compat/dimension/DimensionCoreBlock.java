package com.milavo.compat.dimension;

import com.milavo.compat.travel.ChunkPreload;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.server.MinecraftServer;

/**
 * Núcleo Dimensional.
 *
 * Ativar fora da dimensão-alvo → teleporta pra dimensão-alvo (Nether/End).
 * Ativar na dimensão-alvo → volta pro overworld. Em qualquer caso:
 *  - cria uma plataforma segura no destino quando não há chão
 *  - deixa um núcleo-espelho na chegada pra voltar de primeira
 *  - corrige as coordenadas pela escala (Nether 1:8)
 *  - carrega/gera o chunk-alvo antes de teleportar
 */
public class DimensionCoreBlock extends class_2248 {

    public enum Target { NETHER, END }

    private final Target target;

    public DimensionCoreBlock(class_4970.class_2251 settings, Target target) {
        super(settings);
        this.target = target;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world,
                                        class_2338 pos, class_1657 player, class_3965 hit) {
        // On the client the click is reported as handled without doing anything; travel only
        // happens on the server.
        if (world.method_8608()) return class_1269.field_5812;
        // If the player or world is not the server type, the click passes and nothing happens.
        if (!(player instanceof class_3222 sp) || !(world instanceof class_3218 from)) {
            return class_1269.field_5811;
        }
        travel(sp, from, pos);
        return class_1269.field_5812;
    }

    /** Calcula o alvo, pré-carrega, e teleporta. */
    private void travel(class_3222 sp, class_3218 from, class_2338 pos) {
        MinecraftServer server = from.method_8503();
        class_3218 overworld = server.method_30002();
        class_3218 alvo;
        int ax, az;

        switch (target) {
            case NETHER -> {
                class_3218 nether = server.method_3847(class_1937.field_25180);
                // When the Nether is missing, the overworld column is still preloaded, and
                // travelCarregado then stops with a message.
                if (from.method_27983() == class_1937.field_25180 || nether == null) {
                    // Nether → overworld (escala 1:8)
                    alvo = overworld; ax = pos.method_10263() * 8; az = pos.method_10260() * 8;
                } else {
                    // overworld → Nether (escala 1:8)
                    alvo = nether; ax = Math.round(pos.method_10263() / 8f); az = Math.round(pos.method_10260() / 8f);
                }
            }
            default -> { // END: travessia overworld↔End
                class_3218 end = server.method_3847(class_1937.field_25181);
                if (from.method_27983() == class_1937.field_25181 || end == null) {
                    // End → overworld, no mesmo (x,z)
                    alvo = overworld; ax = pos.method_10263(); az = pos.method_10260();
                } else {
                    // overworld → End (plataforma no spawn do End)
                    alvo = end; ax = 0; az = 0;
                }
            }
        }
        // pré-carrega o chunk-alvo antes de teleportar
        ChunkPreload.then(sp, alvo, ax, az, () -> travelCarregado(sp, from, pos));
    }

    /** Chunk-alvo já carregado+gerado (ChunkPreload): posta no destino e teleporta. */
    private void travelCarregado(class_3222 sp, class_3218 from, class_2338 pos) {
        MinecraftServer server = from.method_8503();
        class_3218 overworld = server.method_30002();
        class_3218 target;
        class_2338 landing;

        switch (this.target) {
            case NETHER -> {
                class_3218 nether = server.method_3847(class_1937.field_25180);
                // The dimension is fetched again because this runs later, after the preload.
                if (nether == null) { msg(sp, "§cO Nether não está disponível."); return; }
                if (from.method_27983() == class_1937.field_25180) {
                    target = overworld;
                    landing = surfaceSpot(overworld, pos.method_10263() * 8, pos.method_10260() * 8);
                } else {
                    target = nether;
                    landing = netherSpot(nether, Math.round(pos.method_10263() / 8f), Math.round(pos.method_10260() / 8f));
                }
            }
            default -> { // END ↔ overworld: ida na plataforma do End; volta pro chão
                class_3218 end = server.method_3847(class_1937.field_25181);
                if (end == null) { msg(sp, "§cO End não está disponível."); return; }
                if (from.method_27983() == class_1937.field_25181) {
                    // End → overworld: torna no mesmo (x,z), na superfície
                    target = overworld;
                    landing = surfaceSpot(overworld, pos.method_10263(), pos.method_10260());
                } else {
                    // overworld → End: plataforma no spawn do End
                    target = end;
                    landing = buildEndPlatform(end);
                }
            }
        }

        // The landing (platform or clearing) already exists at this point, so the player arrives
        // on prepared ground.
        placeReturnCore(target, landing);
        from.method_8396(null, pos, class_3417.field_14716, class_3419.field_15245, 0.4f, 1.2f);
        // The +0.5 centres the player in the column. The y value is the landing block itself,
        // which is the free block above the floor.
        sp.method_14251(target, landing.method_10263() + 0.5, landing.method_10264(), landing.method_10260() + 0.5,
                sp.method_36454(), sp.method_36455());
        target.method_8396(null, landing, class_3417.field_14716, class_3419.field_15245, 0.4f, 1.2f);
        target.method_14199(class_2398.field_11214,
                landing.method_10263() + 0.5, landing.method_10264() + 1, landing.method_10260() + 0.5,
                40, 0.4, 0.8, 0.4, 0.05);
    }

    /** Ponto na superfície; sem chão (void) cria uma plataforma. */
    private static class_2338 surfaceSpot(class_3218 w, int x, int z) {
        // If the height is at or below the world bottom, the column has no ground, and a platform
        // is built at y 64 instead.
        int y = w.method_8624(class_2902.class_2903.field_13197, x, z);
        if (y <= w.method_31607()) return platform(w, x, 64, z); // void → cria plataforma
        return new class_2338(x, y, z);
    }

    /** Coluna segura no Nether: chão sólido com ar em cima, senão plataforma de obsidiana. */
    private static class_2338 netherSpot(class_3218 w, int x, int z) {
        class_2338.class_2339 m = new class_2338.class_2339();
        // The scan runs bottom-up from 32 to 100. The first solid floor with two free blocks above
        // wins, and the player lands one block above that floor.
        for (int y = 32; y <= 100; y++) {
            if (w.method_8320(m.method_10103(x, y, z)).method_26212(w, m)
                    && w.method_8320(m.method_10103(x, y + 1, z)).method_26215()
                    && w.method_8320(m.method_10103(x, y + 2, z)).method_26215()) {
                return new class_2338(x, y + 1, z);
            }
        }
        // Reached when no column in 32..100 qualifies.
        return platform(w, x, 72, z); // sem chão → plataforma de obsidiana
    }

    /**
     * Plataforma FIXA 5x5 de obsidiana no ponto de spawn do End, com uma clareira
     * de 3 de altura em cima. Fixa: consistente = fácil achar de volta.
     */
    private static class_2338 buildEndPlatform(class_3218 end) {
        class_2338 c = class_3218.field_25144; // ponto de spawn do End
        // The platform is rebuilt at the same spot on every trip. The floor is overwritten and the
        // 3-high space cleared, so repeating it changes nothing new.
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
            end.method_8501(c.method_10069(dx, -1, dz), class_2246.field_10540.method_9564()); // chão firme
            for (int dy = 0; dy < 3; dy++) {                                                    // clareira de 3 de altura
                class_2338 p = c.method_10069(dx, dy, dz);
                if (!end.method_8320(p).method_26215()) end.method_8501(p, class_2246.field_10124.method_9564());
            }
        }
        return c; // o jogador chega DENTRO dessa clareira
    }

    /** Plataforma 3x3 de segurança no void (chão de obsidiana). Devolve o topo. */
    private static class_2338 platform(class_3218 w, int x, int y, int z) {
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) {
                // The floor goes one block below y, so the returned position is inside the cleared
                // space. Whatever was there before is overwritten.
                w.method_8501(new class_2338(x + dx, y - 1, z + dz), class_2246.field_10540.method_9564());
                for (int dy = 0; dy < 3; dy++) {
                    class_2338 p = new class_2338(x + dx, y + dy, z + dz);
                    if (!w.method_8320(p).method_26215()) w.method_8501(p, class_2246.field_10124.method_9564());
                }
            }
        return new class_2338(x, y, z);
    }

    /** Núcleo-espelho na chegada pra voltar de primeira (só se não houver um perto). */
    private void placeReturnCore(class_3218 w, class_2338 landing) {
        class_2338.class_2339 m = new class_2338.class_2339();
        // Scans a 17x9x17 box around the landing. The check is against this exact block, so a
        // Nether core never suppresses an End core.
        for (int dx = -8; dx <= 8; dx++)
            for (int dy = -4; dy <= 4; dy++)
                for (int dz = -8; dz <= 8; dz++) {
                    if (w.method_8320(m.method_10103(landing.method_10263() + dx, landing.method_10264() + dy,
                            landing.method_10260() + dz)).method_26204() == this) return; // já existe um perto
                }
        // Tries north, east, south, then west. A spot needs to be replaceable and have solid
        // ground below it.
        for (class_2350 d : new class_2350[]{class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039}) {
            class_2338 p = landing.method_10093(d);
            if (w.method_8320(p).method_45474()
                    && w.method_8320(p.method_10074()).method_26212(w, p.method_10074())) {
                w.method_8501(p, method_9564());
                return;
            }
        }
        // Last resort: the floor under the landing, only if it is replaceable. Otherwise no core
        // is placed.
        class_2338 below = landing.method_10074();
        if (w.method_8320(below).method_45474()) w.method_8501(below, method_9564());
    }

    private static void msg(class_3222 sp, String s) {
        sp.method_7353(class_2561.method_43470(s), true);
    }
}
