/*
 * Builds the per-class loadout panel and turns clicks on it into loadout packets for the server.
 * Every frame, render reads ClassLoadoutClientState and ClassClientState, lays out item mechanics,
 * cycled mechanics with their combo tables, and per-class weapon bonuses in one scrolled column,
 * and rebuilds the list of click rectangles. mouseClicked runs the first rectangle under the
 * cursor from the last drawn frame, and that action either changes local selection or state or
 * sends a SetClassLoadout packet whose first byte picks the operation. mouseScrolled clamps the
 * scroll offset against the content height measured by the previous render.
 */
package com.milavo.compat.jobs.client;

import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.weapons.RandomGear;
import com.milavo.compat.weapons.WeaponActives;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Tela do loadout de classe: itens equipáveis por slot, mecânicas com ciclo
 * (☑), ordem (▲▼) e atual (★), tabela de combos e bônus de arma por classe.
 */
public class ClassLoadoutScreen extends class_437 {

    /**
     * Panel size in pixels; init centres it, so on a 854 px wide window left becomes (854 - 360) /
     * 2 = 247.
     */
    private static final int PANEL_W = 360;
    private static final int PANEL_H = 230;
    /**
     * Footer hint text; render adds a scroll hint to it when the content is taller than the
     * visible area.
     */
    private static final String FOOTER_TXT = "☑ entra no ciclo · ▲▼ ordem · ★ atual · Ciclar Mecânica só passa pelas ☑ · Ativas de arma: tela de bind (H) — Arma 1 = mão principal, Arma 2 = secundária";
    private static final int FOOTER_H = 24; // padding + 1 linha de texto
    private int left, top;
    /**
     * Height of every slot and option row; fills use ROW_H - 1 so consecutive rows keep a
     * one-pixel gap.
     */
    private static final int ROW_H = 13;
    /** Altura visível da área rolável; o que não couber rola. */
    private static int areaHeight() { return 194; }
    /**
     * Pixels scrolled from the top of the content; kept between 0 and contentH minus the area
     * height by mouseScrolled.
     */
    private int scroll = 0;
    /**
     * Content height measured at the end of each render; mouseScrolled and the footer hint use the
     * value from the latest frame.
     */
    private int contentH = 0;

    /**
     * Click rectangle with an exclusive right and bottom edge, plus the action to run when it is
     * hit.
     */
    private record Hit(int x1, int y1, int x2, int y2, Runnable action) {}
    /**
     * Cleared and refilled on every render, so clicks always match what was last drawn, scroll
     * position included.
     */
    private final java.util.List<Hit> hits = new java.util.ArrayList<>();
    /**
     * Last tooltip set during the frame wins; a "\n" separates the title line from a body that
     * gets wrapped.
     */
    private String tooltip = null;
    /** Slot selecionado por mecânica de item (key da mecânica); -1 = nenhum. */
    private final java.util.Map<String, Integer> selSlot = new java.util.HashMap<>();

    /** Stack de um id de item (vazio se o id faltar ou não existir). */
    private static net.minecraft.class_1799 stackOf(String id) {
        // Null or empty id gives the empty stack at once; otherwise an id that resolves to nothing
        // falls through orElse to the same empty stack, which callers test before drawing an icon.
        if (id == null || id.isEmpty()) return net.minecraft.class_1799.field_8037;
        return net.minecraft.class_7923.field_41178.method_17966(
                        net.minecraft.class_2960.method_60654(id))
                .map(net.minecraft.class_1799::new).orElse(net.minecraft.class_1799.field_8037);
    }

    /** Equipa o item do inventário no slot escolhido. */
    private static void sendEquipAt(String key, int invSlot, int idx) {
        // Operation 5: mechanic key, inventory slot, then target slot index, all sent in one
        // SetClassLoadout payload.
        var buf = net.fabricmc.fabric.api.networking.v1.PacketByteBufs.create();
        buf.method_52997(5);
        buf.method_10814(key);
        buf.method_10804(invSlot);
        buf.method_10804(idx);
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(new MmonPayloads.SetClassLoadout(com.milavo.compat.networking.MmonPayloads.toBytes(buf)));
    }

    /** Filtro de foco por classe; null = todas as classes do jogador, com
     *  cabeçalhos quando há 2ª classe. */
    private final String foco;

    /**
     * No focus means every class of the player is listed.
     */
    public ClassLoadoutScreen() { this(null); }
    public ClassLoadoutScreen(String foco) {
        super(net.minecraft.class_2561.method_43470("Loadout de Classe"));
        this.foco = foco;
    }

