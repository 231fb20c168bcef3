/*
 * Shows a scrollable, read-only catalog of three card sections built once from static lists:
 * weapons, trinkets and gadgets. Each render draws the panel, then alternates header() and cards()
 * down a clipped area, each returning the next y, and stores the total content height in contentH.
 * cards() records the hovered card's tip lines in tooltip, which render draws after clipping ends.
 * Mouse wheel input clamps scroll against the contentH of the last render, and clicks go to the
 * phone back button before the default handling.
 */
package com.milavo.compat.jobs.client;

import com.milavo.compat.wallet.client.PhoneBackButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5348;
import net.minecraft.class_7923;

/**
 * "Truques" do Joker — catálogo das armas/trinkets/gadgets com o
 * tempero trickster de cada um. As armas funcionam pra
 * qualquer classe (afinidade universal).
 */
public class JokerTricksScreen extends class_437 {

    /**
     * The panel is centered in init, and every drawn coordinate is relative to left and top.
     */
    private static final int PANEL_W = 360, PANEL_H = 230;
    /**
     * Cards are 34 px tall with 3 px gaps in a two-column grid, so each row advances 37 px.
     */
    private static final int CARD_H = 34, CARD_GAP = 3, COLS = 2;

    /**
     * titulo and curta are the two visible card lines; tip holds the tooltip lines shown on hover.
     */
    private record Card(String iconId, String titulo, String curta, List<String> tip) {}

    // A descrição curta aparece embaixo do título; o tip guarda os detalhes
    // extras (base da ativa, regra de afinidade), um por linha.
    private static Card arma(String item, String nome, String skill, String base, String efeito) {
        // Icon ids are "mmon-compat:iron_" plus the item key; the title joins the weapon name and
        // skill, and the tooltip adds the base effect, the trickster effect and the affinity note,
        // using § color codes.
        return new Card("mmon-compat:iron_" + item, nome + " §7— §e" + skill,
            "🎯 " + efeito,
            List.of("§6" + nome + " §7· §e" + skill,
                "§7Base: " + base,
                "§d🎯 Tempero do palhaço: §f" + efeito,
                "§8Afinidade universal: aptidão/tier/nível valem em TODAS as armas."));
    }

    /**
     * Fixed list of 22 weapon cards, shown in this order as 11 grid rows.
     */
    private static final List<Card> ARMAS = List.of(
        arma("dagger", "Adaga", "Lançar Adaga", "Arremesso instantâneo (12 blocos).", "alvo em CONFUSÃO por 2s"),
        arma("wand", "Varinha", "Faísca Arcana", "Míssil mágico instantâneo (12 blocos).", "roleta: debuff ALEATÓRIO no alvo"),
        arma("sword", "Espada", "Corte Cruzado", "Golpe em X: alvo + adjacentes.", "ROUBA 1 buff do alvo"),
        arma("katana", "Katana", "Iaijutsu", "Dash cortante 6 blocos.", "INVISÍVEL 1s ao sair do dash"),
        arma("spear", "Lança", "Arremesso de Lança", "Projétil pesado: dano + empurrão.", "alvo ENRAIZADO 1,5s"),
        arma("axe", "Machado", "Golpe Demolidor", "Quebra 25% da armadura por 5s.", "alvo com MEDO 2s (foge)"),
        arma("cleaver", "Cutelo", "Retalhar", "Dano + sangramento; cura 40%.", "sangramento CONTAGIOSO (passa pros vizinhos)"),
        arma("scythe", "Foice", "Ceifar", "Arco 180°; <30% HP toma +50%.", "ARRASTA os atingidos pra você"),
        arma("hammer", "Martelo", "Impacto Sísmico", "Onda no chão (raio 4): dano + mini-stun.", "knockback em direções ALEATÓRIAS"),
        arma("mace", "Maça", "Égide Explosiva", "Égide 3s; ao expirar explode (raio 4).", "CONFETES: cegueira breve nos atingidos"),
        arma("shield", "Escudo", "Muro de Escudos", "Absorção pra você + aliados (raio 6).", "DEVOLVE parte do dano absorvido"),
        arma("gloves", "Luvas", "Palma de Chi", "Cone de ki: dano mágico + empurrão.", "MÃO BOBA: puxa em vez de empurrar"),
        arma("quarterstaff", "Bastão", "Rodopio Amplo", "Giro em área (raio 3): dano + lentidão.", "atingidos ERRAM o próximo ataque"),
        arma("bow", "Arco", "Tiro Certeiro", "6s: próximo tiro +dano e quebra armadura.", "quebra também a RESIST MÁGICA"),
        arma("crossbow", "Besta", "Recarga Frenética", "6s de recarga instantânea.", "virotes PREGAM na parede (stun breve)"),
        arma("staff", "Cajado", "Erupção Arcana", "AoE mirado (raio 3,5) + kb leve.", "TROCA de lugar com o atingido mais distante"),
        arma("book", "Livro", "Palavra de Poder", "Fraqueza + lentidão no alvo.", "o alvo RI 1,5s (parado)"),
        arma("medalion", "Medalhão", "Prece", "Cura instantânea em você / aliado mirado.", "cura APOSTADA: 50% dobro · 50% metade"),
        arma("symbol", "Símbolo", "Pacto de Sangue", "Paga 2 HP; dano mágico direto.", "custo pago pelo ALVO se ele estiver debuffado"),
        arma("drum", "Tambor", "Toque de Guerra", "Aliados (raio 8) +dano por 6s.", "BUMBO NO SUSTO: medo breve nos inimigos"),
        arma("lyre", "Lira", "Acalanto", "Pulso de cura nos aliados (raio 8).", "CANÇÃO DE NINAR: sono (slow forte) nos inimigos"),
        arma("horn", "Trompa", "Toque Dissonante", "Inimigos (raio 6): lentidão + fraqueza.", "CHAMADO DO CIRCO: puxa 2 blocos"));

