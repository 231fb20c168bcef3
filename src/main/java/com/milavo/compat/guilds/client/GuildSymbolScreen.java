/*
 * Lets a guild member pick a symbol glyph and a border, with each choice gated by the clan level,
 * and sends the choice to the server. The constructor receives the current icon, border id, clan
 * level and clan colour, and turns the border id into an index into GuildSymbols.BORDERS. Render
 * draws the icon grid tinted with the clan colour, a wrapping row of border chips and a preview.
 * The click handler recomputes the same grid and chip positions instead of storing them, so the
 * two layouts must stay in step. Save sends the icon index, -1 meaning none, followed by the
 * border id, then closes the screen.
 */
package com.milavo.compat.guilds.client;

import com.milavo.compat.guilds.GuildSymbols;
import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * SÍMBOLO DA GUILDA — um glifo do atlas (TINGIDO pela cor do clã) + uma borda.
 * Ícones e bordas são liberados pelo nível do clã.
 */
public class GuildSymbolScreen extends class_437 {
    /**
     * The atlas is 64x32 made of 8x8 glyphs, eight per row, so icon i sits at u = (i%8)*8 and v =
     * (i/8)*8.
     */
    private static final class_2960 ICONS =
            class_2960.method_60655("mmon-compat", "textures/gui/guild_icons.png");
    private static final int W = 300;
    private static final int H = 210;

    private final class_437 parent;
    /**
     * -1 means no symbol, and the preview shows a dash in that case.
     */
    private int icon;
    private int border; // índice em GuildSymbols.BORDERS
    private int clanLevel;
    private int cor;

    public GuildSymbolScreen(class_437 parent, int icon, String border, int clanLevel, int cor) {
        super(class_2561.method_43470("Símbolo da guilda"));
        this.parent = parent;
        this.icon = icon;
        this.border = GuildSymbols.borderIndex(border);
        this.clanLevel = clanLevel;
        this.cor = cor;
    }

    private int left() { return (this.field_22789 - W) / 2; }
    private int top() { return (this.field_22790 - H) / 2; }

    @Override
    protected void method_25426() {
        int x = left(), y = top();
        method_37063(class_4185.method_46430(class_2561.method_43470("✔ Salvar"), b -> {
            class_2540 buf = PacketByteBufs.create();
            // The icon index goes first and the border id string second, and the server must read
            // them in this order.
            buf.method_10804(icon);
            buf.method_10814(GuildSymbols.BORDERS.get(border).id());
            ClientPlayNetworking.send(new MmonPayloads.SetGuildSymbol(MmonPayloads.toBytes(buf)));
            method_25419();
        }).method_46434(x + W - 150, y + H - 26, 70, 18).method_46431());
        // Only clears the choice locally; nothing is sent until Save is pressed.
        method_37063(class_4185.method_46430(class_2561.method_43470("🗑 Sem símbolo"), b -> icon = -1)
                .method_46434(x + W - 76, y + H - 26, 70, 18).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("◀ Voltar"), b -> method_25419())
                .method_46434(x + 6, y + H - 26, 60, 18).method_46431());
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int x = left(), y = top();
        ctx.method_25294(x, y, x + W, y + H, 0xDD1A1A2E);
        ctx.method_25303(this.field_22793, "§6§l🎨 SÍMBOLO DA GUILDA", x + 6, y + 5, 0xFFFFFFFF);
        ctx.method_51433(this.field_22793, "§7nível do clã: §e" + clanLevel + " §8(ícones e bordas abrem por nível)",
                x + 6, y + 16, 0xFF9A9AA6, false);

