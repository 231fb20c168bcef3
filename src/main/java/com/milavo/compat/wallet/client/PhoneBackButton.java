package com.milavo.compat.wallet.client;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Botão "◀ Phone" no canto superior esquerdo pra voltar pro home do celular.
 * Renderiza e valida o clique na MESMA caixa, pra manter o ponto de clique
 * alinhado em qualquer resolução.
 */
public final class PhoneBackButton {

    /**
     * Fixed screen coordinates, independent of the panel position; render and hit test share this
     * box.
     */
    private static final int X = 4, Y = 4, W = 52, H = 16;
    private static final String LABEL = "\u25c0 Phone";

    private PhoneBackButton() {}

    public static void render(class_332 ctx, class_327 tr, int mouseX, int mouseY) {
        boolean hover = hit(mouseX, mouseY);
        ctx.method_25294(X, Y, X + W, Y + H, hover ? 0xEE2E2E52 : 0xCC1A1A2E);
        ctx.method_49601(X, Y, W, H, hover ? 0xFF6A6AC0 : 0xFF3A3A5C);
        int tw = tr.method_1727(LABEL);
        // Centred in the 52 px box: (52 - text width) / 2.
        ctx.method_51433(tr, LABEL, X + (W - tw) / 2, Y + 4, hover ? 0xFFFFFFFF : 0xFFAAAACC, false);
    }

    /** @return true se o clique foi no botão (e o Phone foi aberto). */
    public static boolean click(double mouseX, double mouseY) {
        // The cast truncates, so fractional mouse positions land on the same pixel as the drawn
        // box.
        if (!hit((int) mouseX, (int) mouseY)) return false;
        // Opens a new phone home screen in place of the current one.
        class_310.method_1551().method_1507(new PhoneScreen());
        return true;
    }

    private static boolean hit(int mx, int my) {
        return mx >= X && mx < X + W && my >= Y && my < Y + H;
    }
}
