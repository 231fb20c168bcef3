package com.milavo.compat.jobs.client;

import com.milavo.compat.jobs.ClassLoadout;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.rewards.RewardAbilityBinds;
import com.milavo.compat.wallet.client.PhoneBackButton;
import com.milavo.compat.weapons.WeaponActives;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5348;

/**
 * "Bindar Habilidades" — arrasta as ativas alocadas da árvore pra hotbar
 * de 9 slots. Painel central, paleta de habilidades (grid) + barra de 9 slots,
 * drag com o mouse, botão-direito limpa slot, tooltip mostra nome/desc/cooldown.
 */
public class AbilityBindScreen extends class_437 {

    private static final int PANEL_W = 340;
    private static final int PANEL_H = 210;

    private static final int SLOT = 26;   // px, slots grandes da hotbar
    private static final int SLOT_GAP = 4;
    private static final int CELL_W = 22; // palette cells
    private static final int CELL_H = 22;
    private static final int CELL_GAP = 3;

    private record Ability(String id, String name, String desc) {}

    // Almas do grimório do player (nome, tier, descansando), pra montar ativas de invocação direta.
    // Estático pra sobreviver à recriação do Screen.
    private static final List<String[]> SOULS = new ArrayList<>();
    /**
     * Returns null for any index outside SOULS, so an "invocar_alma:N" id that outlived a shrink
     * of the list resolves to null.
     */
    public static String[] soulAt(int i) { return (i >= 0 && i < SOULS.size()) ? SOULS.get(i) : null; }
    private final List<Ability> abilities = new ArrayList<>();

    public static void setSouls(List<String[]> souls) {
        // The equality check is what stops a loop. Rebuilding the open screen reruns init, and for
        // an invoker init asks the server for the souls again. Only a changed list may rebuild, or
        // every reply would trigger another request.
        boolean igual = souls.size() == SOULS.size();
        for (int i = 0; igual && i < souls.size(); i++) igual = Arrays.equals(souls.get(i), SOULS.get(i));
        if (igual) return;
        SOULS.clear();
        SOULS.addAll(souls);
        // Recria a tela aberta pra refletir as almas novas
        class_310 mc = class_310.method_1551();
        // Only an open AbilityBindScreen is rebuilt. Any other screen keeps running, and the new
        // SOULS are picked up the next time this screen runs init.
        if (mc.field_1755 instanceof AbilityBindScreen s) s.method_41843();
    }

    // Drag state: id sendo arrastado + slot de origem (-1 = veio da paleta, 0-8 = veio de outro slot da hotbar)
    private String dragging = null;
    private int dragFromSlot = -1;
    private int mx, my; // ultima posicao do mouse em render-time, pra desenhar o ghost

    private int left, top;
    private int paletteX, paletteY;
    private int slotBarX, slotBarY;
    private int paletteCols;
    private class_4185 layoutBtn;

    public AbilityBindScreen() { super(class_2561.method_43470("Bindar Habilidades")); }

