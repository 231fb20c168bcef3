package com.milavo.compat.stats.client;

import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.stats.StatsConfig;
import com.milavo.compat.wallet.client.PhoneBackButton;
import com.milavo.compat.wallet.client.WalletClientState;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_124;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Tela de compra de stats. Painel com scroll.
 * Linha: barra colorida + nome + pontos/max (verde no max) + valor atual + barra de progresso + botao +.
 * Total + proximo custo no header. Envia PurchaseStat pro servidor.
 */
public class StatsScreen extends class_437 {

    private static final int BG = 0xDD1A1A2E;
    private static final int ROW_H = 26;

    /** Cor de cada stat. */
    private static int colorOf(String id) {
        // Unknown ids fall back to a neutral colour instead of failing.
        return switch (id) {
            case "max_hp"    -> 0xFFFF4444;
            case "max_mana"  -> 0xFF9A46D8;
            case "armor"     -> 0xFF888888;
            case "attack"    -> 0xFFFFAA00;
            case "speed"     -> 0xFF44AAFF;
            case "regen"     -> 0xFF44FF44;
            case "mana_regen"-> 0xFF6AB7E8;
            case "swim"      -> 0xFF44DDCC;
            case "folego"    -> 0xFF88CCFF;
            default          -> 0xFFAAAACC;
        };
    }
    /** Maestria de status PENDENTE: clicou na ★ de um stat, ele fica marcado.
     *  Trocar de stat muda a selecao; so confirma ao clicar de novo no ✔ do mesmo stat (2 cliques).
     *  null = nenhum escolhido ainda. */
    private String masteriaMarcada = null;

    private static final int PANEL_W = 300;
    // Altura desenhada do rodape de maestria: 3 linhas + padding.
    private static final int FOOT = 38;
    /**
     * The footer shows while the choice is pending and also after a stat has been chosen.
     */
    private boolean rodapeMaestria() {
        return StatsClientState.masteryPending() || !StatsClientState.masteryStat().isEmpty();
    }
    private int scroll = 0;
    /**
     * Reserves 40 px, the 38 px of FOOT plus the 2 px gap above it, so panel and footer fit
     * together.
     */
    private int footH() { return rodapeMaestria() ? 40 : 0; }
    /** Quantas linhas cabem (tela pequena/GUI grande mostra menos). Considera o rodape de maestria
     *  se houver, entao o painel de stats + rodape cabem juntos na area util. */
    private int visibleRows() {
        // Screen height minus an 8 px margin, the footer and 40 px of header and padding. Example:
        // height 240 with footer: 240 - 8 - 40 - 40 = 152, so 152 / 26 = 5 rows. At least 1 row
        // even if usable is zero or negative.
        int usable = (field_22790 - 8) - footH() - 40;
        return Math.max(1, Math.min(StatsConfig.getStats().size(), usable / ROW_H));
    }
    private int panelH() { return 40 + visibleRows() * ROW_H; }
    /**
     * Clamps the stored scroll in place, because the visible row count changes on resize or when
     * the footer appears.
     */
    private int scrollClamped() {
        // range do scroll limitado pela area util: da 0 quando os stats cabem acima do rodape.
        int max = Math.max(0, StatsConfig.getStats().size() - visibleRows());
        if (scroll > max) scroll = max;
        if (scroll < 0) scroll = 0;
        return scroll;
    }
    @Override public boolean method_25401(double mx, double my, double h, double v) {
        // One row per wheel event whatever the magnitude; positive v moves the list up.
        // Horizontal-only events fall through.
        if (v != 0) { scroll -= (int) Math.signum(v); scrollClamped(); return true; }
        return super.method_25401(mx, my, h, v);
    }

    public StatsScreen() { super(class_2561.method_43470("Stats")); }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        super.method_25394(g, mouseX, mouseY, partialTick);
        int pw = PANEL_W, ph = panelH();
        int px = (field_22789 - pw) / 2;
        // Centraliza o bloco (painel + rodape), nao so o painel.
        int py = (field_22790 - ph - footH()) / 2;

        g.method_25294(px, py, px + pw, py + ph, BG);

