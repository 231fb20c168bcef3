/*
 * Lists short explanations of interface icons and terms from a fixed in-code table, filtered by
 * category chips and a case-insensitive search box. Each frame recomputes the filtered list,
 * clamps the row offset to it and draws the visible rows. Each row shows an item icon or a text
 * glyph, and the hovered icon gets a tooltip. Chip positions are computed from label widths in
 * both render and the click handler, so the two loops must lay out chips the same way. Typing,
 * picking a chip or scrolling only change the search text, category or offset; everything else is
 * derived during render.
 */
package com.milavo.compat.wallet.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/**
 * Glossário: ícones e siglas do HUD/telas, com busca + filtro por categoria.
 */
public class GlossaryScreen extends class_437 {
    /**
     * Panel size in pixels. ROW is the height of one entry, so the list area of H - 50 = 176
     * pixels fits 176 / 18 = 9 rows.
     */
    private static final int W = 340;
    private static final int H = 226;
    private static final int ROW = 18;

    private record Cat(String id, String label) {}

    /**
     * Chip order after the leading Tudo chip. An entry appears under a chip only when its cat
     * equals that chip's id.
     */
    private static final List<Cat> CATS = List.of(
            new Cat("hud", "🖥 HUD"),
            new Cat("rec", "⚔ Recursos"),
            new Cat("hot", "⌨ Hotbar"),
            new Cat("tip", "📦 Itens"),
            new Cat("tela", "🪟 Telas"),
            new Cat("mkt", "🛒 Mercado"),
            new Cat("sym", "🔤 Símbolos"));

    /** {@code icon}: id de item (renderiza o \u00edcone) ou null; {@code glyph}: s\u00edmbolo se icon==null. */
    private record Linha(String cat, String icon, String glyph, String nome, String frase) {}

