package com.milavo.compat.tutorial.client;

import com.milavo.compat.jobs.client.HudStack;
import com.milavo.compat.tutorial.TutorialTracker;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

/**
 * Painel do tutorial no HUD (pilha do canto superior-esquerdo): objetivo
 * atual, progresso numérico e, logo depois de um avanço, o objetivo que foi
 * concluído. O servidor manda o estado em {@code SyncTutorial}; o painel
 * aparece por alguns segundos quando pedido (avanço, entrada, renascer) ou
 * quando a contagem muda, e some sozinho.
 */
public final class TutorialHud {

    private TutorialHud() {}

    /** Tempo do painel quando o servidor pede pra mostrar (avanço ou pedido manual). */
    private static final long MOSTRA_MS = 12_000L;
    /** Tempo do painel quando só a contagem do objetivo mudou. */
    private static final long PROGRESSO_MS = 5_000L;
    /** Largura máxima do texto do painel. */
    private static final int LARGURA = 190;
    private static final int LINHA_H = 10;

    private static int step = -1;
    private static String rotulo = "";
    private static String objetivo = "";
    private static String progresso = "";
    private static long mostraAte = 0;

    /** Estado vindo do servidor: step, se avançou, se deve mostrar, rótulo do concluído,
     *  objetivo atual e progresso (vazio quando o objetivo não tem contagem). */
    public static void set(int step, boolean advanced, boolean show, String completedText,
                           String objective, String progress) {
        long agora = System.currentTimeMillis();
        boolean contagemMudou = step == TutorialHud.step && !progress.equals(progresso);
        TutorialHud.step = step;
        objetivo = objective;
        progresso = progress;
        // O rótulo só vale para o avanço que o trouxe; um envio sem avanço o apaga.
        rotulo = advanced ? completedText : "";
        if (show) mostraAte = Math.max(mostraAte, agora + MOSTRA_MS);
        else if (contagemMudou) mostraAte = Math.max(mostraAte, agora + PROGRESSO_MS);
    }

    public static void render(class_332 ctx, float tickDelta) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1755 != null) return;
        if (mc.method_53526().method_53536()) return;
        if (objetivo.isEmpty() || System.currentTimeMillis() > mostraAte) return;
        class_327 tr = mc.field_1772;

        boolean fim = step >= TutorialTracker.DONE_STEP;
        String titulo = fim ? "§a📜 Tutorial" : "§e📜 Tutorial §7(" + (step + 1) + "/" + TutorialTracker.DONE_STEP + ")";
        List<class_5481> texto = new ArrayList<>();
        if (!rotulo.isEmpty()) texto.addAll(tr.method_1728(class_2561.method_43470("§a" + rotulo), LARGURA));
        texto.addAll(tr.method_1728(class_2561.method_43470((fim ? "" : "§f▶ ") + objetivo), LARGURA));
        String prog = "§b" + progresso;

        int w = tr.method_1727(titulo);
        for (class_5481 l : texto) w = Math.max(w, tr.method_30880(l));
        if (!progresso.isEmpty()) w = Math.max(w, tr.method_1727(prog));
        int h = (1 + texto.size() + (progresso.isEmpty() ? 0 : 1)) * LINHA_H + 4;
        int x = HudStack.X + 3;
        int y = HudStack.take(h) + 2;
        ctx.method_25294(x - 3, y - 2, x + w + 3, y + h - 2, 0x90000000);
        ctx.method_49601(x - 3, y - 2, w + 6, h, fim ? 0xFF55FF55 : 0xFFFFCC33);
        ctx.method_25303(tr, titulo, x, y, 0xFFFFFFFF);
        for (class_5481 l : texto) {
            y += LINHA_H;
            ctx.method_35720(tr, l, x, y, 0xFFFFFFFF);
        }
        if (!progresso.isEmpty()) ctx.method_25303(tr, prog, x, y + LINHA_H, 0xFFFFFFFF);
    }
}
