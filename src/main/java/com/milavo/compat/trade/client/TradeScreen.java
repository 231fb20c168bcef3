/*
 * Shows a player-to-player trade window whose whole state comes from the server. onSync copies
 * each sync into static fields, then opens, refreshes or closes the screen. Because the state is
 * static, a screen created by onSync reads values that were already stored before it existed.
 * Rendering reads those fields every frame. Every click or button press becomes a small packet
 * sent through acao, and the screen waits for the next sync to show the result.
 */
package com.milavo.compat.trade.client;

import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.trade.TradeSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/**
 * Tela de troca player↔player. Server-authoritative:
 * todo estado vem do servidor (onSync), toda ação vai pra ele (TradeAction).
 */
public class TradeScreen extends class_437 {

    /**
     * W and H give the panel size. Every position in layout, drawing and hit-testing is an offset
     * from left() and top(), so changing these values moves everything together.
     */
    private static final int W = 300, H = 262;

    /**
     * This is set when the screen adds its buttons and cleared when the session ends. onSync uses
     * it only to relabel the confirm button on the screen that is already open.
     */
    private static TradeScreen aberta;
    /** estado mais recente recebido do servidor */
    private static String outro = "?";
    /**
     * These arrays have a fixed length of TradeSession.SLOTS. onSync overwrites their contents in
     * place and never replaces the arrays themselves.
     */
    private static final class_1799[] MINHA = new class_1799[TradeSession.SLOTS];
    private static final class_1799[] DELE = new class_1799[TradeSession.SLOTS];
    /**
     * These hold the display names for the matching offer slots and may contain null. Rendering
     * shows "" for a null name.
     */
    private static final String[] NOME_MINHA = new String[TradeSession.SLOTS];
    private static final String[] NOME_DELE = new String[TradeSession.SLOTS];
    /**
     * cashCarteira is the upper limit for the cash buttons, and it is also the amount the "tudo"
     * button sends.
     */
    private static int cashMeu, cashDele, cashCarteira;
    private static boolean okMeu, okDele;

    static {
        // The arrays start filled with the same empty stack that lerStack returns. This lets a
        // render before the first sync draw empty slots instead of hitting nulls.
        Arrays.fill(MINHA, class_1799.field_8037);
        Arrays.fill(DELE, class_1799.field_8037);
    }

    private class_4185 btConfirmar;

    public TradeScreen() {
        super(class_2561.method_43470("Troca"));
    }

    /** aplica o estado vindo do servidor; abre, atualiza ou fecha a tela */
    public static void onSync(boolean sessaoViva, String nomeOutro, class_1799[] minha, String[] nomeMinha,
                              class_1799[] dele, String[] nomeDele, int meu, int doOutro,
                              boolean confMeu, boolean confDele, int carteira) {
        class_310 mc = class_310.method_1551();
        // The screen is closed only if the current screen is a TradeScreen, so an unrelated screen
        // is left alone when the session ends.
        if (!sessaoViva) {
            if (mc.field_1755 instanceof TradeScreen) mc.method_1507(null);
            aberta = null;
            return;
        }
        outro = nomeOutro;
        // Each input array must hold at least SLOTS elements, or arraycopy throws before any of
        // the remaining fields are updated.
        System.arraycopy(minha, 0, MINHA, 0, TradeSession.SLOTS);
        System.arraycopy(dele, 0, DELE, 0, TradeSession.SLOTS);
        System.arraycopy(nomeMinha, 0, NOME_MINHA, 0, TradeSession.SLOTS);
        System.arraycopy(nomeDele, 0, NOME_DELE, 0, TradeSession.SLOTS);
        cashMeu = meu;
        cashDele = doOutro;
        okMeu = confMeu;
        okDele = confDele;
        cashCarteira = carteira;
        // If no trade screen is showing, a new one is opened. Otherwise only the confirm label
        // needs refreshing, because the other data is read from the static fields each frame.
        if (!(mc.field_1755 instanceof TradeScreen)) {
            mc.method_1507(new TradeScreen());
        } else if (aberta != null) {
            aberta.atualizaBotoes();
        }
    }

    // ---- rede ----------------------------------------------------------------

    private static void acao(int acao, int a1, int a2) {
        // Each packet holds the action code followed by two method_10804 values. In this class the
        // codes are: 0 offers an inventory slot and quantity, 1 removes an offer slot, 2 sets the
        // cash amount, 3 confirms and 4 cancels.
        class_2540 buf = PacketByteBufs.create();
        buf.method_52997(acao);
        buf.method_10804(a1);
        buf.method_10804(a2);
        ClientPlayNetworking.send(new MmonPayloads.TradeAction(MmonPayloads.toBytes(buf)));
    }

