package com.milavo.compat.wallet;

import java.time.LocalDate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Gemas por tempo jogado: a cada minuto online o minuto conta no
 * dia do jogador; a cada {@link #MINUTOS_POR_GEMA} minutos sai 1 Gema, até
 * {@link #MAX_GEMAS_DIA} por dia. O dia vira à meia-noite do servidor e zera
 * a contagem. Tudo fica na {@link WalletData} (playtimeDia/Minutos/GemasHoje).
 */
public final class PlaytimeGemas {

    private PlaytimeGemas() {}

    /** Minutos jogados no dia por gema. */
    private static final int MINUTOS_POR_GEMA = 60;
    /** Teto de gemas de playtime por dia. */
    private static final int MAX_GEMAS_DIA = 3;
    private static final int TICKS_POR_MINUTO = 1200;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (server.method_3780() % TICKS_POR_MINUTO != 0) return;
            WalletState state = WalletState.get(server);
            String hoje = LocalDate.now().toString();
            boolean mudou = false;
            for (class_3222 p : server.method_3760().method_14571()) {
                WalletData w = state.getWallet(p);
                if (!hoje.equals(w.playtimeDia)) {
                    w.playtimeDia = hoje;
                    w.playtimeMinutos = 0;
                    w.playtimeGemasHoje = 0;
                }
                w.playtimeMinutos++;
                mudou = true;
                if (w.playtimeGemasHoje < MAX_GEMAS_DIA && w.playtimeMinutos % MINUTOS_POR_GEMA == 0) {
                    w.addGemas(1);
                    w.playtimeGemasHoje++;
                    EconomyTelemetry.log(p, "playtime", 1);
                    WalletNetworking.sendSync(p);
                    p.method_7353(class_2561.method_43470("§d◆ +1 Gema por tempo jogado §7("
                            + w.playtimeGemasHoje + "/" + MAX_GEMAS_DIA + " hoje)"), false);
                }
            }
            if (mudou) state.method_80();
        });
    }
}