        g.method_25303(field_22793, "\u00a76\u00a7lSTATS", px + 6, py + 4, 0xFFFFFF);

        // Saldo de Cash da carteira no header.
        int cash = WalletClientState.getCash();
        String cashStr = "\u00a7aCash: \u00a7f" + cash;
        // Width is measured on the text without the § codes; the 8 px keeps it off the right edge.
        g.method_25303(field_22793, cashStr, px + pw - field_22793.method_1727("Cash: " + cash) - 8, py + 4, 0xFFFFFF);

        int costNext = StatsClientState.getNextCost();
        g.method_25303(field_22793, "\u00a77Custo proximo ponto: \u00a7e" + costNext + " Cash", px + 6, py + 16, 0xFFFFFF);
        int total = StatsClientState.getTotalPoints();
        g.method_25303(field_22793, "\u00a77Total comprado: \u00a7f" + total, px + 180, py + 16, 0xFFFFFF);

        int startY = py + 32;
        // Set by the row loop and shown later in the footer, replacing its default text.
        List<class_2561> maestriaTip = null; // tooltip de maestria (resolvido no fim)

        // Linhas visiveis conforme scroll
        List<StatsConfig.StatDef> all = StatsConfig.getStats();
        int s = scrollClamped(), vis = visibleRows();
        for (int i = s; i < Math.min(all.size(), s + vis); i++) {
            StatsConfig.StatDef stat = all.get(i);
            int rowY = startY + (i - s) * ROW_H;
            int pts  = StatsClientState.getPoints(stat.id());
            int max  = StatsClientState.getMaxForStat(stat.id());
            boolean atMax = pts >= max;
            // One price applies to every row, so affordability is the same for all stats.
            boolean canAfford = cash >= costNext;

            // Fundo da linha
            g.method_25294(px + 4, rowY, px + pw - 4, rowY + ROW_H - 2, 0x33FFFFFF);
            // Barra lateral colorida do stat
            g.method_25294(px + 4, rowY, px + 8, rowY + ROW_H - 2, colorOf(stat.id()));

            // Nome
            g.method_25303(field_22793, "\u00a7f\u00a7l" + stat.name(), px + 14, rowY + 3, 0xFFFFFF);
            // ★ de maestria de status
            int sx = px + 274;
            // The ★ button shows only while the choice is pending; afterwards only the chosen stat
            // gets the "★+5" mark.
            if (StatsClientState.masteryPending()) {
                boolean hovM = mouseX >= sx && mouseX < sx + 18 && mouseY >= rowY + 3 && mouseY < rowY + 3 + 18;
                boolean marked = stat.id().equals(masteriaMarcada);
                // Marcado fica verde; 2o clique no mesmo stat confirma. Trocar reseleciona.
                g.method_25294(sx, rowY + 3, sx + 18, rowY + 3 + 18,
                        marked ? 0xFF2E7D32 : (hovM ? 0xFF665522 : 0xFF443311));
                g.method_25303(field_22793, marked ? "\u00a7a\u2714" : "\u00a7e\u2605", sx + 5, rowY + 8, 0xFFFFFF);
                if (hovM && marked) maestriaTip = List.of(
                        class_2561.method_43470("\u2714 Confirmar Maestria em " + stat.name()).method_27692(class_124.field_1060),
                        class_2561.method_43470("Clique de novo pra CONFIRMAR (+5 no limite, permanente).").method_27692(class_124.field_1080),
                        class_2561.method_43470("Clique na \u2605 de outro stat pra trocar a marca\u00e7\u00e3o.").method_27692(class_124.field_1080));
                else if (hovM) maestriaTip = List.of(
                        class_2561.method_43470("\u2605 Maestria de Status").method_27692(class_124.field_1065),
                        class_2561.method_43470("Pr\u00eamio do n\u00edvel 120: escolha 1 stat PERMANENTE").method_27692(class_124.field_1080),
                        class_2561.method_43470("\u2192 +5 no limite dele. N\u00e3o d\u00e1 pra trocar depois.").method_27692(class_124.field_1080));
            } else if (stat.id().equals(StatsClientState.masteryStat())) {
                // ja escolhido: marca amarela + tooltip ao passar
                g.method_25303(field_22793, "\u00a7e\u2605+5", sx, rowY + 8, 0xFFFFFF);
                // Hover box is 22 px wide here, to cover the wider "★+5" text.
                if (mouseX >= sx && mouseX < sx + 22 && mouseY >= rowY + 3 && mouseY < rowY + 3 + 18) {
                    maestriaTip = List.of(
                            class_2561.method_43470("\u2605 Maestria de Status").method_27692(class_124.field_1065),
                            class_2561.method_43470("Este stat tem +5 no limite (permanente).").method_27692(class_124.field_1080));
                }
            }

            // Pontos / max
            String statusStr = pts + " / " + max;
            int statusColor = atMax ? 0x55FF55 : 0xBBBBBB;
            g.method_25303(field_22793, statusStr, px + 14, rowY + 14, statusColor);

            // Valor atual
            double val = pts * stat.valuePerPoint();
            // Example: 3 pts × 0.05 = 0.15 shows "+15%" for a multiplicative stat; 4 pts × 2.5
            // shows "+10.0" otherwise.
            String valStr = StatsConfig.isMultiplicativo(stat.id())
                    ? "+" + String.format("%.0f%%", val * 100)
                    : "+" + String.format("%.1f", val);
            g.method_25303(field_22793, valStr, px + 100, rowY + 14, 0xFFFF88);

            // Barra de progresso
            int barX = px + 150, barW = 70, barY = rowY + 16;
            g.method_25294(barX, barY, barX + barW, barY + 5, 0xFF333333);
            // Multiplies before dividing so integer math keeps precision: 70 × 3 / 10 = 21 px. A
            // max of 0 would divide by zero, so the fill is 0.
            int filled = max > 0 ? (barW * pts / max) : 0;
            g.method_25294(barX, barY, barX + filled, barY + 5, colorOf(stat.id()));

            // Botao +
            int btnX = px + 230, btnY = rowY + 3, btnW = 40, btnH = 18;
            boolean hover = mouseX >= btnX && mouseX < btnX + btnW
                    && mouseY >= btnY && mouseY < btnY + btnH;
            if (atMax) {
                g.method_25294(btnX, btnY, btnX + btnW, btnY + btnH, 0xFF333355);
                g.method_25303(field_22793, "MAX", btnX + 10, btnY + 5, 0x888888);
            } else {
                int btnColor = canAfford ? (hover ? 0xFF44AA44 : 0xFF336633) : 0xFF553333;
                g.method_25294(btnX, btnY, btnX + btnW, btnY + btnH, btnColor);
                g.method_25303(field_22793, " + ", btnX + 12, btnY + 5, 0xFFFFFF);
            }
        }