    @Override
    protected void method_25426() {
        left = (this.field_22789 - PANEL_W) / 2;
        top = (this.field_22790 - PANEL_H) / 2;

        // Paleta: grid de 12 células de largura.
        paletteX = left + 12;
        paletteY = top + 32;
        paletteCols = 12; // already used by paletteCellX/Y

        // slotBarY is top + 210 - 26 - 14 = top + 170. The bar chips sit 14 px above it.
        slotBarY = top + PANEL_H - SLOT - 14;
        // Nine slots plus eight gaps take 9*26 + 8*4 = 266 px, so the bar starts (340 - 266) / 2 =
        // 37 px into the panel.
        slotBarX = left + ((PANEL_W - (9 * SLOT + 8 * SLOT_GAP)) / 2);

        // Abre a tela de mapeamento das 9 teclas.
        layoutBtn = this.method_37063(class_4185.method_46430(class_2561.method_43470("⌨ Layout"),
                b -> {
                    if (this.field_22787 != null) this.field_22787.method_1507(new KeyLayoutScreen(this));
                }).method_46434(left + PANEL_W - 70, top + 6, 62, 14).method_46431());

        // Nomes e descrições dos talentos de todas as classes.
        Map<String, String> names = new HashMap<>();
        Map<String, String> descs = new HashMap<>();
        for (ClassClientState.ClassDef c : ClassClientState.getClassDefs()) {
            for (ClassClientState.ClassTalentDef d : ClassClientState.getTalentDefs(c.id)) {
                names.put(d.id, d.name);
                if (d.description != null && !d.description.isEmpty()) descs.put(d.id, d.description);
            }
        }
        abilities.clear();
        Set<String> seen = new HashSet<>();
        for (ClassClientState.TreeNodeClient n : ClassClientState.getTreeNodes()) {
            if (!"active".equals(n.type)) continue;
            // Several nodes can share one effect. Only the first allocated node with a given
            // effect adds a cell, and nodes with an empty effect never do.
            if (n.effect.isEmpty() || seen.contains(n.effect)) continue;
            // Mostra na paleta APENAS as ativas que o jogador RANKEOU na arvore.
            boolean allocated = ClassClientState.getTalentRank(n.id) > 0
                    || ClassClientState.getSecondTalentRank(n.id) > 0;
            if (!allocated) continue;
            seen.add(n.effect);
            abilities.add(new Ability(n.effect,
                    names.getOrDefault(n.effect, pretty(n.effect)),
                    descs.getOrDefault(n.effect, "")));
        }
        // invoker: adiciona à mão Capturar Alma e Invocar Alma à paleta.
        if ("invoker".equals(ClassClientState.getClassId()) || "invoker".equals(ClassClientState.getSecondClassId())) {
            // seen.add is false when the tree already supplied this id, so the tree's entry wins
            // and no duplicate cell appears. The same holds for the later hand-added entries.
            if (seen.add("capturar_alma")) {
                abilities.add(new Ability("capturar_alma", names.getOrDefault("capturar_alma", "Capturar Alma"),
                        descs.getOrDefault("capturar_alma", "Captura variante <30% HP · Sneak = libera a alma selecionada")));
            }
            if (seen.add("invocar_alma")) {
                abilities.add(new Ability("invocar_alma", names.getOrDefault("invocar_alma", "Invocar Alma"),
                        descs.getOrDefault("invocar_alma", "Invoca a alma selecionada · Sneak = cicla a seleção")));
            }
            // 1 ativa por alma do grimório.
            for (int si = 0; si < SOULS.size(); si++) {
                String[] s = SOULS.get(si);
                abilities.add(new Ability("invocar_alma:" + si,
                        "Invocar: " + s[0] + " [T" + s[1] + "]",
                        "Invoca DIRETO essa alma do grimório (mesmo custo, descanso e recarga do Invocar Alma)."
                                + ("true".equals(s[2]) ? " §c(descansando agora)" : "")));
            }
            // Pede a lista de almas atual ao server.
            ClientPlayNetworking.send(
                    new MmonPayloads.RequestInvokerSouls(
                            MmonPayloads.toBytes(PacketByteBufs.create())));
        }
        // warlock: adiciona à mão Liberar Almas à paleta.
        if (("warlock".equals(ClassClientState.getClassId()) || "warlock".equals(ClassClientState.getSecondClassId()))
                && seen.add("liberar_almas")) {
            abilities.add(new Ability("liberar_almas", names.getOrDefault("liberar_almas", "Liberar Almas"),
                    descs.getOrDefault("liberar_almas", "Libera até 5 almas no destino equipado · Sneak = cicla o destino")));
        }
        // Ciclar Mecânica: só se alguma das classes tem mecânica ciclável.
        boolean temCiclavel = ClassLoadout.classeTemCiclavel(ClassClientState.getClassId())
                || ClassLoadout.classeTemCiclavel(ClassClientState.getSecondClassId());
        if (temCiclavel && seen.add("ciclar_mecanica")) {
            abilities.add(new Ability("ciclar_mecanica", "Ciclar Mecânica",
                    "Cicla a escolha da sua mecânica (postura / finisher / abertura / bênção / destino / modo Cura↔Dano / bis / chakra canalizado) SÓ pelas opções marcadas no Loadout. Sneak = cicla no sentido inverso. Sem custo."));
        }
        // Habilidade base da arma na mão principal.
        if (seen.add("weapon_active")) {
            abilities.add(new Ability("weapon_active", "Ativa da Arma 1",
                    "Dispara a habilidade base da arma na MÃO PRINCIPAL (cada tipo tem a sua). Qualquer classe usa; a arma da sua classe ganha o bônus 🎯."));
        }
        // Habilidades por recompensa: aparecem na paleta só com a flag.
        for (Map.Entry<String, RewardAbilityBinds.Def> e : RewardAbilityBinds.todas().entrySet()) {
            if (ClassClientState.hasFlag(e.getValue().flag()) && seen.add(e.getKey())) {
                abilities.add(new Ability(e.getKey(), e.getValue().nome(), e.getValue().desc()));
            }
        }
        if (seen.add("weapon_active:off")) {
            abilities.add(new Ability("weapon_active:off", "Ativa da Arma 2",
                    "Dispara a habilidade base da arma na MÃO SECUNDÁRIA (ex.: Muro de Escudos com o escudo na offhand)."));
        }

        // The palette order, and with it every index from paletteHit, depends on this sort. Drags
        // store the id rather than the index, so a rebuild mid-drag still drops the right ability.
        abilities.sort(Comparator.comparing(a -> a.name));
    }