    /**
     * Display order of the full list. With no filter and no query all 41 entries show, and the
     * counter reads 1-9/41 at the top.
     */
    private static final List<Linha> LINHAS = List.of(
            // HUD
            new Linha("hud", "minecraft:golden_apple", null, "Barra de vida", "Sua vida atual; buffs de comida aumentam o máximo."),
            new Linha("hud", "minecraft:lapis_lazuli", null, "Barra de mana", "No lugar da fome: skills gastam mana; bebidas recuperam."),
            new Linha("hud", "minecraft:clock", null, "Chips de buff", "Canto superior esquerdo: quest → comida → buffs/debuffs → bardo."),
            new Linha("hud", "minecraft:cooked_beef", null, "✦ Bem Alimentado", "Buff da comida de bancada, com timer."),
            new Linha("hud", null, "▣", "Quadradinho com anel", "Buff (verde) ou debuff (vermelho); o anel é o tempo restante."),
            new Linha("hud", "minecraft:filled_map", null, "[Tier] Job — quest", "Quest ativa: só aparece quando você progride nela."),
            new Linha("hud", "minecraft:torch", null, "Aviso de boss", "Chat + aba 👹: onde e quando o boss aparece; clique = waypoint."),
            // Recursos
            new Linha("rec", "minecraft:iron_sword", null, "⚔ Ímpeto / Combo", "Warrior: encadeie golpes; a receita completa dá o finisher."),
            new Linha("rec", "minecraft:blaze_powder", null, "🔥 Fúria", "Berserker: sobe ao bater e apanhar; muda de postura."),
            new Linha("rec", "minecraft:black_dye", null, "🌑 Sombras", "Assassin: acumule e gaste em aparições/marcas."),
            new Linha("rec", "minecraft:note_block", null, "🎵 Performance", "Bardo: pontue no ritmo; BIS e Clímax."),
            new Linha("rec", "minecraft:soul_lantern", null, "💀 Almas", "Warlock/Invoker: matar dá alma; almas viram poder ou invocação."),
            new Linha("rec", "minecraft:shield", null, "⛨ Bênçãos", "Paladino: cargas no escudo; Julgamento e bênçãos usam elas."),
            new Linha("rec", "minecraft:glowstone_dust", null, "✨ Aura", "Healer: presença que cura/protege quem está perto."),
            new Linha("rec", "minecraft:ender_eye", null, "☯ Chakras", "Monk: equipe até 4; Palma/Sopro/Passo mudam com o chakra."),
            new Linha("rec", "minecraft:arrow", null, "🏹 Aljava", "Archer: tipos de flecha; o rótulo mostra a equipada."),
            new Linha("rec", "minecraft:book", null, "📖 Grimório", "Mage: escolas e ecos do Tempo; rótulo = modo atual."),
            // Hotbar
            new Linha("hot", "minecraft:comparator", null, "Barra de habilidades", "ALT mostra/esconde; teclas do layout escolhido (⌨ Layout na tela O)."),
            new Linha("hot", "minecraft:clock", null, "Número no slot", "Recarga em s/m. X sobre a arma = a mão atual não tem ativa."),
            new Linha("hot", "minecraft:lapis_lazuli", null, "⚡ no slot", "A habilidade custa mana; slot cinza = sem pontos/tranca de nível."),
            // Itens (tooltips)
            new Linha("tip", "minecraft:diamond_sword", null, "✦ Ativa", "Habilidade base da ARMA — todo mundo usa; casta com ela numa das mãos."),
            new Linha("tip", "minecraft:target", null, "🎯 Classe", "Bônus extra quando a arma é da sua classe (ou da 2ª)."),
            new Linha("tip", "minecraft:magma_cream", null, "⚠ Instável", "+1 tier em tudo; −5% vida máx por peça (comida: −20% mana)."),
            new Linha("tip", "minecraft:paper", null, "A / B / C / D", "Aptidão do material: qual efeito/melodia o item tem."),
            new Linha("tip", "minecraft:iron_ingot", null, "T0 … T10", "Tier do item: cor por tier; recursos pedem ferramenta ≤ 1 tier abaixo."),
            new Linha("tip", "minecraft:amethyst_shard", null, "Reagente (gema)", "2º buff do equip, gravado na forja; passivas na armadura e na tocha."),
            new Linha("tip", "minecraft:oak_log", null, "Madeira", "4º eixo do equip: buff temático pelo grupo da madeira."),
            // Telas
            new Linha("tela", "minecraft:writable_book", null, "Tutorial (L)", "Grafo de passos; clique num passo pra ver o que fazer."),
            new Linha("tela", "minecraft:experience_bottle", null, "☑ ▲▼ ★ ☆", "Loadout: ☑ entra no ciclo · ▲▼ ordem · ★ atual · ☆ vira bindável."),
            new Linha("tela", "minecraft:iron_bars", null, "🔒 lv X", "Libera nesse nível de classe. ⇅ = rode pra ver mais."),
            new Linha("tela", "minecraft:recovery_compass", null, "Celular (ESC)", "Hub de tudo: lista por importância ou grupos (botão no topo)."),
            // Mercado
            new Linha("mkt", "minecraft:emerald", null, "Bloco de Venda", "Clique = comprar · dono: clique = preços, agachado = estoque."),
            new Linha("mkt", "minecraft:oak_sign", null, "Letreiro", "Registra a loja no celular (⚑ Lojas) com nome e categorias."),
            new Linha("mkt", "minecraft:armor_stand", null, "Pedestal", "Vitrine de set: clique numa peça = comprar."),
            // Símbolos
            new Linha("sym", null, "✦", "Ativa / buff", "Habilidade base ou buff de comida."),
            new Linha("sym", null, "🎯", "Bônus de classe", "A arma é da sua classe."),
            new Linha("sym", null, "☆★", "Esquadrão / atual", "☆ vira habilidade bindável · ★ é a selecionada."),
            new Linha("sym", null, "🔒", "Trancado", "Libera por nível de classe, de player ou de job."),
            new Linha("sym", null, "⚑", "Claim", "Chunk protegido (pessoal ou da guilda)."),
            new Linha("sym", null, "⚠", "Instável / aviso", "Item instável ou alerta de boss."),
            new Linha("sym", null, "⇅", "Rolagem", "Tem mais conteúdo: rode a roda do mouse."));