    private static Card trinket(String item, String nome, String efeito, int marco) {
        // Trinket icons use the item key without the iron_ prefix; marco is the class level
        // printed in the tooltip.
        return new Card("mmon-compat:" + item, nome, efeito,
            List.of("§6" + nome, "§7" + efeito,
                "§cExclusivo do Joker §8— trilha de classe, nível " + marco,
                "§8Equipe no app ✦ Trinkets do Phone"));
    }

    /**
     * Four trinket cards, which fill two rows.
     */
    private static final List<Card> TRINKETS = List.of(
        trinket("cartola_provocador", "Cartola do Provocador", "+3% de dano por inimigo te mirando (máx 5)", 40),
        trinket("nariz_vermelho", "Nariz Vermelho", "Quem te acerta tem 25% de chance de RIR 1,5s", 50),
        trinket("baralho_marcado", "Baralho Marcado", "15% dos golpes aplicam um debuff aleatório 3s", 60),
        trinket("sapatos_de_palhaco", "Sapatos de Palhaço", "+8% velocidade e 10% de esquiva", 70));

    private static Card gadget(String item, String nome, String base, String[] apt) {
        // apt must hold at least four entries, read as tiers A to D; a shorter array throws while
        // these static lists are built.
        return new Card("mmon-compat:iron_" + item, nome, base,
            List.of("§6" + nome + " §7(gadget — só o Joker usa)", "§7" + base,
                "§8Aptidão por material (A/B/C/D):",
                "§7A: " + apt[0], "§7B: " + apt[1], "§7C: " + apt[2], "§7D: " + apt[3],
                "§8O USO do gadget já é a ativa dele (cooldown cai por tier)."));
    }

    /**
     * Two gadget cards, each with four aptitude lines in its tooltip.
     */
    private static final List<Card> GADGETS = List.of(
        gadget("creeper_spawner", "Invocador de Creeper", "Invoca um creeper aliado (mira + explode)",
            new String[]{"Invoca um creeper", "Creeper com explosão maior",
                "Creeper rápido que persegue na hora", "Creeper carregado: mais dano, mais lento"}),
        gadget("tnt_planter", "Plantador de TNT", "Planta uma TNT (dano em área)",
            new String[]{"Planta uma TNT", "Explosão em área maior",
                "Detona quase na hora", "Menos dano, mais empurrão e atordoamento"}));

    /**
     * Set in init and used as the origin for all drawing and hover checks.
     */
    private int left, top;
    /**
     * Pixel offset of the content inside the scroll area, kept between 0 and contentH minus the
     * area height.
     */
    private int scroll = 0;
    /**
     * Total content height measured during the last render; it is zero before the first frame,
     * which keeps scrolling pinned at 0.
     */
    private int contentH = 0;
    /**
     * Tip lines of the card under the mouse in the current frame, or null when none is hovered.
     */
    private List<String> tooltip = null;

    public JokerTricksScreen() {
        super(class_2561.method_43470("Truques"));
    }

    /**
     * Centers the panel from the current screen width and height; on a screen smaller than the
     * panel, left or top becomes negative.
     */
    @Override
    protected void method_25426() {
        left = (this.field_22789 - PANEL_W) / 2;
        top = (this.field_22790 - PANEL_H) / 2;
    }

    @Override
    public boolean method_25421() { return false; }