    /** pilha pra exibir a partir do id/qtd que veio na sync */
    public static class_1799 lerStack(String id, int qtd) {
        // A missing id or a quantity of zero or less gives the empty stack, so an empty slot in
        // the sync needs no special case.
        if (id == null || id.isEmpty() || qtd <= 0) return class_1799.field_8037;
        class_1792 item =
                class_7923.field_41178.method_10223(class_2960.method_60654(id));
        // The stack is built from the registry item first, and the quantity from the sync is set
        // on it afterwards.
        class_1799 st = new class_1799(item);
        st.method_7939(qtd);
        return st;
    }

    // ---- origem da janela -----------------------------------------------------

    private int left() {
        // The panel is centred horizontally. This value goes negative when the window is narrower
        // than W.
        return (field_22789 - W) / 2;
    }

    private int top() {
        // The panel is centred vertically but never placed above y=6. For example, a height of 200
        // gives (200-262)/2 = -31, which is clamped to 6.
        return Math.max(6, (field_22790 - H) / 2);
    }

    @Override
    protected void method_25426() {
        aberta = this;
        int l = left(), t = top();

        // botoes de cash (meu): -100 -10 +10 +100 e tudo
        int[] passos = {-100, -10, 10, 100};
        // Each cash button sends an absolute target, not a step, clamped to between 0 and the
        // wallet. With a wallet of 250 and an offer of 200, +100 sends 250; with an offer of 50,
        // -100 sends 0. The lambda reads the static fields at click time.
        int bx = l + 8;
        for (int i = 0; i < passos.length; i++) {
            int p = passos[i];
            method_37063(class_4185.method_46430(
                            class_2561.method_43470((p > 0 ? "+" : "") + p),
                            b -> acao(2, Math.max(0, Math.min(cashCarteira, cashMeu + p)), 0))
                    .method_46434(bx, t + 116, 32, 16).method_46431());
            // Each button is 32 pixels wide with a 2-pixel gap after it.
            bx += 34;
        }
        method_37063(class_4185.method_46430(class_2561.method_43470("tudo"),
                        b -> acao(2, cashCarteira, 0))
                .method_46434(bx, t + 116, 32, 16).method_46431());

        // The button is kept in a field so atualizaBotoes can change its label when okMeu changes,
        // without rebuilding the buttons.
        btConfirmar = method_37063(class_4185.method_46430(
                        class_2561.method_43470(okMeu ? "✔ Confirmado" : "Confirmar"),
                        b -> acao(3, 0, 0))
                .method_46434(l + 8, t + 138, 130, 18).method_46431());
        // Cancel sends the same action 4 that Esc sends.
        method_37063(class_4185.method_46430(class_2561.method_43470("Cancelar"),
                        b -> acao(4, 0, 0))
                .method_46434(l + W - 90, t + 138, 82, 18).method_46431());
    }

    private void atualizaBotoes() {
        // This guard skips the relabel when no confirm button has been created.
        if (btConfirmar != null) {
            btConfirmar.method_25355(class_2561.method_43470(okMeu ? "✔ Confirmado" : "Confirmar"));
        }
    }

