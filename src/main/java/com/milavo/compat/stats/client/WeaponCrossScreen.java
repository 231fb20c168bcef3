/*
 * Client screen for the two-step pick of a weapon category, then a class whose declared bonus for
 * that weapon the player gains with it. The `arma` and `classe` fields hold the step: a null
 * weapon shows the weapon grid, and a set weapon shows that weapon's classes. The render and click
 * handlers share the same fields and cell helpers, so the drawn boxes and the click boxes match.
 * Class lists come from `WeaponActives.CLASS_BONUS`, and availability, the pending flag and the
 * stored choice come from `StatsClientState`.
 */
package com.milavo.compat.stats.client;

import com.milavo.compat.weapons.WeaponActives;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class WeaponCrossScreen extends class_437 {
    // categorias de arma oferecidas no passo 1
    private static final String[] ARMAS = {
            "sword", "katana", "spear", "axe", "cleaver", "scythe", "dagger", "hammer", "mace", "shield",
            "gloves", "quarterstaff", "bow", "crossbow", "wand", "staff", "book", "medalion", "symbol",
            "drum", "lyre", "horn"
    };

    private static final int W = 330;
    private static final int H = 240;
    private static final int HEAD = 40;
    private static final int FOOT = 40;
    private static final int CELL_W = 100;
    private static final int CELL_H = 14;
    private static final int BG = 0xEE1A1A2E;
    private static final int BORDER = 0xFF3A3A5C;

    private final class_437 parent;
    /**
     * Stays null until a weapon with at least one bonus class is clicked. Going back resets it to
     * null.
     */
    private String arma = null;    // passo 1 (grade de categorias)
    /**
     * Cleared whenever `arma` changes, so a class chosen for one weapon never carries over to
     * another.
     */
    private String classe = null;  // passo 2 (só classes que têm bônus nessa arma)

    public WeaponCrossScreen(class_437 parent) {
        super(class_2561.method_43470("Sinergia de Arma"));
        this.parent = parent;
    }

    private int left() { return (this.field_22789 - W) / 2; }
    /**
     * Clamped to 8 so the panel's top edge stays on screen when the window is shorter than H.
     */
    private int top() { return Math.max(8, (this.field_22790 - H) / 2); }

    private int[] cellArma(int i) {
        // Returns {x, y, w, h}. For example, i = 4 gives column 1 and row 1, which is x = left+113
        // and y = top+56. The 22 entries fill eight rows, ending at top+166, above the footer at
        // top+200.
        return new int[]{left() + 8 + (i % 3) * (CELL_W + 5), top() + HEAD + (i / 3) * (CELL_H + 2), CELL_W, CELL_H};
    }

    /** Classes com bônus declarado nessa arma, em ordem alfabética. */
    private java.util.List<String> classesDa(String armaId) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (armaId == null) return out;
        // `CLASS_BONUS` maps class to (weapon id to bonus text), so a class is listed when its
        // inner map has this weapon as a key. Sorting gives a fixed row order that render and
        // click both rely on.
        for (java.util.Map.Entry<String, java.util.Map<String, String>> e : WeaponActives.CLASS_BONUS.entrySet()) {
            if (e.getValue().containsKey(armaId)) out.add(e.getKey());
        }
        java.util.Collections.sort(out);
        return out;
    }

    private int[] cellClasse(int i) {
        // Full-width rows 22 px apart. Both callers add 10 to y so the first row sits below the
        // weapon heading drawn at y+38.
        return new int[]{left() + 8, top() + HEAD + i * 22, W - 16, 20};
    }

    private int[] btnOk() {
        // Spans left+8 to left+208, and `btnVoltar` spans left+232 to left+322, so the two footer
        // buttons never overlap.
        return new int[]{left() + 8, top() + H - FOOT + 4, 200, 16};
    }

    private int[] btnVoltar() {
        return new int[]{left() + W - 8 - 90, top() + H - FOOT + 4, 90, 16};
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int x = left(), y = top();
        ctx.method_25294(x, y, x + W, y + H, BG);
        ctx.method_49601(x, y, W, H, BORDER);
        ctx.method_27535(this.field_22793, class_2561.method_43470("§6⚔✦ Sinergia de Arma"), x + 8, y + 6, 0xFFFFFF);

        var disp = com.milavo.compat.stats.client.StatsClientState.weaponCrossAvailable();
        var pend = com.milavo.compat.stats.client.StatsClientState.weaponCrossPending();
        var val = com.milavo.compat.stats.client.StatsClientState.weaponCrossVal();
        // There are three states. Not yet unlocked shows the level requirement, pending shows
        // instructions, and otherwise the stored "weapon:class" value is shown through `rotulo`.
        String sub = !disp ? "§7Prêmio do nível 210 de player."
                : (pend ? "§7Escolha UMA arma e UMA classe — o bônus de classe dela passa a valer pra você com essa arma."
                        : "§aEscolhida: §f" + rotulo(val));
        ctx.method_27535(this.field_22793, class_2561.method_43470(sub), x + 8, y + 18, 0xAAAAAA);
        ctx.method_27535(this.field_22793, class_2561.method_43470("§8Permanente. Reset: loja de Gemas."), x + 8, y + 28, 0x888888);

        String hover = null;
        // The grid only appears while the choice is pending. Once decided, no cells are drawn and
        // the footer shows only the ESC hint.
        if (pend && arma == null) {
            // PASSO 1: grade de armas
            for (int i = 0; i < ARMAS.length; i++) {
                int[] c = cellArma(i);
                boolean hv = mouseX >= c[0] && mouseX < c[0] + c[2] && mouseY >= c[1] && mouseY < c[1] + c[3];
                ctx.method_25294(c[0], c[1], c[0] + c[2], c[1] + c[3], hv ? 0xFF33334E : 0xFF24243A);
                ctx.method_27535(this.field_22793, class_2561.method_43470("§f" + com.milavo.compat.weapons.RandomGear.categoriaNome(ARMAS[i]) + " §8(" + classesDa(ARMAS[i]).size() + ")"), c[0] + 4, c[1] + 3, 0xFFFFFF);
                // The count drawn beside each weapon and this hover list come from the same
                // lookup. A weapon showing (0) has an empty list, and clicks on it are ignored.
                if (hv) hover = "Classes com bônus: " + String.join(", ", classesDa(ARMAS[i]));
            }
        } else if (pend) {
            // PASSO 2: só classes com bônus nessa arma
            java.util.List<String> cls = classesDa(arma);
            ctx.method_27535(this.field_22793, class_2561.method_43470("§e" + com.milavo.compat.weapons.RandomGear.categoriaNome(arma) + " §7— classe dona do bônus:"), x + 8, y + 38, 0xFFFFFF);
            for (int i = 0; i < cls.size(); i++) {
                int[] c = cellClasse(i);
                // This must match the +10 in the click handler, or clicks would land on a
                // different row than the one drawn.
                c[1] += 10;
                boolean m = cls.get(i).equals(classe);
                boolean hv = mouseX >= c[0] && mouseX < c[0] + c[2] && mouseY >= c[1] && mouseY < c[1] + c[3];
                // Fill priority is selected, then hovered, then plain.
                ctx.method_25294(c[0], c[1], c[0] + c[2], c[1] + c[3], m ? 0xFF1E4620 : (hv ? 0xFF33334E : 0xFF24243A));
                if (m) ctx.method_49601(c[0], c[1], c[2], c[3], 0xFF7FD07F);
                // Both lookups succeed because `cls` was built only from `CLASS_BONUS` keys whose
                // inner map contains `arma`.
                String b = WeaponActives.CLASS_BONUS.get(cls.get(i)).get(arma);
                // The bonus text is cut to 210 px to fit beside the class name. The full text
                // appears in the footer on hover.
                ctx.method_27535(this.field_22793, class_2561.method_43470((m ? "§a▸ " : "§f") + cls.get(i).toUpperCase() + " §7— " + this.field_22793.method_27523(b, 210)), c[0] + 6, c[1] + 6, 0xFFFFFF);
                if (hv) hover = b;
            }
        }

        // rodapé: detalhe do hover (passo 1), OK + voltar (passo 2) ou fechar
        int fy = y + H - FOOT;
        ctx.method_25294(x + 1, fy, x + W - 1, y + H - 1, 0xFF15151F);
        ctx.method_25294(x + 1, fy, x + W - 1, fy + 1, 0xFF4A4A6E);
        // Step 2 footer. The back button is always drawn, and the confirm button appears only once
        // a class is selected.
        if (pend && arma != null) {
            int[] k = btnVoltar();
            boolean hk = mouseX >= k[0] && mouseX < k[0] + k[2] && mouseY >= k[1] && mouseY < k[1] + k[3];
            ctx.method_25294(k[0], k[1], k[0] + k[2], k[1] + k[3], hk ? 0xFF33334E : 0xFF24243A);
            ctx.method_25300(this.field_22793, "§7◀ outra arma", k[0] + k[2] / 2, k[1] + 4, 0xFFFFFF);
            if (classe != null) {
                int[] b = btnOk();
                boolean hb = mouseX >= b[0] && mouseX < b[0] + b[2] && mouseY >= b[1] && mouseY < b[1] + b[3];
                ctx.method_25294(b[0], b[1], b[0] + b[2], b[1] + b[3], hb ? 0xFF2E7D32 : 0xFF1E4620);
                ctx.method_49601(b[0], b[1], b[2], b[3], 0xFF7FD07F);
                ctx.method_25300(this.field_22793, "§a✔ Confirmar: " + com.milavo.compat.weapons.RandomGear.categoriaNome(arma) + " + " + classe.toUpperCase(), b[0] + b[2] / 2, b[1] + 4, 0xFFFFFF);
            }
            // The irreversibility warning uses fy+24, the same line the hovered bonus text uses at
            // the end of render, so it is drawn only when nothing is hovered.
            if (hover == null) ctx.method_27535(this.field_22793, class_2561.method_43470("§8Sem volta — só reseta com o item da loja de Gemas."), x + 8, fy + 24, 0xFFFFFF);
        } else {
            ctx.method_27535(this.field_22793, class_2561.method_43470(hover != null ? "§f" + this.field_22793.method_27523(hover, W - 16) : (pend ? "§7Clique numa arma." : "§8ESC = voltar")), x + 8, fy + 6, 0xFFFFFF);
        }
        // In step 1 `arma` is null and the hover text goes to fy+6 in the branch above instead.
        if (hover != null && arma != null) ctx.method_27535(this.field_22793, class_2561.method_43470("§f" + this.field_22793.method_27523(hover, W - 16)), x + 8, fy + 24, 0xFFFFFF);
    }

    private String rotulo(String valor) {
        // This parses the "weapon:class" string built on confirm. For example, "katana:mage"
        // becomes `categoriaNome("katana")` + " + MAGE". A value with no colon, or a leading colon
        // (`sep` <= 0), is shown unchanged.
        int sep = valor.indexOf(':');
        if (sep <= 0) return valor;
        return com.milavo.compat.weapons.RandomGear.categoriaNome(valor.substring(0, sep)) + " + " + valor.substring(sep + 1).toUpperCase();
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Only left clicks while the choice is pending are handled here. Everything else goes to
        // the base class.
        if (button != 0 || !com.milavo.compat.stats.client.StatsClientState.weaponCrossPending()) return super.method_25402(mx, my, button);
        if (arma == null) {
            for (int i = 0; i < ARMAS.length; i++) {
                int[] c = cellArma(i);
                // arma sem classe com bônus não pode ser escolhida
                if (mx >= c[0] && mx < c[0] + c[2] && my >= c[1] && my < c[1] + c[3] && !classesDa(ARMAS[i]).isEmpty()) {
                    arma = ARMAS[i];
                    // Selecting a weapon always starts step 2 with no class chosen, which hides
                    // the confirm button.
                    classe = null;
                    return true;
                }
            }
        } else {
            java.util.List<String> cls = classesDa(arma);
            for (int i = 0; i < cls.size(); i++) {
                int[] c = cellClasse(i);
                c[1] += 10;
                // Class rows are tested before the footer buttons, so a click inside a row always
                // selects that class.
                if (mx >= c[0] && mx < c[0] + c[2] && my >= c[1] && my < c[1] + c[3]) { classe = cls.get(i); return true; }
            }
            int[] k = btnVoltar();
            if (mx >= k[0] && mx < k[0] + k[2] && my >= k[1] && my < k[1] + k[3]) { arma = null; classe = null; return true; }
            if (classe != null) {
                int[] b = btnOk();
                if (mx >= b[0] && mx < b[0] + b[2] && my >= b[1] && my < b[1] + b[3]) {
                    var buf = net.fabricmc.fabric.api.networking.v1.PacketByteBufs.create();
                    // Weapon and class are joined with ':' into one string, the format `rotulo`
                    // splits when displaying the stored choice.
                    buf.method_10814(arma + ":" + classe);
                    net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(new com.milavo.compat.networking.MmonPayloads.ChooseWeaponCross(com.milavo.compat.networking.MmonPayloads.toBytes(buf)));
                    this.method_25419();
                    return true;
                }
            }
        }
        return super.method_25402(mx, my, button);
    }

    /**
     * Closing returns to the screen that opened this one, rather than closing all screens.
     */
    @Override
    public void method_25419() { if (this.field_22787 != null) this.field_22787.method_1507(parent); }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override
    public boolean method_25421() { return false; }
}