    /**
     * Resolves an item id through the item registry; an unknown id yields the empty stack, which
     * cards() skips instead of drawing.
     */
    private static class_1799 stackOf(String id) {
        Optional<class_1792> item = class_7923.field_41178.method_17966(class_2960.method_60654(id));
        return item.map(class_1799::new).orElse(class_1799.field_8037);
    }

    /** Cabeçalho de seção; devolve o y após a seção. */
    private int header(class_332 ctx, int x, int y, String titulo, String sub) {
        // A 1 px separator spans the panel width minus 8 px margins, above the section title.
        ctx.method_25294(left + 8, y, left + PANEL_W - 8, y + 1, 0xFF4A4A6E);
        y += 4;
        ctx.method_27535(this.field_22793, class_2561.method_43470(titulo), x, y, 0xFFFFFFFF);
        y += 10;
        // The subtitle is wrapped to 330 px (PANEL_W - 30), and each wrapped line takes 9 px,
        // prefixed gray.
        for (class_5348 linha : this.field_22793.method_27527().method_27498(sub, PANEL_W - 30, class_2583.field_24360)) {
            ctx.method_27535(this.field_22793, class_2561.method_43470("§7" + linha.getString()), x, y, 0xFFFFFFFF);
            y += 9;
        }
        // Leaves 3 px before whatever follows.
        return y + 3;
    }

    /** Renderiza cards em 2 colunas; devolve o y após a grade. */
    private int cards(class_332 ctx, int x, int y, List<Card> list, int areaY, int areaH, int mouseX, int mouseY) {
        // Two columns plus one gap must fit in the panel width minus margins: (360 - 24 - 3) / 2 =
        // 166 px per card.
        int cardW = (PANEL_W - 24 - CARD_GAP) / 2;
        for (int i = 0; i < list.size(); i++) {
            Card c = list.get(i);
            // Column comes from i % 2 and row from i / 2; e.g. i = 3 lands in the right column of
            // the second row, 37 px below y.
            int cx = x + (i % COLS) * (cardW + CARD_GAP);
            int cy = y + (i / COLS) * (CARD_H + CARD_GAP);
            // Hover also requires the mouse inside the scroll area, so cards scrolled past the
            // clipped edges cannot raise a tooltip.
            boolean hov = mouseX >= cx && mouseX < cx + cardW
                && mouseY >= cy && mouseY < cy + CARD_H && mouseY >= areaY && mouseY < areaY + areaH;
            ctx.method_25294(cx, cy, cx + cardW, cy + CARD_H, hov ? 0xFF2C2C44 : 0xFF222236);
            outline(ctx, cx, cy, cx + cardW, cy + CARD_H, hov ? 0xFF8A8AE0 : 0xFF3A3A5C);
            // Dark 20 x 20 square behind the item icon, which is drawn 2 px inside it.
            ctx.method_25294(cx + 3, cy + 7, cx + 23, cy + 27, 0xFF1A1A2A);
            class_1799 icon = stackOf(c.iconId());
            if (!icon.method_7960()) ctx.method_51427(icon, cx + 5, cy + 9);
            // Text starts 26 px into the card, so 30 px are reserved for the icon and margins.
            int tw = cardW - 30;
            ctx.method_27535(this.field_22793, class_2561.method_43470("§f" + fit(c.titulo(), tw)), cx + 26, cy + 5, 0xFFFFFFFF);
            ctx.method_27535(this.field_22793, class_2561.method_43470("§7" + fit(c.curta(), tw)), cx + 26, cy + 17, 0xFFFFFFFF);
            // Writes the shared field; render draws it only after every section is done.
            if (hov) tooltip = c.tip();
        }
        // Ceiling division gives the row count: 22 weapons make 11 rows, so the grid takes 11 * 37
        // + 6 = 413 px.
        int linhas = (list.size() + COLS - 1) / COLS;
        return y + linhas * (CARD_H + CARD_GAP) + 6;
    }

