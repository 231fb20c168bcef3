/*
 * Client screen where a player picks one weapon category for a permanent mastery bonus. The click
 * handler first marks a category in `pendente`, and a separate confirm button sends its id to the
 * server and returns to the parent screen. `StatsClientState` supplies whether the reward is
 * unlocked, whether a choice is still pending and which category is already chosen. Render and
 * click use the same `cell` and button helpers, so drawn and clickable areas match.
 */
package com.milavo.compat.stats.client;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class WeaponMasteryScreen extends class_437 {
    // categorias: id enviado ao servidor e nome exibido
    private static final String[][] CATS = {
            {"sword", "Espadas/Katanas/Foices"}, {"dagger", "Adagas"}, {"pole", "Lanças/Bastões"},
            {"glove", "Luvas"}, {"axe", "Machados"}, {"mace", "Maças/Martelos"}, {"shield", "Escudos"},
            {"bow", "Arcos"}, {"crossbow", "Bestas"}, {"wand", "Varinhas"}, {"staff", "Cajados"},
            {"book", "Livros"}, {"medalion", "Medalhões"}, {"symbol", "Símbolos"}
    };

    private static final int W = 316;
    private static final int H = 236;
    private static final int HEAD = 40;
    private static final int FOOT = 40;
    private static final int CELL_W = 146;
    private static final int CELL_H = 18;
    private static final int BG = 0xEE1A1A2E;
    private static final int BORDER = 0xFF3A3A5C;

    private final class_437 parent;
    /**
     * Holds a `CATS` id and is replaced on every cell click. It only affects the server once
     * confirmed.
     */
    private String pendente = null; // categoria marcada, ainda não confirmada

    private static String nome(String id) {
        // Unknown ids, such as a stored category missing from `CATS`, are shown as the raw id.
        for (String[] c : CATS) if (c[0].equals(id)) return c[1];
        return id;
    }

    public WeaponMasteryScreen(class_437 parent) {
        super(class_2561.method_43470("Maestria de Arma"));
        this.parent = parent;
    }

    private int left() { return (this.field_22789 - W) / 2; }
    private int top() { return Math.max(8, (this.field_22790 - H) / 2); }

    private int[] cell(int i) { // 2 colunas
        // For example, i = 5 gives column 1 and row 2, which is x = left+160 and y = top+80.
        // Fourteen entries fill seven rows, ending at top+178, above the footer at top+196.
        return new int[]{left() + 8 + (i % 2) * (CELL_W + 6), top() + HEAD + (i / 2) * (CELL_H + 2), CELL_W, CELL_H};
    }

    private int[] btnConfirmar() {
        return new int[]{left() + 8, top() + H - FOOT + 4, 190, 16};
    }

    private int[] btnCancelar() {
        // Spans left+218 to left+308, clear of the confirm button, which ends at left+198.
        return new int[]{left() + W - 8 - 90, top() + H - FOOT + 4, 90, 16};
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int x = left(), y = top();
        ctx.method_25294(x, y, x + W, y + H, BG);
        ctx.method_49601(x, y, W, H, BORDER);
        ctx.method_27535(this.field_22793, class_2561.method_43470("§6⚔ Maestria de Arma"), x + 8, y + 6, 0xFFFFFF);
        boolean disponivel = com.milavo.compat.stats.client.StatsClientState.weaponMasteryAvailable();
        boolean pend = com.milavo.compat.stats.client.StatsClientState.weaponMasteryPending();
        String escolhida = com.milavo.compat.stats.client.StatsClientState.weaponMasteryCat();
        // Locked shows the level needed, pending shows the instruction, and otherwise the chosen
        // category's display name is shown.
        String sub = !disponivel ? "§7Prêmio do nível 115 de player."
                : (pend ? "§7Escolha UMA categoria — é permanente." : "§aEscolhida: §f" + nome(escolhida));
        ctx.method_27535(this.field_22793, class_2561.method_43470(sub), x + 8, y + 18, 0xAAAAAA);
        ctx.method_27535(this.field_22793, class_2561.method_43470("§8+5% dano · +5% velocidade de ataque · −5% cooldown das ativas dessa arma"), x + 8, y + 28, 0x888888);

        String hoverDesc = null;
        for (int i = 0; i < CATS.length; i++) {
            int[] c = cell(i);
            String id = CATS[i][0];
            boolean marcada = id.equals(pendente), atual = id.equals(escolhida);
            // Hover only counts while pending, so once a category is chosen the grid is
            // display-only.
            boolean hv = pend && mouseX >= c[0] && mouseX < c[0] + c[2] && mouseY >= c[1] && mouseY < c[1] + c[3];
            // Colour priority runs current choice, then marked, then hovered, then open, then
            // locked. This lets the stored category stand out even after the choice is made.
            int cor = atual ? 0xFF4A3A20 : (marcada ? 0xFF1E4620 : (hv ? 0xFF33334E : (pend ? 0xFF24243A : 0xFF1C1C2A)));
            ctx.method_25294(c[0], c[1], c[0] + c[2], c[1] + c[3], cor);
            if (marcada || atual) ctx.method_49601(c[0], c[1], c[2], c[3], atual ? 0xFFE8C34A : 0xFF7FD07F);
            ctx.method_27535(this.field_22793, class_2561.method_43470((atual ? "§e★ " : (marcada ? "§a▸ " : (pend ? "§f" : "§8"))) + CATS[i][1]), c[0] + 6, c[1] + 5, 0xFFFFFF);
            if (hv) hoverDesc = CATS[i][1];
        }

        int fy = y + H - FOOT;
        ctx.method_25294(x + 1, fy, x + W - 1, y + H - 1, 0xFF15151F);
        ctx.method_25294(x + 1, fy, x + W - 1, fy + 1, 0xFF4A4A6E);
        // Confirm and cancel need both an open choice and a marked category. Otherwise the footer
        // shows hover help or status text.
        if (pend && pendente != null) {
            int[] b = btnConfirmar();
            boolean hb = mouseX >= b[0] && mouseX < b[0] + b[2] && mouseY >= b[1] && mouseY < b[1] + b[3];
            ctx.method_25294(b[0], b[1], b[0] + b[2], b[1] + b[3], hb ? 0xFF2E7D32 : 0xFF1E4620);
            ctx.method_49601(b[0], b[1], b[2], b[3], 0xFF7FD07F);
            ctx.method_25300(this.field_22793, "§a✔ Confirmar: " + nome(pendente), b[0] + b[2] / 2, b[1] + 4, 0xFFFFFF);
            int[] k = btnCancelar();
            boolean hk = mouseX >= k[0] && mouseX < k[0] + k[2] && mouseY >= k[1] && mouseY < k[1] + k[3];
            ctx.method_25294(k[0], k[1], k[0] + k[2], k[1] + k[3], hk ? 0xFF6A2A2A : 0xFF4A2A2A);
            ctx.method_49601(k[0], k[1], k[2], k[3], 0xFFE05555);
            ctx.method_25300(this.field_22793, "§c✖ Cancelar", k[0] + k[2] / 2, k[1] + 4, 0xFFFFFF);
            ctx.method_27535(this.field_22793, class_2561.method_43470("§8Sem volta — a maestria só reseta com o item da loja de Gemas."), x + 8, fy + 24, 0xFFFFFF);
        } else {
            // Hover text wins, then the pending hint, then the locked or already-chosen message.
            String l1 = hoverDesc != null ? "§f" + hoverDesc + " §7— clique pra marcar" : (pend ? "§7Passe o mouse numa categoria e clique pra marcar." : (!disponivel ? "§7Chegue ao nível 115 de player." : "§7Já escolhida. Reset: loja de Gemas."));
            ctx.method_27535(this.field_22793, class_2561.method_43470(l1), x + 8, fy + 6, 0xFFFFFF);
            ctx.method_27535(this.field_22793, class_2561.method_43470("§8ESC = voltar"), x + 8, fy + 18, 0xFFFFFF);
        }
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Only the left button is handled. Other buttons fall through to the base class.
        if (button != 0) return super.method_25402(mx, my, button);
        boolean pend = com.milavo.compat.stats.client.StatsClientState.weaponMasteryPending();
        if (pend) {
            for (int i = 0; i < CATS.length; i++) {
                int[] c = cell(i);
                // Cell hits are tested before the footer buttons, and clicking another cell simply
                // replaces the mark.
                if (mx >= c[0] && mx < c[0] + c[2] && my >= c[1] && my < c[1] + c[3]) { pendente = CATS[i][0]; return true; }
            }
            if (pendente != null) {
                int[] b = btnConfirmar();
                if (mx >= b[0] && mx < b[0] + b[2] && my >= b[1] && my < b[1] + b[3]) {
                    var buf = net.fabricmc.fabric.api.networking.v1.PacketByteBufs.create();
                    // Only the category id is written. The server receives it inside a
                    // `ChooseWeaponMastery` payload.
                    buf.method_10814(pendente);
                    net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(new com.milavo.compat.networking.MmonPayloads.ChooseWeaponMastery(com.milavo.compat.networking.MmonPayloads.toBytes(buf)));
                    this.method_25419();
                    return true;
                }
                int[] k = btnCancelar();
                // Cancel only clears the local mark. Nothing is sent.
                if (mx >= k[0] && mx < k[0] + k[2] && my >= k[1] && my < k[1] + k[3]) { pendente = null; return true; }
            }
        }
        return super.method_25402(mx, my, button);
    }

    /**
     * Closing, including after confirm, switches back to the parent screen.
     */
    @Override
    public void method_25419() { if (this.field_22787 != null) this.field_22787.method_1507(parent); }

    /**
     * Returning false keeps the game running while the screen is open.
     */
    @Override
    public boolean method_25421() { return false; }
}