        // Tooltips das linhas — depois de todas desenhadas
        for (int i = s; i < Math.min(all.size(), s + vis); i++) {
            StatsConfig.StatDef stat = all.get(i);
            int rowY = startY + (i - s) * ROW_H;
            if (mouseX >= px + 4 && mouseX < px + 220
                    && mouseY >= rowY && mouseY < rowY + ROW_H - 2) {
                List<class_2561> tip = List.of(
                        class_2561.method_43470(stat.name()).method_27692(class_124.field_1065),
                        class_2561.method_43470(stat.description()).method_27692(class_124.field_1080)
                );
                g.method_51434(field_22793, tip, mouseX, mouseY);
            }
        }

        // Indicadores de scroll (quando ha mais stats que cabem)
        if (vis < all.size()) {
            // The arrow is dimmed when the list is already at that end.
            g.method_25303(field_22793, s > 0 ? "\u00a77\u25b2" : "\u00a78\u25b2", px + pw - 12, py + 32, 0xFFFFFF);
            g.method_25303(field_22793, s + vis < all.size() ? "\u00a77\u25bc" : "\u00a78\u25bc", px + pw - 12, py + ph - 12, 0xFFFFFF);
        }

        // Rodape de maestria: borda + fundo escuro abaixo do painel principal.
        // Em tela cuja ALTURA nao da pro rodape, empurra pra dentro, encostando na borda inferior.
        if (rodapeMaestria()) {
            // Example: height 200, py + ph + 2 = 170: 170 + 38 > 198, so the footer moves up to y
            // = 160.
            int fy = Math.min(py + ph + 2, field_22790 - FOOT - 2);
            g.method_25294(px + 1, fy, px + pw - 1, fy + FOOT, 0xF015151F);
            g.method_25294(px + 1, fy, px + pw - 1, fy + 1, 0xFF4A4A6E);
            List<class_2561> lines = maestriaTip != null ? maestriaTip
                    : StatsClientState.masteryPending()
                    ? List.of(class_2561.method_43470(masteriaMarcada == null
                            ? "\u00a7e\u2605 Maestria pendente: clique na \u2605 de 1 stat"
                            : "\u00a7a\u2714 Marcado: clique de novo no \u2714 pra confirmar"),
                      class_2561.method_43470("\u00a77+5 no limite do stat, permanente \u2014 n\u00e3o d\u00e1 pra trocar depois."))
                    : List.of(class_2561.method_43470("\u00a7e\u2605 Maestria de Status: \u00a7f" + StatsClientState.masteryStat()),
                      class_2561.method_43470("\u00a77+5 no limite dele (permanente)."));
            int ly = fy + 4;
            // Only 3 lines fit: 4 + 3 × 11 = 37 of the 38 px.
            for (int i = 0; i < Math.min(3, lines.size()); i++) {
                g.method_27535(field_22793, lines.get(i), px + 8, ly, 0xFFFFFF);
                ly += 11;
            }
        }