        // GRADE DE ÍCONES (8 por linha, 24px)
        int gx = x + 10, gy = y + 32, cell = 24;
        for (int i = 0; i < GuildSymbols.ICONS.length; i++) {
            // For example, icon 10 lands in column 2 of row 1 of the 24-pixel grid.
            int cx = gx + (i % 8) * cell, cy = gy + (i / 8) * cell;
            boolean locked = GuildSymbols.iconUnlockLevel(i) > clanLevel;
            boolean sel = i == icon;
            boolean hov = mouseX >= cx && mouseX < cx + cell && mouseY >= cy && mouseY < cy + cell;
            ctx.method_25294(cx, cy, cx + cell - 2, cy + cell - 2, sel ? 0xFF2A3A22 : hov ? 0xFF2C2C44 : 0xFF222236);
            if (sel) ctx.method_49601(cx, cy, cell - 2, cell - 2, 0xFFFFD54F);
            // o glifo TINGIDO pela cor do clã
            int c = locked ? 0x555555 : this.cor;
            // Splits the RGB colour into 0-1 channel factors, so 0x3366CC gives 0.2, 0.4 and 0.8.
            ctx.method_51422(((c >> 16) & 0xFF) / 255f, ((c >> 8) & 0xFF) / 255f, (c & 0xFF) / 255f, 1f);
            // Draws the 8x8 glyph scaled up to 16x16.
            ctx.method_25293(ICONS, cx + 3, cy + 3, 16, 16, (i % 8) * 8, (i / 8) * 8, 8, 8, 64, 32);
            // Resets the tint to white so later drawing is not coloured.
            ctx.method_51422(1f, 1f, 1f, 1f);
            if (locked) ctx.method_51433(this.field_22793, "§8" + GuildSymbols.iconUnlockLevel(i), cx + 2, cy + cell - 10, 0xFF888888, false);
            if (hov) ctx.method_51438(this.field_22793, class_2561.method_43470(GuildSymbols.ICONS[i]
                    + (locked ? " §8(nível de clã " + GuildSymbols.iconUnlockLevel(i) + ")" : "")), mouseX, mouseY);
        }

        // BORDAS — linha de chips que quebra se precisar
        int by = gy + 3 * cell + 6;
        ctx.method_51433(this.field_22793, "§7Borda:", x + 10, by, 0xFF9A9AA6, false);
        int bx = x + 50;
        for (int i = 0; i < GuildSymbols.BORDERS.size(); i++) {
            GuildSymbols.Border b = GuildSymbols.BORDERS.get(i);
            boolean locked = b.level() > clanLevel;
            String lbl = (i == border ? "§e[" : "§8[") + (locked ? "§8" : "§f") + b.label()
                    + (locked ? " " + b.level() : "") + (i == border ? "§e]" : "§8]");
            int w = this.field_22793.method_1727(lbl) + 4;
            if (bx + w > x + W - 10) { bx = x + 50; by += 11; }
            ctx.method_51433(this.field_22793, lbl, bx, by, 0xFFFFFFFF, false);
            bx += w + 4;
        }

        // PRÉVIA
        int px = x + W - 60, py = y + 34;
        ctx.method_51433(this.field_22793, "§7prévia", px, py - 10, 0xFF9A9AA6, false);
        if (icon >= 0) {
            ctx.method_51422(((this.cor >> 16) & 0xFF) / 255f, ((this.cor >> 8) & 0xFF) / 255f, (this.cor & 0xFF) / 255f, 1f);
            ctx.method_25293(ICONS, px + 8, py + 8, 32, 32, (icon % 8) * 8, (icon / 8) * 8, 8, 8, 64, 32);
            ctx.method_51422(1f, 1f, 1f, 1f);
            // borda simples
            if (border > 0) ctx.method_49601(px + 4, py + 4, 40, 40, border >= 3 ? 0xFFFFC83C : (0xFF000000 | this.cor));
            // Indices 2 and 5 add a second, outer outline.
            if (border == 2 || border == 5) ctx.method_49601(px + 1, py + 1, 46, 46, border == 5 ? 0xFFFFC83C : (0xFF000000 | this.cor));
        } else {
            ctx.method_51433(this.field_22793, "§8—", px + 20, py + 18, 0xFF666666, false);
        }
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        int x = left(), y = top();
        int gx = x + 10, gy = y + 32, cell = 24;
        if (button == 0) {
            for (int i = 0; i < GuildSymbols.ICONS.length; i++) {
                int cx = gx + (i % 8) * cell, cy = gy + (i / 8) * cell;
                if (mx >= cx && mx < cx + cell && my >= cy && my < cy + cell) {
                    // A click on a locked icon is still consumed, but the selection does not
                    // change.
                    if (GuildSymbols.iconUnlockLevel(i) <= clanLevel) icon = i;
                    return true;
                }
            }
            int by = gy + 3 * cell + 6, bx = x + 50;
            for (int i = 0; i < GuildSymbols.BORDERS.size(); i++) {
                GuildSymbols.Border b = GuildSymbols.BORDERS.get(i);
                // Builds the same visible chip text as render without the colour codes, so the
                // widths and wrap points match the drawn chips.
                String lbl = "[" + b.label() + (b.level() > clanLevel ? " " + b.level() : "") + "]";
                int w = this.field_22793.method_1727(lbl) + 4;
                if (bx + w > x + W - 10) { bx = x + 50; by += 11; }
                if (mx >= bx && mx < bx + w && my >= by && my < by + 10) {
                    if (b.level() <= clanLevel) border = i;
                    return true;
                }
                bx += w + 4;
            }
        }
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }
}