    /** Mostra a seção desta classe? Sem foco: sempre. Com foco: só a daquela. */
    private boolean mostra(String classId) {
        // Sections without a class id are shown even when a focus is set.
        return foco == null || classId == null || classId.isEmpty() || foco.equals(classId);
    }

    @Override
    protected void method_25426() {
        // Recomputed on every init so the centred panel follows the current screen size.
        left = (this.field_22789 - PANEL_W) / 2;
        top = (this.field_22790 - PANEL_H) / 2;
        // Sends an empty request payload; nothing here waits for a reply, because render reads the
        // client state again on every frame.
        request();
    }

    /**
     * Left empty on purpose, because render already reads the shared state on every frame.
     */
    public void refresh() { /* a tela re-lê ClassLoadoutClientState a cada frame */ }

    private static void request() {
        ClientPlayNetworking.send(new MmonPayloads.RequestClassLoadout(com.milavo.compat.networking.MmonPayloads.toBytes(PacketByteBufs.create())));
    }

    /** Envia a ordem do ciclo da mecânica pro servidor. */
    private static void sendOrder(ClassLoadoutClientState.Mechanic m) {
        // Operation 0 carries the whole cycle: key, count, then each option index in order, so the
        // server gets a full replacement rather than a delta.
        var buf = PacketByteBufs.create();
        buf.method_52997(0);
        buf.method_10814(m.key);
        buf.method_10804(m.order.size());
        for (int i : m.order) buf.method_10804(i);
        ClientPlayNetworking.send(new MmonPayloads.SetClassLoadout(com.milavo.compat.networking.MmonPayloads.toBytes(buf)));
    }

    private static void sendCurrent(ClassLoadoutClientState.Mechanic m, int idx) {
        var buf = PacketByteBufs.create();
        // Operation 1 for a cycled mechanic, holding the option index marked as current.
        buf.method_52997(1);
        buf.method_10814(m.key);
        buf.method_10804(idx);
        ClientPlayNetworking.send(new MmonPayloads.SetClassLoadout(com.milavo.compat.networking.MmonPayloads.toBytes(buf)));
    }

    /** Envia uma operação do loadout (op + key da mecânica + valor). */
    private static void sendOp(byte op, String key, int v) {
        var buf = PacketByteBufs.create();
        // Shared by the item-mechanic operations: 1 marks a slot as current, 3 equips an inventory
        // slot into the first free slot, and 4 returns a slot to the inventory.
        buf.method_52997(op);
        buf.method_10814(key);
        buf.method_10804(v);
        ClientPlayNetworking.send(new MmonPayloads.SetClassLoadout(com.milavo.compat.networking.MmonPayloads.toBytes(buf)));
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Hits and tooltip are reset before anything is drawn, so a frame never carries rectangles
        // left over from an earlier layout.
        method_25420(ctx, mouseX, mouseY, delta);
        hits.clear();
        tooltip = null;
        ctx.method_25294(left, top, left + PANEL_W, top + PANEL_H, 0xEE1A1A2E);
        outline(ctx, left, top, left + PANEL_W, top + PANEL_H, 0xFF3A3A5C);
        ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470(
                "§eLoadout de Classe" + (foco != null ? " §7— " + foco.toUpperCase() : "")),
                left + 12, top + 8, 0xFFFFFFFF);
        // Atalho pra tela de bind.
        int bx = left + PANEL_W - 70, by = top + 6;
        // Hover test for the bind shortcut, which sits above the scrolled area, so its hit is
        // added without clipping.
        boolean hb = mouseX >= bx && mouseX < bx + 60 && mouseY >= by && mouseY < by + 12;
        ctx.method_25294(bx, by, bx + 60, by + 12, hb ? 0xFF33334E : 0xFF24243A);
        ctx.method_25300(this.field_22793, "⇦ Bind (H)", bx + 30, by + 2, 0xFFE0E0F0);
        // The shortcut replaces this screen with the bind screen rather than opening a layer on
        // top of it.
        hits.add(new Hit(bx, by, bx + 60, by + 12, () ->
                this.field_22787.method_1507(new AbilityBindScreen())));
        ctx.method_25294(left + 8, top + 30, left + PANEL_W - 8, top + 31, 0xFF4A4A6E);

        // === Área rolável (recortada) ===
        int areaY = top + 34;
        int areaH = areaHeight();
        // Everything up to the matching call after contentH is cut to the 194 px area starting at
        // top + 34; addClipped and the hover tests use the same bounds.
        ctx.method_44379(left, areaY, left + PANEL_W, areaY + areaH);
        // Content is laid out starting from the area top shifted up by scroll; with scroll 30, the
        // first row sits 30 px above the visible edge.
        int y = areaY - scroll;
        int x = left + 12;