    // ---- desenho ----------------------------------------------------------------

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx, mouseX, mouseY, delta); // fundo escurecido
        int l = left(), t = top();
        ctx.method_25294(l, t, l + W, t + H, 0xF01B1D22);
        ctx.method_49601(l, t, W, H, 0xFF3A4048);

        // títulos
        ctx.method_27535(field_22793,
                class_2561.method_43470("§6⇄ Troca com §f" + outro), l + 8, t + 8, 0xFFFFFF);
        ctx.method_27535(field_22793, class_2561.method_43470("§7Sua oferta"), l + 8, t + 24, 0xFFFFFF);
        ctx.method_27535(field_22793, class_2561.method_43470("§7Oferta de " + outro),
                l + 158, t + 24, 0xFFFFFF);

        // If several slots test as hovered, the last one wins. The tooltip is drawn after the
        // buttons so it appears on top.
        List<class_2561> tooltip = null;

        // slots meus e dele (2 colunas de 3)
        for (int i = 0; i < TradeSession.SLOTS; i++) {
            // Slot i goes in column i%2 and row i/2, with a 22-pixel pitch. For example, i=3 is
            // drawn at (l+30, t+60).
            int x = l + 8 + (i % 2) * 22, y = t + 38 + (i / 2) * 22;
            if (desenhaSlot(ctx, x, y, MINHA[i], mouseX, mouseY)) {
                tooltip = new ArrayList<>(List.of(
                        class_2561.method_43470(NOME_MINHA[i] == null ? "" : NOME_MINHA[i]),
                        class_2561.method_43470("§8clique pra tirar")));
            }
            int x2 = l + 158 + (i % 2) * 22;
            // The opponent's slots show a tooltip only when they hold an item, while your own
            // offer slots show one even when empty.
            if (desenhaSlot(ctx, x2, y, DELE[i], mouseX, mouseY) && !DELE[i].method_7960()) {
                tooltip = new ArrayList<>(List.of(
                        class_2561.method_43470(NOME_DELE[i] == null ? "" : NOME_DELE[i])));
            }
        }

        // cash
        ctx.method_27535(field_22793,
                class_2561.method_43470("§eCash: §f" + cashMeu + "§8 (carteira " + cashCarteira + ")"),
                l + 8, t + 104, 0xFFFFFF);
        ctx.method_27535(field_22793,
                class_2561.method_43470("§eCash dele: §f" + cashDele), l + 158, t + 104, 0xFFFFFF);
        // The same fixed position is used for the opponent's confirmation status, whether or not
        // they have confirmed.
        ctx.method_27535(field_22793,
                class_2561.method_43470(okDele ? "§a✔ " + outro + " confirmou" : "§7" + outro + " ainda não confirmou"),
                l + 158, t + 143, 0xFFFFFF);

        // inventário do jogador
        ctx.method_27535(field_22793,
                class_2561.method_43470("§7Seu inventário §8(clique = 1 · shift = pilha)"),
                l + 8, t + 162, 0xFFFFFF);
        // Inventory indices 0 to 35 are laid out nine per row with a 20-pixel pitch. The click
        // handler reuses the same layout to find which slot was clicked.
        class_1661 inv = class_310.method_1551().field_1724.method_31548();
        for (int i = 0; i < 36; i++) {
            int x = l + 8 + (i % 9) * 20, y = t + 174 + (i / 9) * 20;
            class_1799 st = inv.method_5438(i);
            if (desenhaSlot(ctx, x, y, st, mouseX, mouseY) && !st.method_7960()) {
                tooltip = new ArrayList<>(List.of(st.method_7964(),
                        class_2561.method_43470("§8clique pra ofertar")));
            }
        }

        // The buttons are drawn here, after the slots, so they are not covered by the panel fills
        // above.
        for (class_364 e : method_25396()) // botões
            if (e instanceof class_4068 d) d.method_25394(ctx, mouseX, mouseY, delta);
        if (tooltip != null) ctx.method_51434(field_22793, tooltip, mouseX, mouseY);
    }

    private boolean desenhaSlot(class_332 ctx, int x, int y, class_1799 st, int mx, int my) {
        // Hover uses a half-open 18-pixel square. The click handler repeats this exact test, so
        // any change to slot geometry must be made in both places.
        boolean hover = mx >= x && mx < x + 18 && my >= y && my < y + 18;
        ctx.method_25294(x, y, x + 18, y + 18, hover ? 0xFF3A4048 : 0xFF26272E);
        ctx.method_49601(x, y, 18, 18, 0xFF4A4A56);
        if (st != null && !st.method_7960()) {
            ctx.method_51427(st, x + 1, y + 1);
            ctx.method_51431(field_22793, st, x + 1, y + 1);
        }
        return hover;
    }

    // ---- cliques ------------------------------------------------------------------

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Hit tests mirror the drawing layout, and your own offer slots are checked before the
        // inventory. The opponent's slots are not clickable. A hit consumes the click by returning
        // true.
        int l = left(), t = top();
        // oferta minha → tirar
        for (int i = 0; i < TradeSession.SLOTS; i++) {
            int x = l + 8 + (i % 2) * 22, y = t + 38 + (i / 2) * 22;
            if (mouseX >= x && mouseX < x + 18 && mouseY >= y && mouseY < y + 18) {
                acao(1, i, 0);
                return true;
            }
        }
        // inventário → ofertar
        for (int i = 0; i < 36; i++) {
            int x = l + 8 + (i % 9) * 20, y = t + 174 + (i / 9) * 20;
            if (mouseX >= x && mouseX < x + 18 && mouseY >= y && mouseY < y + 18) {
                // Shift requests 64 items and a plain click requests 1. The server decides how
                // many are actually moved.
                acao(0, i, method_25442() ? 64 : 1);
                return true;
            }
        }
        // Clicks outside any slot fall through to the superclass, which delivers them to the
        // buttons.
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25419() { // Esc = cancelar a troca
        // The cancel action is sent before the screen closes, so leaving with Esc also tells the
        // server to end the trade.
        acao(4, 0, 0);
        super.method_25419();
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game running while this screen is open.
        return false; // não pausa o jogo
    }
}