    /**
     * Turns an id into a display name: "capturar_alma" gives "Capturar Alma". Empty pieces from
     * "__" are skipped, and an empty id gives "".
     */
    private static String pretty(String id) {
        String[] parts = id.split("_");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) if (!p.isEmpty()) {
            sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1)).append(' ');
        }
        return sb.toString().trim();
    }

    @Override
    public boolean method_25421() { return false; }

    /**
     * Row-major grid with 25 px pitch. For example, i = 13 is column 1, row 1, at (paletteX + 25,
     * paletteY + 25).
     */
    private int paletteCellX(int i) { return paletteX + (i % paletteCols) * (CELL_W + CELL_GAP); }
    private int paletteCellY(int i) { return paletteY + (i / paletteCols) * (CELL_H + CELL_GAP); }
    private int slotX(int s) { return slotBarX + s * (SLOT + SLOT_GAP); }

    private int paletteHit(double x, double y) {
        for (int i = 0; i < abilities.size(); i++) {
            int cx = paletteCellX(i), cy = paletteCellY(i);
            if (x >= cx && x < cx + CELL_W && y >= cy && y < cy + CELL_H) return i;
        }
        return -1;
    }
    /**
     * Half-open ranges. The 4 px gaps between slots return -1, so a drop there counts as outside
     * any slot.
     */
    private int slotHit(double x, double y) {
        if (y < slotBarY || y >= slotBarY + SLOT) return -1;
        for (int i = 0; i < 9; i++) {
            int sx = slotX(i);
            if (x >= sx && x < sx + SLOT) return i;
        }
        return -1;
    }

    private String nameOf(String id) {
        for (Ability a : abilities) if (a.id.equals(id)) return a.name;
        return pretty(id);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        this.method_25420(ctx, mouseX, mouseY, delta);
        mx = mouseX; my = mouseY;

        // Painel base
        ctx.method_25294(left, top, left + PANEL_W, top + PANEL_H, 0xEE1A1A2E);
        drawOutline(ctx, left, top, left + PANEL_W, top + PANEL_H, 0xFF3A3A5C);

        // Header
        ctx.method_27535(this.field_22793, class_2561.method_43470("§eBindar Habilidades"), left + 12, top + 10, 0xFFFFFFFF);
        ctx.method_27535(this.field_22793, class_2561.method_43470("§7Arraste as ativas pros slots · botao-direito limpa · ESC fecha"), left + 12, top + 21, 0xFFFFFFFF);
        // Botão "Loadout ⇨" no canto superior direito do painel.
        int lbx = left + PANEL_W - 158, lby = top + 6;
        // This 72x12 box, starting at left + 182, must match the click test in the mouse-press
        // handler (x < left + 254, y < top + 18). It stays left of the Layout button.
        boolean hovL = mouseX >= lbx && mouseX < lbx + 72 && mouseY >= lby && mouseY < lby + 12;
        ctx.method_25294(lbx, lby, lbx + 72, lby + 12, hovL ? 0xFF3A3A22 : 0xFF24243A);
        drawOutline(ctx, lbx, lby, lbx + 72, lby + 12, hovL ? 0xFFFFCC44 : 0xFF44446A);
        ctx.method_25300(this.field_22793, "⚙ Loadout ⇨", lbx + 36, lby + 2, 0xFFFFE080);
        layoutBtn.method_25394(ctx, mouseX, mouseY, delta);

        // Paleta
        if (abilities.isEmpty()) {
            ctx.method_27534(this.field_22793, class_2561.method_43470("§7Nenhuma ativa alocada. Aloque na arvore (tecla T)."),
                    left + PANEL_W / 2, paletteY + 10, 0xFFFFFFFF);
        }
        for (int i = 0; i < abilities.size(); i++) {
            Ability a = abilities.get(i);
            int cx = paletteCellX(i), cy = paletteCellY(i);
            boolean bound = AbilityHotbar.getSlotForTalent(a.id) >= 0;
            boolean hov = mouseX >= cx && mouseX < cx + CELL_W && mouseY >= cy && mouseY < cy + CELL_H;
            int bg = bound ? 0xFF20351F : (hov ? 0xFF33334E : 0xFF24243A);
            ctx.method_25294(cx, cy, cx + CELL_W, cy + CELL_H, bg);
            drawOutline(ctx, cx, cy, cx + CELL_W, cy + CELL_H, bound ? 0xFF55AA55 : 0xFF44446A);
            class_1799 icon = AbilityHotbar.iconStackFor(a.id);
            if (!icon.method_7960()) {
                ctx.method_51427(icon, cx + 3, cy + 3);
                AbilityHotbarHud.drawIconDecorations(ctx, this.field_22793, a.id, cx + 3, cy + 3, 16);
            } else {
                ctx.method_25300(this.field_22793, abbr(a.name), cx + 11, cy + 7, bound ? 0xFF99DD99 : 0xFFE0E0F0);
            }
        }

        // 3 chips de bar select acima da hotbar: "Barra 1/2/3"
        for (int b = 0; b < AbilityHotbar.BARS; b++) {
            // Chip geometry (62 px pitch, 58x12 box) is repeated in the click handler and must be
            // kept in step. Three chips end at slotBarX + 182, just before the hint text at + 190.
            int tx = slotBarX + b * 62, ty = slotBarY - 14;
            boolean on = (AbilityHotbar.currentBar() == b);
            boolean hv = mx >= tx && mx < tx+58 && my >= ty && my < ty+12;
            ctx.method_25294(tx, ty, tx + 58, ty + 12, on ? 0xFF4A3A20 : (hv ? 0xFF33334E : 0xFF24243A));
            ctx.method_25300(this.field_22793, (on ? "§e" : "§7") + "Barra " + (b+1), tx + 29, ty + 2, 0xFFFFFFFF);
        }
        ctx.method_25303(this.field_22793, "§8ALT cicla · ALT+1/2/3 escolhe", slotBarX + 186 + 4, slotBarY - 12, 0xFF888888);

        // Hotbar de 9 slots grandes
        for (int i = 0; i < 9; i++) {
            int sx = slotX(i);
            String id = AbilityHotbar.getSlot(i);
            // Slots only highlight while something is being dragged.
            boolean hovSlot = (dragging != null) && mx >= sx && mx < sx + SLOT && my >= slotBarY && my < slotBarY + SLOT;
            ctx.method_25294(sx, slotBarY, sx + SLOT, slotBarY + SLOT, hovSlot ? 0xFF3A3A22 : 0xFF1C1C2C);
            drawOutline(ctx, sx, slotBarY, sx + SLOT, slotBarY + SLOT, hovSlot ? 0xFFFFCC44 : 0xFF50506E);
            // Tecla da hotbar atual no canto superior-esquerdo do slot
            String keyLabel = KeyLayout.label(i);
            ctx.method_25303(this.field_22793, keyLabel, sx + 2, slotBarY + 2, 0xFF8888AA);
            if (id != null) {
                class_1799 slotIcon = AbilityHotbar.iconStackFor(id);
                if (!slotIcon.method_7960()) {
                    ctx.method_51427(slotIcon, sx + 5, slotBarY + 5);
                    AbilityHotbarHud.drawIconDecorations(ctx, this.field_22793, id, sx + 5, slotBarY + 5, 16);
                } else {
                    // Sem ícone registrado — fallback texto.
                    ctx.method_25300(this.field_22793, abbr(nameOf(id)), sx + SLOT / 2, slotBarY + SLOT / 2 - 3, 0xFFFFD700);
                }
            }
        }

        // Tooltip da habilidade sob o mouse (paleta) — só se nada sendo arrastado
        if (dragging == null) {
            int hi = paletteHit(mouseX, mouseY);
            if (hi >= 0) {
                Ability a = abilities.get(hi);
                List<class_2561> tip = new ArrayList<>();
                String desc = a.desc;
                Long cd = AbilityHotbar.getClientCooldownMs(a.id);
                if (a.id.equals("weapon_active") || a.id.equals("weapon_active:off")) {
                    boolean off = a.id.endsWith(":off");
                    // Arma da mão correspondente (principal ou secundária)
                    class_310 mc = class_310.method_1551();
                    // When that field is null, an empty stack is used, so typeOf never gets null.
                    class_1799 held = (mc.field_1724 == null) ? class_1799.field_8037
                            : (off ? mc.field_1724.method_6079() : mc.field_1724.method_6047());
                    String[] d = WeaponActives.describe(WeaponActives.typeOf(held));
                    if (d != null) {
                        tip.add(class_2561.method_43470("§6" + a.name + " §7· §e" + d[0]));
                        desc = d[1];
                        // d[2] holds whole seconds as text and is stored here in ms. The tooltip
                        // shows ms / 1000, truncated: 2500 ms shows as "2s".
                        cd = Long.parseLong(d[2]) * 1000L;
                    } else {
                        tip.add(class_2561.method_43470("§6" + a.name));
                        desc = "Segure uma arma na mão " + (off ? "secundária" : "principal") + " pra ver a ativa dela. " + a.desc;
                    }
                } else tip.add(class_2561.method_43470("§6" + a.name));
                if (!desc.isEmpty()) {
                    // Quebra em linhas pra não estourar a largura da tela.
                    for (class_5348 linha : this.field_22793.method_27527().method_27498(desc, 180, class_2583.field_24360)) {
                        tip.add(class_2561.method_43470("§7" + linha.getString()));
                    }
                }
                if (cd != null) tip.add(class_2561.method_43470("§8Cooldown: " + (cd / 1000L) + "s"));
                ctx.method_51434(this.field_22793, tip, mouseX, mouseY);
            }
        }

        // Drag indicator: nome da habilidade sendo arrastada acompanha o mouse
        if (dragging != null) {
            String nm = trim(nameOf(dragging), 90);
            int w = this.field_22793.method_1727(nm) + 8;
            ctx.method_25294(mx + 6, my - 4, mx + 6 + w, my + 9, 0xE0000000);
            drawOutline(ctx, mx + 6, my - 4, mx + 6 + w, my + 9, 0xFFFFCC44);
            ctx.method_25303(this.field_22793, nm, mx + 10, my - 2, 0xFFFFFFFF);
        }

        // Botão "Voltar" do celular.
        PhoneBackButton.render(ctx, this.field_22793, mouseX, mouseY);
    }

    /**
     * Drops one character at a time until s + ".." fits. It stops at one character, so very narrow
     * limits can still overflow.
     */
    private String trim(String s, int maxPx) {
        if (this.field_22793.method_1727(s) <= maxPx) return s;
        while (s.length() > 1 && this.field_22793.method_1727(s + "..") > maxPx) s = s.substring(0, s.length() - 1);
        return s + "..";
    }

    /**
     * Two or more words give uppercase initials, so "Ativa da Arma 1" becomes "AD". One word of 4
     * characters or fewer is kept, longer ones are cut to 3. An empty name gives "".
     */
    private String abbr(String name) {
        String[] p = name.split(" ");
        if (p.length >= 2) return ("" + p[0].charAt(0) + p[1].charAt(0)).toUpperCase();
        return name.length() <= 4 ? name : name.substring(0, 3);
    }

    @Override
    public boolean method_25402(double x, double y, int button) {
        // Botão "Voltar" do celular.
        if (PhoneBackButton.click(x, y)) return true;
        // Click no botão "Loadout ⇨" (canto superior direito) — abre ClassLoadoutScreen.
        if (button == 0 && x >= left + PANEL_W - 158 && x < left + PANEL_W - 86
                && y >= top + 6 && y < top + 18) {
            this.field_22787.method_1507(new ClassLoadoutScreen());
            return true;
        }
        // Right-click clears only when it lands on a slot. Anywhere else it falls through to
        // super.
        if (button == 1) {
            int s = slotHit(x, y);
            if (s >= 0) { AbilityHotbar.setSlot(s, null); return true; }
        }
        if (button == 0) {
            // Bar select chips
            for (int b = 0; b < AbilityHotbar.BARS; b++) {
                int tx = slotBarX + b * 62, ty = slotBarY - 14;
                if (x >= tx && x < tx + 58 && y >= ty && y < ty + 12) {
                    AbilityHotbar.selectBar(b); return true;
                }
            }
            int pi = paletteHit(x, y);
            // A palette drag has no origin slot, so dropping it outside any slot changes nothing.
            if (pi >= 0) { dragging = abilities.get(pi).id; dragFromSlot = -1; return true; }
            int s = slotHit(x, y);
            // Empty slots cannot start a drag. A slot drag leaves the ability in place until
            // release.
            if (s >= 0 && AbilityHotbar.getSlot(s) != null) {
                // Pega do slot; se ele cair fora, some do slot
                dragging = AbilityHotbar.getSlot(s);
                dragFromSlot = s;
                return true;
            }
        }
        return super.method_25402(x, y, button);
    }

    @Override
    public boolean method_25406(double x, double y, int button) {
        if (dragging != null && button == 0) {
            int s = slotHit(x, y);
            if (s >= 0) {
                // Swap: se ambos do mesmo slot → nada. Se veio da paleta ou de
                // outro slot, assinala. Se origem de outro slot tinha habilidade,
                // ela vai parar no slot origem (swap).
                String prev = AbilityHotbar.getSlot(s);
                AbilityHotbar.setSlot(s, dragging);
                // Swap back only for a slot-to-slot move onto a different ability. Dropping on the
                // same ability, or dragging from the palette, simply overwrites prev.
                if (dragFromSlot >= 0 && prev != null && !prev.equals(dragging)) {
                    AbilityHotbar.setSlot(dragFromSlot, prev);
                }
            } else {
                // Solta fora de slot: limpa o slot de origem
                if (dragFromSlot >= 0) AbilityHotbar.setSlot(dragFromSlot, null);
            }
            // Drag state is reset on every left release that had a drag, hit or miss, so the ghost
            // never sticks.
            dragging = null;
            dragFromSlot = -1;
            return true;
        }
        return super.method_25406(x, y, button);
    }

    /**
     * Draws four 1 px strips inside the rectangle. x2 and y2 are exclusive, as in the fills.
     */
    private static void drawOutline(class_332 ctx, int x1, int y1, int x2, int y2, int color) {
        ctx.method_25294(x1, y1, x2, y1 + 1, color);
        ctx.method_25294(x1, y2 - 1, x2, y2, color);
        ctx.method_25294(x1, y1, x1 + 1, y2, color);
        ctx.method_25294(x2 - 1, y1, x2, y2, color);
    }
}