        PhoneBackButton.render(g, field_22793, mouseX, mouseY); // ◄ botao voltar
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // ◄ botao voltar — tem prioridade sobre o botao "+".
        if (PhoneBackButton.click(mouseX, mouseY)) return true;
        // Only the left button selects the ★ or buys.
        if (button != 0) return super.method_25402(mouseX, mouseY, button);

        int pw = PANEL_W, ph = panelH();
        int px = (field_22789 - pw) / 2;
        // Must repeat the drawing math exactly, or hit boxes drift from what is drawn.
        int py = (field_22790 - ph - footH()) / 2; // mesmo layout do render
        int startY = py + 32;
        List<StatsConfig.StatDef> all = StatsConfig.getStats();
        int cash = WalletClientState.getCash();
        int costNext = StatsClientState.getNextCost();

        int s = scrollClamped(), vis = visibleRows();
        for (int i = s; i < Math.min(all.size(), s + vis); i++) {
            StatsConfig.StatDef stat = all.get(i);
            int rowY = startY + (i - s) * ROW_H;
            int btnX = px + 230, btnY = rowY + 3, btnW = 40, btnH = 18;
            // Clique na ★ de maestria de status: 1o clique MARCA, 2o clique no mesmo stat confirma.
            if (StatsClientState.masteryPending() && mouseX >= px + 274 && mouseX < px + 292 && mouseY >= btnY && mouseY < btnY + 18) {
                if (!stat.id().equals(masteriaMarcada)) {
                    masteriaMarcada = stat.id(); // 1o clique: marca (muda a selecao)
                } else {
                    // 2o clique no MESMO stat: CONFIRMA a maestria (irreversivel)
                    class_2540 b = PacketByteBufs.create(); b.method_10814(stat.id());
                    ClientPlayNetworking.send(new MmonPayloads.ChooseStatMastery(MmonPayloads.toBytes(b)));
                    // Clearing the mark means a further click must start the two-click sequence
                    // again.
                    masteriaMarcada = null; // limpa a marca apos confirmar
                }
                return true;
            }
            if (mouseX >= btnX && mouseX < btnX + btnW
                    && mouseY >= btnY && mouseY < btnY + btnH) {
                int pts = StatsClientState.getPoints(stat.id());
                int max = StatsClientState.getMaxForStat(stat.id());
                // Uses the values shown on screen. The click is consumed even when nothing is
                // sent, so it never falls through to the base class.
                if (pts >= max || cash < costNext) return true;
                class_2540 buf = PacketByteBufs.create();
                buf.method_10814(stat.id());
                ClientPlayNetworking.send(new MmonPayloads.PurchaseStat(MmonPayloads.toBytes(buf)));
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25421() { return false; }
}
