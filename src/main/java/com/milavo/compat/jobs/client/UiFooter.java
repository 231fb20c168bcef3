package com.milavo.compat.jobs.client;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5348;

/**
 * Rodapé discreto de dicas ("Tab para esconder UI", controles do minigame...).
 * Reescala o próprio texto para {@link #SCALE} e quebra automaticamente textos
 * largos em linhas.
 */
public final class UiFooter {
    /** Escala do rodapé. */
    public static final float SCALE = 0.75f;

    private UiFooter() {
    }

    /**
     * Desenha {@code text} no rodapé com {@code x} = aresta esquerda e
     * {@code bottomY} = base (a última linha termina em torno dele). Texto mais
     * largo que {@code maxW} quebra em linhas acima.
     */
    public static void draw(class_332 ctx, class_327 tr, String text, int x, int bottomY, int maxW, int color) {
        // maxW é em pixels da tela; a largura da quebra é em pixels do ESPAÇO ESCALADO
        List<class_5348> lines = tr.method_27527().method_27498(text, (int) (maxW / SCALE), class_2583.field_24360);
        int lineH = 7; // espaçamento fixo, compacto
        // For example, 3 lines with bottomY 200 start at 179.
        int y = bottomY - lines.size() * lineH;
        // Push and pop must stay paired so that the translate and scale do not leak into later
        // drawing.
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(x, y, 0);
        ctx.method_51448().method_22905(SCALE, SCALE, 1f);
        int ly = 0;
        for (class_5348 l : lines) {
            ctx.method_27535(tr, class_2561.method_43470(l.getString()), 0, ly, color);
            // Steps are in scaled space. 7/0.75 truncates to 9, about 6.75 px on screen, so the
            // last line ends slightly above bottomY.
            ly += (int) (lineH / SCALE);
        }
        ctx.method_51448().method_22909();
    }

    /** Altura em pixels que {@link #draw} ocupa (para layouts dependentes). */
    public static int height(class_327 tr, String text, int maxW) {
        // This must use the same wrap width and 7 px step as draw(), or dependent layouts drift.
        return tr.method_27527().method_27498(text, (int) (maxW / SCALE), class_2583.field_24360).size() * 7;
    }
}
