package com.milavo.compat.jobs.client;

/**
 * A pilha de barrinhas do HUD (o canto superior-esquerdo), para vários overlays aparecerem de uma
 * vez sem se atropelarem. Quem quer aparecer pede um lugar com {@link #take(int)}; a pilha é
 * reaberta a cada frame por {@link #reset()}, então quem pede primeiro fica mais em cima.
 */
public final class HudStack {

    private HudStack() {}

    /** Esquerda da pilha do HUD. */
    public static final int X = 6;

    /**
     * This is shared static state and is only valid after reset() is called in the current frame.
     */
    private static int y = 6;

    /** Abre a pilha do frame no topo. */
    public static void reset() {
        y = 6;
    }

    /** Onde a PRÓXIMA entrada querendo entrar na pilha deve desenhar. */
    public static int y() {
        return y;
    }

    /** Registra a entrada que acabou de ser desenhada (altura {@code h}) e devolve onde ela pôs o
     *  pé — o chamador desenha nesse y. A próxima entrada empilha 4px abaixo. */
    public static int take(int h) {
        int at = y;
        // The first take(10) after reset returns 6, and the next entry starts at 20.
        y += h + 4;
        return at;
    }
}