    /**
     * Returns s unchanged if it fits; otherwise drops trailing characters until the text plus "…"
     * fits, but stops trimming at 4 characters, so very narrow widths can still overflow.
     */
    private String fit(String s, int w) {
        if (this.field_22793.method_1727(s) <= w) return s;
        String cut = s;
        while (cut.length() > 4 && this.field_22793.method_1727(cut + "…") > w) cut = cut.substring(0, cut.length() - 1);
        return cut + "…";
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The default screen background goes down first so the panel sits on top.
        method_25420(ctx, mouseX, mouseY, delta); // fundo da tela
        // Cleared every frame so a tooltip only shows while a card is hovered right now.
        tooltip = null;
        ctx.method_25294(left, top, left + PANEL_W, top + PANEL_H, 0xEE1A1A2E);
        outline(ctx, left, top, left + PANEL_W, top + PANEL_H, 0xFF3A3A5C);
        ctx.method_27535(this.field_22793, class_2561.method_43470("§e🃏 Truques"), left + 12, top + 8, 0xFFFFFFFF);
        ctx.method_27535(this.field_22793,
            class_2561.method_43470("§7Kit do palhaço: armas (afinidade universal) · trinkets · gadgets exclusivos"),
            left + 12, top + 19, 0xFFFFFFFF);

        // área rolável
        int areaY = top + 34, areaH = 188;
        // Separator under the subtitle, just above the scroll area.
        ctx.method_25294(left + 8, top + 30, left + PANEL_W - 8, top + 31, 0xFF4A4A6E);
        // Clips drawing to the scroll area, from top + 34 to top + 222, so scrolled content is cut
        // at its edges.
        ctx.method_44379(left, areaY, left + PANEL_W, areaY + areaH);
        // Content starts scroll pixels above the area top, which moves everything up as scroll
        // grows.
        int y = areaY - scroll;
        int x = left + 12;
        // Section counts in the headers come from the list sizes.
        y = header(ctx, x, y, "§6⚔ ARMAS — tempero do palhaço (" + ARMAS.size() + ")",
            "Toda arma conta como \"de classe\" pra você (aptidão/tier/nível). A ativa base " +
            "(bind \"Ativa da Arma\") ganha o tempero 🎯 — caos e utilidade, nunca potência bruta.");
        y = cards(ctx, x, y, ARMAS, areaY, areaH, mouseX, mouseY);
        y = header(ctx, x, y, "§6✦ TRINKETS — linha trickster (" + TRINKETS.size() + ")",
            "Só o Joker equipa. Vêm da trilha de classe (40/50/60/70). " +
            "Slots: 2 → 4 no lv20 → 6 no lv40.");
        y = cards(ctx, x, y, TRINKETS, areaY, areaH, mouseX, mouseY);
        y = header(ctx, x, y, "§6💣 GADGETS — só o Joker usa (" + GADGETS.size() + ")",
            "Complemento da mecânica (Caixa Surpresa / Sósia). Bloqueados pras outras classes; " +
            "o uso é a própria ativa.");
        y = cards(ctx, x, y, GADGETS, areaY, areaH, mouseX, mouseY);
        // Adding scroll back gives the height from the area top whatever the current scroll is;
        // this value bounds the next scroll clamp.
        contentH = (y + scroll) - areaY;
        // Clipping ends before the hint and tooltip so they can draw outside the scroll area.
        ctx.method_44380();

        // The scroll hint appears only when content is taller than the 188 px area.
        if (contentH > areaH)
            ctx.method_27535(this.field_22793, class_2561.method_43470("§8⇅ rode pra ver mais"), left + PANEL_W - 90, top + PANEL_H - 10, 0xFFFFFFFF);

        if (tooltip != null) {
            List<class_2561> tip = new ArrayList<>();
            // Each tip line is wrapped to 220 px, so a long line becomes several tooltip rows.
            for (String l : tooltip)
                for (class_5348 linha : this.field_22793.method_27527().method_27498(l, 220, class_2583.field_24360))
                    tip.add(class_2561.method_43470(linha.getString()));
            ctx.method_51434(this.field_22793, tip, mouseX, mouseY);
        }
        // botão "voltar" do Phone.
        PhoneBackButton.render(ctx, this.field_22793, mouseX, mouseY);
    }

    @Override
    public boolean method_25402(double mx, double my, int b) {
        // A click handled by the back button stops here and is not passed on.
        if (PhoneBackButton.click(mx, my)) return true;
        return super.method_25402(mx, my, b);
    }

    @Override
    public boolean method_25401(double mx, double my, double hAmount, double vAmount) {
        // Must match areaH in render for the clamp to line up with what is drawn.
        int areaH = 188;
        // Each wheel unit moves 12 px, and a positive vAmount scrolls toward the top; e.g.
        // contentH 700 allows scroll from 0 to 512, and content shorter than the area keeps scroll
        // at 0.
        scroll = Math.max(0, Math.min(Math.max(0, contentH - areaH), scroll - (int) (vAmount * 12)));
        // The wheel event is always consumed.
        return true;
    }

    /**
     * Draws a 1 px border inside the rectangle as four thin fills: the top, bottom, left and right
     * edges.
     */
    private static void outline(class_332 ctx, int x1, int y1, int x2, int y2, int color) {
        ctx.method_25294(x1, y1, x2, y1 + 1, color);
        ctx.method_25294(x1, y2 - 1, x2, y2, color);
        ctx.method_25294(x1, y1, x1 + 1, y2, color);
        ctx.method_25294(x2 - 1, y1, x2, y2, color);
    }
}
