/*
 * Shows a panel where the player picks one of two key layouts, "combate" or "minecraft", passing
 * the choice to KeyLayout.aplicar and then reopening the parent screen. Positions come from left()
 * and top() on every init and every render, so buttons and text follow the window size.
 * KeyLayout.escolhido() decides both whether the Voltar button is added and whether the screen
 * pauses the game. Escape is refused, so before any choice exists the layout buttons are the
 * screen's own way out.
 */
package com.milavo.compat.jobs.client;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** Tela de escolha do layout de teclas (Combate / Minecraft). Resume o que cada layout faz.
 *  Não dá pra fechar com ESC; "Voltar" só aparece depois de já ter escolhido um. */
public class KeyLayoutScreen extends class_437 {

    /**
     * Screen shown again on every close, whether it came from a layout button or from Voltar.
     */
    private final class_437 parent;

    public KeyLayoutScreen(class_437 parent) {
        super(class_2561.method_43470("Layout de teclas"));
        this.parent = parent;
    }

    /**
     * Panel width; both layout buttons span all of it.
     */
    private static final int W = 320;

    private int left() {
        // Centres the panel: a 427-wide window gives (427 - 320) / 2 = 53.
        return (this.field_22789 - W) / 2;
    }

    private int top() {
        // The 190 matches the panel height drawn in render, and the floor of 10 keeps the panel's
        // top edge (y - 10) at 0 or lower: height 240 gives 25, height 180 gives -5, which becomes
        // 10.
        return Math.max(10, (this.field_22790 - 190) / 2);
    }

    @Override
    protected void method_25426() {
        int x = left();
        int y = top();
        // Each button sits just below its two description lines: Combate at y+58 under the lines
        // at y+30/y+42, Minecraft at y+122 under y+94/y+106.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("\u2694 Layout para Combate"),
                        b -> escolher("combate"))
                .method_46434(x, y + 58, W, 20)
                .method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("\u26CF Layout Minecraft"),
                        b -> escolher("minecraft"))
                .method_46434(x, y + 122, W, 20)
                .method_46431());
        // Voltar is right-aligned (x + W - 80, 80 wide) on the same row as the "Atual" line.
        if (KeyLayout.escolhido()) {
            // Goes back without applying anything.
            this.method_37063(class_4185.method_46430(class_2561.method_43470("Voltar"), b -> method_25419())
                    .method_46434(x + W - 80, y + 166, 80, 16)
                    .method_46431());
        }
    }

    private void escolher(String layout) {
        // The layout is applied only when the client reference is set, but the screen closes
        // either way.
        if (this.field_22787 != null) KeyLayout.aplicar(this.field_22787, layout);
        method_25419();
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int x = left();
        int y = top();
        ctx.method_25294(x - 10, y - 10, x + W + 10, y + 190, 0xC0101014);
        // The § colour codes inside each string override the base colour passed here from the
        // first code onward.
        ctx.method_27535(this.field_22793,
                class_2561.method_43470("\u00a76\u2328 Como voc\u00ea quer as teclas?"), x, y, 0xFFFFFF);
        ctx.method_27535(
                this.field_22793,
                class_2561.method_43470(
                        "\u00a77D\u00e1 pra trocar depois na tela de binds (O). Rebind fino: Op\u00e7\u00f5es \u2192 Controles."),
                x,
                y + 12,
                0xAAAAAA);
        ctx.method_27535(
                this.field_22793,
                class_2561.method_43470(
                        "\u00a7eCombate \u00a77\u2014 o atual: habilidades em \u00a7fQ E C V F R\u00a77 + \u00a7f1 2 3\u00a77 (hab. 7-9);"),
                x,
                y + 30,
                0xCCCCCC);
        ctx.method_27535(
                this.field_22793,
                class_2561.method_43470(
                        "\u00a77invent\u00e1rio \u00a7fI\u00a77, chat \u00a7fEnter\u00a77; drop e troca de m\u00e3o pelo invent\u00e1rio."),
                x,
                y + 42,
                0xCCCCCC);
        ctx.method_27535(
                this.field_22793,
                class_2561.method_43470("\u00a7eMinecraft \u00a77\u2014 vanilla intacto (\u00a7fE\u00a77 invent\u00e1rio, \u00a7fQ\u00a77 drop, \u00a7fF\u00a77 troca, \u00a7fT\u00a77 chat);"),
                x,
                y + 94,
                0xCCCCCC);
        ctx.method_27535(
                this.field_22793,
                class_2561.method_43470(
                        "\u00a77habilidades em \u00a7f1 2 3 4\u00a77 (hotbar quando vazio) + \u00a7fR Z X C V\u00a77; \u00e1rvore em \u00a7fN\u00a77."),
                x,
                y + 106,
                0xCCCCCC);
        // A null result means nothing was chosen yet and shows "nenhum (escolha um)".
        String atual = KeyLayout.atual();
        ctx.method_27535(
                this.field_22793,
                class_2561.method_43470("\u00a78Atual: " + (atual == null ? "nenhum (escolha um)" : atual)),
                x,
                y + 170,
                0x888888);
    }

    @Override
    public void method_25419() {
        // Closing always means reopening the parent rather than clearing the screen.
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false; // precisa escolher (ou clicar Voltar após já ter escolhido).
    }

    @Override
    public boolean method_25422() {
        return KeyLayout.escolhido(); // só pausa quando já existe um layout escolhido.
    }
}