        java.util.List<ClassLoadoutClientState.Mechanic> st = ClassLoadoutClientState.MECHANICS;
        java.util.List<ClassLoadoutClientState.ItemMechanic> items = ClassLoadoutClientState.ITEMS;
        // Class headers are only drawn when nothing is focused and the player has a second class.
        boolean dual = ClassClientState.hasSecondClass() && foco == null;
        // String.valueOf turns a null class id into "null", so the comparisons below never
        // dereference null.
        String primaria = String.valueOf(ClassClientState.getClassId());
        // Cabeçalhos por classe só sem foco e com 2 classes; desenha um por
        // classe nova e devolve o y seguinte.
        final String[] lastHeader = {null};
        // Held in a one-element array so the lambda can update it; a header is drawn only when the
        // class differs from the previous one, so if sections of two classes alternate, the header
        // is repeated.
        java.util.function.BiFunction<String, Integer, Integer> header = (headerClass, headerY) -> {
            // When no header applies, y is returned unchanged; a drawn header takes 14 px.
            if (!dual || headerClass == null || headerClass.isEmpty()
                    || headerClass.equals(lastHeader[0])) return headerY;
            lastHeader[0] = headerClass;
            boolean isPrimary = headerClass.equals(primaria);
            ctx.method_25294(x - 4, headerY, left + PANEL_W - 8, headerY + 11,
                    isPrimary ? 0xFF2A2A44 : 0xFF243A3A);
            ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470(
                    (isPrimary ? "§e▸ " : "§b▸ ") + headerClass.toUpperCase()
                            + (isPrimary ? " §7(classe principal)" : " §7(2ª classe)")),
                    x, headerY + 2, 0xFFFFFFFF);
            return headerY + 14;
        };

        // === Mecânicas de item: slots equipados + inventário compatível ===
        for (ClassLoadoutClientState.ItemMechanic im : items) {
            // Item mechanics are listed first, each followed by its slots, compatible inventory
            // and a separator.
            if (!mostra(im.classId)) continue;
            y = header.apply(im.classId, y);
            ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470("§6" + im.title), x, y, 0xFFFFFFFF);
            y += 10;
            for (net.minecraft.class_5348 linha : this.field_22793.method_27527()
                    .method_27498(im.desc, PANEL_W - 30, net.minecraft.class_2583.field_24360)) {
                ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470("§7" + linha.getString()), x, y, 0xFFFFFFFF);
                y += 9;
            }
            y += 2;
            // Uma linha por slot: número, ícone, nome (ou bloqueio/vazio), ★ e devolver.
            boolean hasCurrent = im.current >= 0;
            // Selection is kept per mechanic key and stays across frames; -1 means no slot is
            // picked.
            int sel = selSlot.getOrDefault(im.key, -1); // slot selecionado pro equipar
            for (int si = 0; si < im.slots.length; si++) {
                final int rowY = y;
                final boolean vazio = im.slots[si].isEmpty();
                // hasCurrent stays false when im.current is negative, so no slot gets the current
                // highlight or the star column.
                final boolean cur = hasCurrent && im.current == si;
                final boolean selected = sel == si;
                ctx.method_25294(x, rowY, left + PANEL_W - 12, rowY + ROW_H - 1,
                        cur ? 0xFF2A3A22 : 0xFF222236);
                // The outline marks the slot that the next inventory click will fill.
                if (selected) outline(ctx, x, rowY, left + PANEL_W - 12, rowY + ROW_H - 1, 0xFFFFCC44);
                net.minecraft.class_1799 slotIcon = stackOf(im.slotItems[si]);
                // The icon is drawn 2 px above the row and overlaps its edge, so the number and
                // name begin at x + 4 and x + 32.
                if (!slotIcon.method_7960())
                    ctx.method_51427(slotIcon, x + 14, rowY - 2);   // ícone real do equipado
                ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470("§7" + (si + 1) + "."),
                        x + 4, rowY + 2, 0xFFFFFFFF);
                // Slot vazio e bloqueado mostra o motivo do bloqueio em vez do
                // genérico "vazio".
                String lock = ClassUnlocksClient.slotLock(im.key, si);
                // The lock reason replaces the text only for an empty slot; an occupied slot shows
                // its item name even while locked.
                ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470(
                        !lock.isEmpty() && vazio ? lock : (vazio ? "§8— vazio —" : "§f" + im.slots[si])),
                        x + 32, rowY + 2, 0xFFFFFFFF);
                // Captured in a final local because the lambdas below cannot use the loop
                // variable. The click area stops 64 px before the row end, leaving the star and
                // return buttons to their own rectangles. Clicking the selected slot again stores
                // -1 and clears the selection.
                final int slotIndex = si;
                // clicar no slot seleciona/desseleciona (não cobre os botões à
                // direita da linha).
                addClipped(x, rowY, left + PANEL_W - 12 - 64, rowY + ROW_H,
                        () -> selSlot.put(im.key, selected ? -1 : slotIndex));
                // The hover test also needs the cursor inside the visible area, so a row scrolled
                // under the clip edge cannot set a tooltip.
                if (!vazio && im.slotDescs != null && !im.slotDescs[si].isEmpty()
                        && mouseX >= x && mouseX < left + PANEL_W - 12
                        && mouseY >= rowY && mouseY < rowY + ROW_H
                        && mouseY >= areaY && mouseY < areaY + areaH)
                    tooltip = "§6" + im.slots[si] + "\n§7" + im.slotDescs[si];
                // ★ atual + ✖ devolver (devolve ao inventário) — direita da linha.
                if (hasCurrent && !vazio) {
                    // The star and the return label share the right end of the row: the star at 60
                    // px from the end, return at 44 px.
                    int sx = left + PANEL_W - 12 - 60;
                    ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470(cur ? "§e★" : "§8☆"),
                            sx, rowY + 2, 0xFFFFFFFF);
                    // Only the packet is sent here; the star moves when the state read on a later
                    // frame changes.
                    addClipped(sx, rowY, sx + 12, rowY + ROW_H, () -> sendOp((byte) 1, im.key, slotIndex));
                }
                if (!vazio) {
                    int rx = left + PANEL_W - 12 - 44;
                    ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470("§c✖ devolver"),
                            rx, rowY + 2, 0xFFFFFFFF);
                    // Operation 4 takes the slot index, not an inventory slot.
                    addClipped(rx, rowY, rx + 44, rowY + ROW_H, () -> sendOp((byte) 4, im.key, slotIndex));
                }
                y += ROW_H;
            }
            // inventário compatível — equipa no slot SELECIONADO ou no primeiro
            // livre. Tooltip = descrição.
            ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470(sel >= 0
                            ? "§eNo inventário §7— clique num item pra colocar no slot " + (sel + 1) + ":"
                            : "§8No inventário §7— clique num slot acima pra escolher onde vai, ou num item pro 1º livre:"),
                    x, y + 2, 0xFFFFFFFF);
            y += 12;
            // An empty compatible list still uses one row height, so the layout below stays the
            // same.
            if (im.inventory.isEmpty()) {
                ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470("§8  nenhum item compatível (craft / drop)"),
                        x, y, 0xFFFFFFFF);
                y += ROW_H;
            } else {
                // 16 cells per row: (360 - 24) / 20 = 16.8, rounded down.
                final int cell = 20, perRow = (PANEL_W - 24) / cell;
                int gi = 0;
                for (String[] inv : im.inventory) {
                    // Item gi sits in column gi % 16 and row gi / 16; item 17 (gi = 16) starts the
                    // second row.
                    final int cx = x + (gi % perRow) * cell, cy = y + (gi / perRow) * cell;
                    boolean hov = mouseX >= cx && mouseX < cx + cell && mouseY >= cy && mouseY < cy + cell
                            && mouseY >= areaY && mouseY < areaY + areaH;
                    ctx.method_25294(cx, cy, cx + cell - 2, cy + cell - 2, hov ? 0xFF3A3A5C : 0xFF1E1E30);
                    net.minecraft.class_1799 icon = stackOf(inv[3]);
                    if (!icon.method_7960()) ctx.method_51427(icon, cx + 1, cy + 1);   // ícone real
                    // Each entry is read as inventory slot, count, name, item id and description;
                    // the first two are expected to be decimal integers, because parseInt is
                    // applied without a guard.
                    int n = Integer.parseInt(inv[1]);
                    if (n > 1) ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470("§f" + n),
                            cx + cell - 2 - this.field_22793.method_1727(String.valueOf(n)), cy + cell - 10, 0xFFFFFFFF);
                    if (hov) tooltip = "§6" + inv[2] + "\n§7" + inv[4]
                            + (sel >= 0 ? "\n§e→ slot " + (sel + 1) : "\n§8→ 1º slot livre");
                    final int invSlot = Integer.parseInt(inv[0]);
                    // The target is copied when the frame is drawn, so a click uses the selection
                    // that was on screen.
                    final int target = sel;
                    // With a selected slot the item goes to that slot through operation 5; without
                    // one it goes to the first free slot through operation 3.
                    addClipped(cx, cy, cx + cell - 2, cy + cell - 2, () -> {
                        if (target >= 0) sendEquipAt(im.key, invSlot, target);
                        else sendOp((byte) 3, im.key, invSlot);
                    });
                    gi++;
                }
                // Rounds the row count up: 17 items give (17 + 15) / 16 = 2 rows, so y moves by 40
                // + 2.
                y += (((im.inventory.size() + perRow - 1) / perRow) * cell) + 2;
            }
            y += 4;
            ctx.method_25294(left + 8, y, left + PANEL_W - 8, y + 1, 0xFF3A3A5C);
            y += 8;
        }

        // Only shown when the state has neither kind of mechanic; it then points the player to the
        // other tabs.
        if (st.isEmpty() && items.isEmpty()) {
            for (net.minecraft.class_5348 linha : this.field_22793.method_27527()
                    .method_27498("Sua classe configura a mecânica em outro lugar: Joker = aba 🃏 Truques · Invoker = aba ☠ Esquadrão (cards das almas, ☆ = bindável na tela H).",
                            PANEL_W - 30, net.minecraft.class_2583.field_24360)) {
                ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470("§7" + linha.getString()), x, y, 0xFFFFFFFF);
                y += 9;
            }
            y += 4;
        }

        // === Mecânicas com ciclo de opções, agrupadas por classe ===
        for (ClassLoadoutClientState.Mechanic m : st) {
            // Cycled mechanics share the header lambda, so a class whose header was drawn just
            // above among the item mechanics does not get a second header.
            if (!mostra(m.classId)) continue;
            y = header.apply(m.classId, y);
        // blockTop is computed but read nowhere.
        int blockTop = y - 2;
        ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470("§6" + m.title), x, y, 0xFFFFFFFF);
        y += 10;
        for (net.minecraft.class_5348 linha : this.field_22793.method_27527()
                .method_27498(m.desc, PANEL_W - 30, net.minecraft.class_2583.field_24360)) {
            ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470("§7" + linha.getString()), x, y, 0xFFFFFFFF);
            y += 9;
        }
        y += 2;

        // opções do ciclo na ordem atual, seguidas das que estão fora dele.
        java.util.List<Integer> shown = new java.util.ArrayList<>(m.order);
        // Options in the cycle come first in their order, followed by the rest in index order:
        // with 4 options and order [2, 0], the rows are 2, 0, 1, 3.
        for (int i = 0; i < m.options.length; i++) if (!shown.contains(i)) shown.add(i);

        for (int pos = 0; pos < shown.size(); pos++) {
            int idx = shown.get(pos);
            // 'on' means part of the cycle, which controls the checkbox, the rank number and the
            // arrows.
            boolean on = m.order.contains(idx);
            boolean cur = m.current == idx;
            final int rowYF = y;
            // Row hover also needs the cursor inside the visible area, like the other tooltip
            // tests.
            boolean hov = mouseX >= x && mouseX < left + PANEL_W - 12
                    && mouseY >= rowYF && mouseY < rowYF + ROW_H
                    && mouseY >= areaY && mouseY < areaY + areaH;
            ctx.method_25294(x, rowYF, left + PANEL_W - 12, rowYF + ROW_H - 1,
                    cur ? 0xFF2A3A22 : hov ? 0xFF2C2C44 : 0xFF222236);
            if (hov && m.optionDescs != null && idx < m.optionDescs.length && !m.optionDescs[idx].isEmpty())
                tooltip = "§6" + m.options[idx] + "\n§7" + m.optionDescs[idx];
            // ☑ entra no ciclo (sempre sobra ao menos uma marcada).
            String chk = on ? "§a☑" : "§8☐";
            ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470(chk), x + 3, rowYF + 2, 0xFFFFFFFF);
            final int optIdx = idx;
            // The shared order list is changed in place before it is sent, so the new order shows
            // on the next frame before any reply arrives.
            addClipped(x, rowYF, x + 14, rowYF + ROW_H, () -> {
                // Unticking is ignored while only one option is left, so the cycle never becomes
                // empty.
                if (m.order.contains(optIdx)) { if (m.order.size() > 1) m.order.remove(Integer.valueOf(optIdx)); }
                else m.order.add(optIdx);
                sendOrder(m);
            });
            // Any lock text is added after the name and rank.
            String info = ClassUnlocksClient.optionLock(m.key, idx);
            // The rank is the 1-based place in the cycle: option 0 in order [2, 0] shows "#2".
            String nm = (on ? "§f" : "§8") + m.options[idx]
                    + (on ? " §7#" + (m.order.indexOf(Integer.valueOf(idx)) + 1) : "") + info;
            ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470(nm), x + 16, rowYF + 2, 0xFFFFFFFF);
            // à direita: ★ (atual) e — se marcado — ▲▼ (ordem).
            int sx = left + PANEL_W - 12 - 60;
            ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470(cur ? "§e★" : "§8☆"), sx, rowYF + 2, 0xFFFFFFFF);
            // Current is set locally before it is sent, so the star moves at once.
            addClipped(sx, rowYF, sx + 12, rowYF + ROW_H, () -> { m.current = optIdx; sendCurrent(m, optIdx); });
            if (on) {
                int ux = left + PANEL_W - 12 - 40, dx = left + PANEL_W - 12 - 24;
                ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470("§b▲"), ux, rowYF + 2, 0xFFFFFFFF);
                ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470("§b▼"), dx, rowYF + 2, 0xFFFFFFFF);
                // Up arrow: with order [2, 0, 3], moving 3 removes it from place 2 and puts it
                // back at place 1, giving [2, 3, 0]; the first entry stays put and nothing is
                // sent.
                addClipped(ux, rowYF, ux + 12, rowYF + ROW_H, () -> {
                    int p = m.order.indexOf(optIdx); if (p > 0) { m.order.remove(p); m.order.add(p - 1, optIdx); sendOrder(m); } });
                // Down arrow is the mirror case: the last entry stays put and only a real move
                // sends the order.
                addClipped(dx, rowYF, dx + 12, rowYF + ROW_H, () -> {
                    int p = m.order.indexOf(optIdx); if (p >= 0 && p < m.order.size() - 1) { m.order.remove(p); m.order.add(p + 1, optIdx); sendOrder(m); } });
            }
            y += ROW_H;
        }
        // tabela de combos (COMBO | SEQUÊNCIA › EFEITO). Cada linha de info é
        // "disponível|nome|passo,passo,...|efeito" ("1" = disponível).
        if (!m.info.isEmpty()) {
            y += 4;
            // Rows 22 px tall; the first column is 96 px wide and the sequence begins just after
            // the divider.
            int tblX = left + 12, tblW = PANEL_W - 24, rowH = 22, c1 = 96;
            ctx.method_25294(tblX, y, tblX + tblW, y + 12, 0xFF2A2A44);
            ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470("§7COMBO"), tblX + 4, y + 2, 0xFFFFFFFF);
            String hEf = "§7SEQUÊNCIA  ›  EFEITO";
            ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470(hEf), tblX + c1 + 4, y + 2, 0xFFFFFFFF);
            y += 12;
            int ri = 0;
            for (String info : m.info) {
                // The -1 limit keeps trailing empty fields, so "1|Name||" still yields four
                // columns.
                String[] col = info.split("\\|", -1);
                // Only the exact text "1" counts as available; any other first field greys the
                // row.
                boolean avail = col.length > 0 && "1".equals(col[0]);
                String nome = col.length > 1 ? col[1] : info;
                // Missing or empty sequence fields give no steps, and the sequence column stays
                // blank.
                String[] steps = col.length > 2 && !col[2].isEmpty() ? col[2].split(",") : new String[0];
                String efeito = col.length > 3 ? col[3] : "";
                ctx.method_25294(tblX, y, tblX + tblW, y + rowH, ri++ % 2 == 0 ? 0xFF1C1C2C : 0xFF202034);
                ctx.method_25294(tblX + c1, y, tblX + c1 + 1, y + rowH, 0xFF3A3A5C);  // divisor
                ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470((avail ? "§f" : "§8") + nome), tblX + 4, y + 7, 0xFFFFFFFF);
                // sequência: ícones reais (hover = nome do talento) c/ "›" entre.
                int sx = tblX + c1 + 4;
                for (int si = 0; si < steps.length; si++) {
                    if (si > 0) { ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470("§7›"), sx, y + 7, 0xFFFFFFFF); sx += 8; }
                    String stepId = steps[si];
                    // "AA" always goes to the text branch and shows a sword label instead of a
                    // looked-up icon.
                    net.minecraft.class_1799 icon = "AA".equals(stepId) ? net.minecraft.class_1799.field_8037
                            : AbilityHotbar.iconStackFor(stepId);
                    if (!icon.method_7960()) {
                        ctx.method_51427(icon, sx, y + 3);
                        if (mouseX >= sx && mouseX < sx + 16 && mouseY >= y + 3 && mouseY < y + 19
                                && mouseY >= areaY && mouseY < areaY + areaH)
                            tooltip = ClassClientState.getTalentDefByEffect(stepId) != null
                                    ? ClassClientState.getTalentDefByEffect(stepId).name : stepId;
                        sx += 18;
                    } else {
                        String lbl = "AA".equals(stepId) ? "§e⚔AA" : "§b" + stepId;
                        ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470(lbl), sx, y + 7, 0xFFFFFFFF);
                        // Label width is measured with every section sign and the character after
                        // it removed, since those codes take no space on screen.
                        sx += this.field_22793.method_1727(lbl.replaceAll("§.", "")) + 4;
                    }
                }
                // coluna efeito: começa numa coluna fixa, ou logo depois da
                // sequência se ela passar dali; truncada pra caber.
                if (!efeito.isEmpty()) {
                    // The effect column starts at tblX + 214 unless the sequence runs past it; the
                    // text is then cut to the space left before tblX + 332, which is at most 118
                    // px.
                    int ex = Math.max(sx + 6, tblX + c1 + 18 + 100);
                    ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470(
                            (avail ? "§a" : "§8") + trimTo(efeito, tblX + tblW - 4 - ex)), ex, y + 7, 0xFFFFFFFF);
                }
                y += rowH;
            }
            y += 6;
        }
        y += 4;
        ctx.method_25294(left + 8, y, left + PANEL_W - 8, y + 1, 0xFF3A3A5C);
        y += 8;
        }

        // Bônus de arma por classe (WeaponActives.CLASS_BONUS), tipos na ordem
        // fixa abaixo e depois os demais.
        java.util.List<String> classes = new java.util.ArrayList<>();
        // With a focus, only that class's bonuses are shown; otherwise the primary class comes
        // first and then the second class if there is one.
        if (foco != null) classes.add(foco);
        else { if (ClassClientState.getClassId() != null) classes.add(ClassClientState.getClassId());
            if (ClassClientState.hasSecondClass() && ClassClientState.getSecondClassId() != null)
                classes.add(ClassClientState.getSecondClassId()); }
        String[] ordem = {"sword", "katana", "spear", "axe", "cleaver", "scythe", "dagger", "hammer", "mace",
                "shield", "gloves", "quarterstaff", "bow", "crossbow", "wand", "staff", "book",
                "medalion", "symbol", "drum", "lyre", "horn"};
        // The bonus section comes after every mechanic and is not affected by the header lambda.
        for (String cls : classes) {
            java.util.Map<String, String> bonus = WeaponActives.CLASS_BONUS.get(cls);
            // A class with no entry, or an empty one, adds nothing, not even a header.
            if (bonus == null || bonus.isEmpty()) continue;
            boolean prim = cls.equals(primaria);
            ctx.method_25294(x - 4, y, left + PANEL_W - 8, y + 11, prim ? 0xFF2A2A44 : 0xFF243A3A);
            ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470(
                    (prim ? "§e" : "§b") + "⚔ BÔNUS DE ARMA — " + cls.toUpperCase()
                    + " §7(vale segurando a arma; a ativa base é da arma)"), x, y + 2, 0xFFFFFFFF);
            y += 14;
            java.util.List<String> tipos = new java.util.ArrayList<>();
            // Weapon types found in the fixed list come first, in that list's order; the remaining
            // keys follow in the map's own iteration order.
            for (String t : ordem) if (bonus.containsKey(t)) tipos.add(t);
            for (String t : bonus.keySet()) if (!tipos.contains(t)) tipos.add(t);
            for (String t : tipos) {
                String nome = RandomGear.categoriaNome(t);
                String ativa = WeaponActives.NAMES.getOrDefault(t, "");
                ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470("§6" + nome
                        + (ativa.isEmpty() ? "" : " §8(" + ativa + ")")), x, y + 1, 0xFFFFFFFF);
                y += 11;
                for (net.minecraft.class_5348 linha : this.field_22793.method_27527()
                        .method_27498(bonus.get(t), PANEL_W - 40, net.minecraft.class_2583.field_24360)) {
                    ctx.method_27535(this.field_22793, net.minecraft.class_2561.method_43470("§7  " + linha.getString()), x + 6, y + 1, 0xFFFFFFFF);
                    y += 10;
                }
                y += 2;
            }
            y += 4;
            ctx.method_25294(left + 8, y, left + PANEL_W - 8, y + 1, 0xFF3A3A5C);
            y += 8;
        }

        // y ended at areaY - scroll + content height, so adding scroll back and taking areaY away
        // gives the height: areaY 100, scroll 30, final y 470 gives 400.
        contentH = (y + scroll) - areaY;
        // Clipping ends here, so the footer, tooltip and back button can draw outside the scrolled
        // area.
        ctx.method_44380();
        // rodapé abaixo do painel, limitado à borda de baixo da tela.
        int fy = Math.min(top + PANEL_H + 2, this.field_22790 - FOOTER_H - 2);
        ctx.method_25294(left + 1, fy, left + PANEL_W - 1, fy + FOOTER_H, 0xF015151F);
        ctx.method_25294(left + 1, fy, left + PANEL_W - 1, fy + 1, 0xFF4A4A6E);
        // The scroll hint appears only when the content is taller than the 194 px area.
        UiFooter.draw(ctx, this.field_22793, FOOTER_TXT
                + (contentH > areaH ? " · ⇅ rode pra ver mais" : ""), left + 12, fy + FOOTER_H - 5, PANEL_W - 24, 0xFF9A9AA6);
        if (tooltip != null) {
            java.util.List<net.minecraft.class_2561> tip = new java.util.ArrayList<>();
            // Only the first newline splits the tooltip; the body is wrapped at 200 px and each
            // line is greyed.
            String[] parts = tooltip.split("\n", 2);
            tip.add(net.minecraft.class_2561.method_43470(parts[0]));
            if (parts.length > 1)
                for (net.minecraft.class_5348 linha : this.field_22793.method_27527()
                        .method_27498(parts[1], 200, net.minecraft.class_2583.field_24360))
                    tip.add(net.minecraft.class_2561.method_43470("§7" + linha.getString()));
            ctx.method_51434(this.field_22793, tip, mouseX, mouseY);
        }
        // The back button is drawn last, above the tooltip, and mouseClicked gives it first claim
        // on clicks.
        com.milavo.compat.wallet.client.PhoneBackButton.render(ctx, this.field_22793, mouseX, mouseY);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // The back button is checked before any panel hit, so where they overlap it takes the
        // click.
        if (com.milavo.compat.wallet.client.PhoneBackButton.click(mx, my)) return true;
        // Only the left button triggers hits; other buttons go straight to the superclass.
        if (button == 0) {
            for (Hit h : hits) {
                // The first matching rectangle in drawing order wins and the loop stops, so at
                // most one action runs per click.
                if (mx >= h.x1 && mx < h.x2 && my >= h.y1 && my < h.y2) { h.action.run(); return true; }
            }
        }
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25401(double mx, double my, double hAmount, double vAmount) {
        // Rolagem limitada ao fim do conteúdo.
        int areaH = areaHeight();
        // With 400 px of content in a 194 px area, scrolling stops at 206; shorter content gives 0
        // and no scrolling.
        int max = Math.max(0, contentH - areaH);
        // Each wheel unit moves 12 px; a positive amount lowers scroll and moves the view up.
        scroll = Math.max(0, Math.min(max, scroll - (int) (vAmount * 12)));
        return true;
    }

    /** Trunca o texto com "…" até caber na largura pedida. */
    private String trimTo(String t, int maxW) {
        // Text that already fits comes back unchanged and without an ellipsis.
        if (this.field_22793.method_1727(t) <= maxW) return t;
        // Characters are dropped from the end until the text plus "…" fits, but one character is
        // always kept, so for a very small or negative width the result can still be wider than
        // maxW.
        while (t.length() > 1 && this.field_22793.method_1727(t + "…") > maxW)
            t = t.substring(0, t.length() - 1);
        return t + "…";
    }

    /** Registra a área de clique recortada à parte visível da área rolável. */
    private void addClipped(int x1, int y1, int x2, int y2, Runnable action) {
        // Uses the same area bounds as render, so click rectangles and the clip line up exactly.
        int aY = top + 34;
        int cy1 = Math.max(y1, aY), cy2 = Math.min(y2, aY + areaHeight());
        // Only the visible part of the rectangle is kept; a row fully scrolled out adds no hit at
        // all.
        if (cy1 < cy2) hits.add(new Hit(x1, cy1, x2, cy2, action));
    }

    private static void outline(class_332 ctx, int x1, int y1, int x2, int y2, int color) {
        // Four 1 px strips along the inner edges of the rectangle, so the outline never goes past
        // x2 or y2.
        ctx.method_25294(x1, y1, x2, y1 + 1, color);
        ctx.method_25294(x1, y2 - 1, x2, y2, color);
        ctx.method_25294(x1, y1, x1 + 1, y2, color);
        ctx.method_25294(x2 - 1, y1, x2, y2, color);
    }
}
