/*
 * Lists the player's titles from NameplateClientState and lets a click equip one by sending an
 * EquipTitle payload with its id, or an empty id for the "no title" row. Each draw rebuilds a list
 * of click rectangles from the rows inside the clipped scroll area, and the click handler runs the
 * first rectangle under the pointer, so clicks act on the layout of the last draw. Opening the
 * screen sends RequestTitles so the server can refresh the state that the draw reads. The wheel
 * handler moves and clamps the scroll offset kept between draws, and closing returns to the parent
 * screen.
 */
package com.milavo.compat.titles.client;

import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.wallet.client.PhoneBackButton;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Tela de títulos: lista os títulos do jogador e libera equipar 1 (aparece
 * embaixo do nome e no chat como [Título]). Dados vindos do
 * {@link NameplateClientState}.
 */
public class TitlesScreen extends class_437 {

    private static final int W = 300, H = 230, ROW_H = 14;

    private final class_437 parent;
    /**
     * Pixel offset subtracted from every row's y; 0 puts the "no title" row at the top of the list
     * area.
     */
    private int scroll = 0;

    /**
     * Filled only by the draw method and read by the click handler, so it always reflects the rows
     * as last drawn.
     */
    private final List<Hit> hits = new ArrayList<>();
    private record Hit(int x1, int y1, int x2, int y2, Runnable acao) {}

    public TitlesScreen(class_437 parent) {
        super(class_2561.method_43470("Títulos"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // lista fresca a cada abertura
        ClientPlayNetworking.send(new MmonPayloads.RequestTitles(new byte[0]));
    }

    /**
     * The id goes out as a single string; the "no title" row passes "" to clear the equipped
     * title.
     */
    private static void equip(String id) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(id);
        ClientPlayNetworking.send(new MmonPayloads.EquipTitle(MmonPayloads.toBytes(buf)));
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        // Cleared first so rows moved by scrolling or by a changed list leave no stale click
        // targets behind.
        hits.clear();

        int x = (this.field_22789 - W) / 2;
        int y = (this.field_22790 - H) / 2;
        ctx.method_25294(x, y, x + W, y + H, 0xDD1A1A2E);
        ctx.method_25303(this.field_22793, "§6§l🏷 TÍTULOS", x + 6, y + 5, 0xFFFFFFFF);
        ctx.method_51433(this.field_22793,
                "§7aparece embaixo do seu nome e no chat como [Título]", x + 6, y + 16, 0xFF9A9AA6, false);
        ctx.method_25294(x + 4, y + 26, x + W - 4, y + 27, 0xFF4A4A6C);

        // cópia pra ordenar sem mexer na lista do estado
        List<NameplateClientState.Title> lista = new ArrayList<>(NameplateClientState.TITLES);
        // desbloqueados no topo
        lista.sort((a, b) -> Boolean.compare(b.unlocked(), a.unlocked()));

        // The list starts just below the divider, and H - 52 = 178 px leaves room for the footer
        // line, so about 12.7 rows of 14 px are visible.
        int areaY = y + 30, areaH = H - 52;
        ctx.method_44379(x, areaY, x + W, areaY + areaH);
        int ry = areaY - scroll;

        // "sem título"
        boolean cur = NameplateClientState.equipped.isEmpty();
        ctx.method_25294(x + 6, ry, x + W - 6, ry + ROW_H - 1, cur ? 0xFF2A3A22 : 0xFF222236);
        ctx.method_51433(this.field_22793, (cur ? "§a★ " : "§8☆ ") + "§7— sem título —", x + 10, ry + 3, 0xFFFFFFFF, false);
        // The hit's y range is clipped to the visible area, so a row scrolled half out only reacts
        // on its shown part; with ry = areaY - 5 it spans areaY to areaY + 9. When no title is
        // equipped this row gets no hit.
        if (!cur) hits.add(new Hit(x + 6, Math.max(ry, areaY), x + W - 6, Math.min(ry + ROW_H, areaY + areaH), () -> equip("")));
        ry += ROW_H;

        for (NameplateClientState.Title t : lista) {
            boolean isEquipped = t.id().equals(NameplateClientState.equipped);
            boolean hov = mouseX >= x + 6 && mouseX < x + W - 6
                    && mouseY >= ry && mouseY < ry + ROW_H && mouseY >= areaY && mouseY < areaY + areaH;
            ctx.method_25294(x + 6, ry, x + W - 6, ry + ROW_H - 1,
                    isEquipped ? 0xFF2A3A22 : (hov && t.unlocked()) ? 0xFF2C2C44 : 0xFF222236);
            String star = isEquipped ? "§a★ " : t.unlocked() ? "§e☆ " : "§8🔒 ";
            ctx.method_51433(this.field_22793, star, x + 10, ry + 3, 0xFFFFFFFF, false);
            ctx.method_51439(this.field_22793,
                    class_2561.method_43470(t.display())
                            .method_27694(s -> s.method_36139(t.unlocked() ? t.color() : 0x666666)),
                    x + 26, ry + 3, 0xFFFFFFFF, false);
            String orig = "§8" + t.origem();
            ctx.method_51433(this.field_22793, orig, x + W - 10 - this.field_22793.method_1727(orig), ry + 3, 0xFF666666, false);
            // Locked titles and the one already equipped get no hit, so a click on them falls
            // through to the default handling.
            if (t.unlocked() && !isEquipped) {
                String id = t.id();
                hits.add(new Hit(x + 6, Math.max(ry, areaY), x + W - 6, Math.min(ry + ROW_H, areaY + areaH), () -> equip(id)));
            }
            ry += ROW_H;
        }
        ctx.method_44380();
        // Adding scroll back gives the full list height; 12 titles give 13 rows × 14 = 182 > 178,
        // which turns on the scroll hint.
        int contentH = (ry + scroll) - areaY;
        ctx.method_51433(this.field_22793, "§8clique pra equipar · "
                        + lista.stream().filter(NameplateClientState.Title::unlocked).count() + "/" + lista.size()
                        + " desbloqueados"
                        + (contentH > areaH ? " · ⇅ rola" : ""),
                x + 6, y + H - 12, 0xFF666666, false);

        PhoneBackButton.render(ctx, this.field_22793, mouseX, mouseY);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // The back button is checked before the rows, so it wins where the two overlap.
        if (PhoneBackButton.click(mx, my)) return true;
        if (button == 0) {
            for (Hit h : hits) {
                if (mx >= h.x1 && mx < h.x2 && my >= h.y1 && my < h.y2) {
                    h.acao.run();
                    return true;
                }
            }
        }
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25401(double mx, double my, double h, double v) {
        // The "+ 1" counts the "no title" row; with 20 titles the limit is 21 × 14 − 178 = 116 px.
        int max = Math.max(0, (NameplateClientState.TITLES.size() + 1) * ROW_H - (H - 52));
        // Each wheel unit moves 12 px, and a positive v lowers the offset so the list moves back
        // toward its top.
        scroll = Math.max(0, Math.min(max, scroll - (int) (v * 12)));
        return true;
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25419() {
        // Goes back to the screen that opened this one, and only when the client reference is set.
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }
}
