package com.milavo.compat.tutorial.client;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_368;
import net.minecraft.class_374;

/**
 * Toast do mod (marcos do tutorial, avisos do servidor via {@code ShowToast}):
 * ícone do item, título e uma linha, por alguns segundos.
 */
public class TutorialToast implements class_368 {

    /** Tempo na tela. */
    private static final long DURACAO_MS = 5000L;
    private static final int W = 160, H = 32;

    private final class_2561 titulo;
    private final class_2561 linha;
    private final class_1799 icone;

    public TutorialToast(class_2561 titulo, class_2561 linha, class_1799 icone) {
        this.titulo = titulo;
        this.linha = linha;
        this.icone = icone;
    }

    @Override
    public class_368.class_369 method_1986(class_332 ctx, class_374 manager, long startTime) {
        class_327 tr = class_310.method_1551().field_1772;
        ctx.method_25294(0, 0, W, H, 0xE0202030);
        ctx.method_49601(0, 0, W, H, 0xFFFFCC33);
        // Sem ícone (pilha vazia), o texto começa na margem.
        int tx = 8;
        if (!icone.method_7960()) {
            ctx.method_51427(icone, 8, 8);
            tx = 30;
        }
        ctx.method_51439(tr, titulo, tx, 7, 0xFFFFFF55, false);
        ctx.method_51439(tr, linha, tx, 18, 0xFFFFFFFF, false);
        return startTime >= DURACAO_MS ? class_368.class_369.field_2209 : class_368.class_369.field_2210;
    }
}
