package com.milavo.compat.jobs.client;

import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Aviso transitório no topo da tela enquanto uma GUI está aberta, para dar
 * feedback persistente de alguns segundos.
 *
 * <p>Fluxo: servidor chama {@link #send} → pacote S2C UiBanner; cliente chama
 * {@link #show} → o render registrado em {@link #registerClient} desenha o texto
 * por {@value #MS} ms.
 */
public final class UiBannerOverlay {
    private UiBannerOverlay() {
    }

    /** Dispara o aviso persistente nesse jogador. */
    public static void send(class_3222 p, String msg) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(msg);
        ServerPlayNetworking.send(p, new MmonPayloads.UiBanner(MmonPayloads.toBytes(buf)));
    }

    /**
     * The banner state is static, so only one banner exists at a time. Each show() replaces the
     * text and restarts the 3000 ms timer.
     */
    private static final long MS = 3000;
    private static String text = null;
    private static long expiry = 0;

    /** Mostra o aviso só se houver uma tela aberta (o desenho acontece no render da tela). */
    public static void show(String msg) {
        class_310 mc = class_310.method_1551();
        // With no screen open, the message is dropped, not queued.
        if (mc.field_1755 == null) {
            return;
        }
        text = msg;
        expiry = System.currentTimeMillis() + MS;
    }

    public static void registerClient() {
        // The listener is hooked to each screen as it initialises, so the banner draws over any
        // open GUI.
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) ->
                ScreenEvents.afterRender(screen).register((scr, ctx, mx, my, delta) -> render(scr, ctx)));
    }

    private static void render(class_437 screen, class_332 ctx) {
        if (text == null) {
            return;
        }
        long left = expiry - System.currentTimeMillis();
        if (left <= 0) {
            // Clearing the text on expiry lets later frames return early.
            text = null;
            return;
        }
        class_327 tr = class_310.method_1551().field_1772;
        // This adds 8 px of padding on each side; the text is drawn at x+8.
        int w = tr.method_1727(text) + 16;
        int h = 18;
        int x = (screen.field_22789 - w) / 2;
        int y = 6;
        // Fades over the last 500 ms. For example, 250 ms left gives alpha 127.
        int alpha = left < 500 ? (int) (255 * left / 500) : 255; // fade final
        ctx.method_25294(x, y, x + w, y + h, (alpha << 24) | 0x301010);
        ctx.method_49601(x, y, w, h, (alpha << 24) | 0xC04040);
        ctx.method_27535(tr, class_2561.method_43470(text), x + 8, y + 5, (alpha << 24) | 0xFFFFFF);
    }
}