    private final class_437 parent;
    private String cat = null; // null = tudo
    private class_342 busca;
    /**
     * Index of the first visible entry, counted in rows rather than pixels.
     */
    private int scroll = 0;
    /**
     * Size of the filtered list at the last render.
     */
    private int total = 0;

    public GlossaryScreen(class_437 parent) {
        super(class_2561.method_43470("Glossário"));
        this.parent = parent;
    }

    private int left() { return (this.field_22789 - W) / 2; }
    private int top() { return (this.field_22790 - H) / 2; }

    @Override
    protected void method_25426() {
        // Anchored to the panel's top-right corner, computed from the screen size at init.
        busca = new class_342(this.field_22793, left() + W - 118, top() + 6, 108, 14, class_2561.method_43470("buscar"));
        busca.method_47404(class_2561.method_43470("🔍 buscar…"));
        // Any edit jumps back to the first row, so a shorter result list is never shown scrolled
        // past its start.
        busca.method_1863(s -> scroll = 0);
        this.method_37063(busca);
    }

    private List<Linha> filtradas() {
        // Before init the box is null and the query is empty, which matches everything.
        String q = busca == null ? "" : busca.method_1882().trim().toLowerCase(Locale.ROOT);
        List<Linha> out = new ArrayList<>();
        for (Linha l : LINHAS) {
            // The category is checked first; then the query must appear in the lowercased name or
            // phrase. For example, "mana" matches the mana bar by name and two other entries only
            // through their phrase.
            if (cat != null && !l.cat().equals(cat)) continue;
            if (!q.isEmpty() && !l.nome().toLowerCase(Locale.ROOT).contains(q)
                    && !l.frase().toLowerCase(Locale.ROOT).contains(q)) continue;
            out.add(l);
        }
        return out;
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The panel is filled in the background pass, so the search box and the text drawn later
        // sit on top of it.
        super.method_25420(ctx, mouseX, mouseY, delta);
        int l = left(), t = top();
        ctx.method_25294(l, t, l + W, t + H, 0xEE1A1A2E);
        ctx.method_49601(l, t, W, H, 0xFF3A3A5C);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int l = left(), t = top();
        ctx.method_27535(this.field_22793, class_2561.method_43470("§e📘 Glossário"), l + 10, t + 8, 0xFFFFFFFF);

        // Filtros (topo, clicáveis).
        int cx = l + 8, cy = t + 24;
        // Index -1 is the Tudo chip; its id is null and it selects every category.
        for (int i = -1; i < CATS.size(); i++) {
            String lab = i < 0 ? "Tudo" : CATS.get(i).label();
            String id = i < 0 ? null : CATS.get(i).id();
            // Width is the label width plus 10 pixels of padding, and chips sit 4 pixels apart;
            // the click handler repeats these numbers.
            int w = this.field_22793.method_1727(lab) + 10;
            // Exactly one chip is active: Tudo when cat is null, otherwise the chip with the
            // matching id.
            boolean on = (cat == null && id == null) || (id != null && id.equals(cat));
            boolean hov = mouseX >= cx && mouseX < cx + w && mouseY >= cy && mouseY < cy + 12;
            ctx.method_25294(cx, cy, cx + w, cy + 12, on ? 0xFF3A3A22 : (hov ? 0xFF262648 : 0xFF1E1E36));
            if (on) ctx.method_49601(cx, cy, w, 12, 0xFFFFCC44);
            ctx.method_27535(this.field_22793, class_2561.method_43470((on ? "§e" : "§7") + lab), cx + 5, cy + 2, 0xFFFFFF);
            cx += w + 4;
        }

        List<Linha> lista = filtradas();
        total = lista.size();
        int areaY = t + 42, areaH = H - 50;
        int vis = areaH / ROW;
        // Clamps against the current list. For example, 41 entries and 9 visible rows allow
        // offsets 0..32, and a list of 5 forces 0.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, total - vis)));

        // Item sob o mouse, pro tooltip.
        class_1799 hovered = class_1799.field_8037;

        // Draws at most vis rows starting at scroll. y is measured from the first visible row, and
        // stripes alternate by visible position rather than by list index.
        for (int i = scroll; i < total && i < scroll + vis; i++) {
            Linha ln = lista.get(i);
            int y = areaY + (i - scroll) * ROW;
            ctx.method_25294(l + 6, y, l + W - 6, y + ROW - 1, (i - scroll) % 2 == 0 ? 0xFF1E1E36 : 0xFF202040);
            if (ln.icon() != null) {
                // An id that is not in the item registry draws nothing in the icon column.
                var reg = class_7923.field_41178.method_17966(class_2960.method_60654(ln.icon()));
                if (reg.isPresent()) {
                    class_1799 st = new class_1799(reg.get());
                    ctx.method_51427(st, l + 8, y + 1);
                    // The hover hit box is the 16-pixel icon square.
                    if (mouseX >= l + 8 && mouseX < l + 24 && mouseY >= y && mouseY < y + 16) hovered = st;
                }
            } else {
                // Símbolo (texto) na coluna do ícone.
                ctx.method_27535(this.field_22793, class_2561.method_43470("§e" + ln.glyph()), l + 10, y + 5, 0xFFFFFF);
            }
            ctx.method_27535(this.field_22793, class_2561.method_43470("§f" + ln.nome()), l + 28, y + 1, 0xFFFFFF);
            // The phrase is cut to 300 pixels so it fits on one line beside the icon.
            ctx.method_27535(this.field_22793, class_2561.method_43470("§7" + this.field_22793.method_27523(ln.frase(), 300)),
                    l + 28, y + 10, 0xAAAAAA);
        }
        if (total == 0) {
            ctx.method_27535(this.field_22793, class_2561.method_43470("§8nada com esse texto"), l + 12, areaY + 4, 0x888888);
        }

        // The counter shows the visible range, starting at 1, and only when the rows overflow.
        if (total > vis) {
            ctx.method_27535(this.field_22793, class_2561.method_43470(
                    "§8⇅ " + (scroll + 1) + "-" + Math.min(scroll + vis, total) + "/" + total),
                    l + W - 70, t + H - 10, 0xFFFFFFFF);
        }
        // Drawn after every row so the tooltip is not covered.
        if (!hovered.method_7960()) ctx.method_51434(this.field_22793, class_437.method_25408(this.field_22787, hovered), mouseX, mouseY);
        PhoneBackButton.render(ctx, this.field_22793, mouseX, mouseY);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // The back button gets the click before the chips.
        if (PhoneBackButton.click(mx, my)) return true;
        int l = left(), t = top();
        int cx = l + 8, cy = t + 24;
        // Must match the chip layout in render. A click on a chip sets the category, or null for
        // Tudo, and restarts at the first row.
        for (int i = -1; i < CATS.size(); i++) {
            String lab = i < 0 ? "Tudo" : CATS.get(i).label();
            int w = this.field_22793.method_1727(lab) + 10;
            if (mx >= cx && mx < cx + w && my >= cy && my < cy + 12) {
                cat = i < 0 ? null : CATS.get(i).id();
                scroll = 0;
                return true;
            }
            cx += w + 4;
        }
        // Clicks outside the chips go on to the widgets, such as the search box.
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25401(double mx, double my, double h, double v) {
        // Moves one row per wheel event whatever the magnitude, upward for positive values. The
        // value may leave the valid range for a moment and is pulled back by the clamp in render.
        if (v != 0) scroll += v > 0 ? -1 : 1;
        return true;
    }

    @Override
    public void method_25419() {
        // Returns to the screen that opened this one.
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    /**
     * Keeps the game running while the screen is open.
     */
    @Override
    public boolean method_25421() { return false; }
}
