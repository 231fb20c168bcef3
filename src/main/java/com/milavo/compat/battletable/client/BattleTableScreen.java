/*
 * Drives a client-side crafting menu for a bench at a fixed position. The player picks an
 * equipment type, metal, wood and reagent, or switches to an upgrade mode that targets the bench's
 * next tier. Availability and cost checks count the player's inventory plus an external item
 * snapshot that the tick handler re-requests every 20 ticks and refreshExternal replaces in place.
 * Rendering and click handling recompute the same layout from the screen size, so geometry changed
 * in one must be changed in the other. Forging and upgrading are only requested through network
 * payloads; this screen keeps just selection state and a short feedback message.
 */
package com.milavo.compat.battletable.client;

import com.milavo.compat.battletable.ForgeCatalog;
import com.milavo.compat.battletable.ForgeHandler;
import com.milavo.compat.battletable.Reagents;
import com.milavo.compat.battletable.Woods;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.weapons.AptitudeInfo;
import com.milavo.compat.weapons.MaterialAptitude;
import com.milavo.compat.weapons.MaterialTier;
import com.milavo.compat.weapons.ModComponents;
import com.milavo.compat.weapons.WeaponActives;
import com.milavo.compat.weapons.WeaponStats;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1109;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.minecraft.class_5348;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Tela da Mesa de Batalha — escolha de tipo, metal, madeira e reagente, custo de recursos e
 * upagem de tier. A forja e a upagem são pedidas ao servidor (ForgeRequest/UpgradeTable);
 * aqui é só escolha + feedback.
 */
public class BattleTableScreen extends class_437 implements BenchSnapshotRefreshable {
    /**
     * Panel size, left column width and grid cell size. With W 360, LEFT_W 126 and margins of 12,
     * the right panel is 222 pixels wide, which gives 12 cells per row in upgrade mode.
     */
    private static final int W = 360, H = 240, LEFT_W = 126, CELL = 18;
    private static final int BG = 0xDD1A1A2E;
    private static final int PANEL = 0xBB2A2A3E;
    private static final int HIGHLIGHT = 0xFF4488FF;
    private static final int SLOT = 0xFF15151F;

    /**
     * Bench tier; the upgrade cell only exists while this is below 10, and upgrade mode targets
     * tier + 1.
     */
    private final int tier;
    private final class_2338 pos;
    /**
     * Mutable copy of the items that were passed in, so refreshExternal can clear and refill it
     * without touching the caller's list.
     */
    private final List<class_1799> external;
    private final List<ForgeCatalog.EquipType> types = ForgeCatalog.TYPES;

    /**
     * Index into types; only type-grid clicks change it, and they always pass an index below
     * types.size().
     */
    private int selectedType = 0;
    private boolean upgrading = false;
    /**
     * When non-null, the right panel shows the tier reference instead of the forge view, and
     * clicks other than header buttons and the type grid are ignored.
     */
    private String viewExtra = null;      // "metals"/"woods"/"reagents" — painel de referência
    private String selMaterial = null;
    private String selReagent = null;
    private String selWood = null;
    /**
     * When non-null, a selection grid covers the right panel and takes every left click until
     * something is picked or the grid is closed.
     */
    private String picker = null;         // "material"/"reagent"/"wood" — mini-grade aberta
    /**
     * One aptitude letter per selectable slot. Render resizes it to aptSlots(), padding new slots
     * with 'B', and clicks cycle each letter through A to D.
     */
    private final List<Character> selApt = new ArrayList<>();
    private class_1799 hoverTip = class_1799.field_8037; // item dos ícones sob o mouse (tooltip real)
    private String hoverLabel = null;             // rótulo de botões
    private List<class_2561> hoverLines = null; // tooltip rico (aptidão/reagente completo)
    /**
     * Counts down once per tick; flashMsg is drawn above the button only while this stays above
     * zero.
     */
    private int flashTicks = 0;
    private String flashMsg = null;

    /**
     * Opens with no external items until the first snapshot refresh arrives.
     */
    public BattleTableScreen(int tier, class_2338 pos) { this(tier, pos, List.of()); }

    public BattleTableScreen(int tier, class_2338 pos, List<class_1799> external) {
        super(class_2561.method_43470("Battle Table — Tier " + tier));
        this.tier = tier;
        this.pos = pos;
        this.external = new ArrayList<>(external);
    }

    /**
     * Exposes the bench position so snapshot replies can be matched to this screen.
     */
    @Override public class_2338 benchPos() { return pos; }

    /** Recebe o snapshot atualizado dos itens externos (pedido a cada 20 ticks) — itens
     *  depositados/consumidos aparecem sem reabrir a mesa. */
    @Override
    public void refreshExternal(List<class_1799> items) {
        // Clears and refills in place rather than reassigning, because the field is final and
        // every availability check reads this list.
        external.clear();
        external.addAll(items);
    }

    /**
     * Reads the client player's inventory fresh on each call; the player is assumed present while
     * the screen is open.
     */
    private class_1661 inv() { return class_310.method_1551().field_1724.method_31548(); }
    /**
     * Creative mode skips the inventory requirement in the pickers and in the cost checks.
     */
    private boolean creative() { return class_310.method_1551().field_1724.method_7337(); }

    // ===== Recursos: inventário + itens externos =====

    private boolean invHas(Predicate<class_1799> match) {
        // Searches the player's slots first, then the external snapshot, and stops at the first
        // stack that matches.
        for (int i = 0; i < inv().method_5439(); i++) if (match.test(inv().method_5438(i))) return true;
        for (class_1799 s : external) if (match.test(s)) return true;
        return false;
    }

    /**
     * Adds up stack sizes across inventory and external items. For example, two matching stacks of
     * 5 and 3 give 8.
     */
    private int invCount(Predicate<class_1799> match) {
        int n = 0;
        for (int i = 0; i < inv().method_5439(); i++) {
            class_1799 s = inv().method_5438(i);
            if (match.test(s)) n += s.method_7947();
        }
        for (class_1799 s : external) if (match.test(s)) n += s.method_7947();
        return n;
    }

    /**
     * Returns the first matching real stack so that slot icons show what the player actually
     * holds; if nothing matches, the empty stack is returned.
     */
    private class_1799 invIcon(Predicate<class_1799> match) {
        for (int i = 0; i < inv().method_5439(); i++) {
            class_1799 s = inv().method_5438(i);
            if (match.test(s)) return s;
        }
        for (class_1799 s : external) if (match.test(s)) return s;
        return class_1799.field_8037;
    }

    /**
     * Looks up the registry item for a reagent key; callers treat class_1802.field_8162 as
     * unresolved and skip it.
     */
    private class_1792 reagItem(String key) {
        return class_7923.field_41178.method_10223(Reagents.itemId(key));
    }

    private class_1792 woodItem(String key) {
        // A null wood key returns the same unresolved item that callers filter out, so an empty
        // wood selection never matches an inventory stack.
        return key == null ? class_1802.field_8162
                : class_7923.field_41178.method_10223(Woods.itemId(key));
    }

    /**
     * Picks a display stack for a metal key. Two keys map to fixed items, and "golden" is looked
     * up as "gold" in both passes below.
     */
    private class_1799 materialIcon(String mat) {
        if (mat.equals("wooden")) return new class_1799(class_1802.field_8583);
        if (mat.equals("stone")) return new class_1799(class_1802.field_20412);
        String m = mat.equals("golden") ? "gold" : mat;
        // resolve via c: convention, na ordem:
        //  - ingots/X        → barras
        //  - gems/X          → gemas
        //  - raw_materials/X → último recurso entre as tags
        // Depois, ids vanilla/mythicmetals conhecidos; por fim um ícone de fallback.
        for (String tag : new String[]{"ingots/" + m, "gems/" + m, "raw_materials/" + m}) {
            // Each tag in order gives the first entry that the registry lists, so an ingot tag
            // wins over a gem tag and raw materials come last.
            for (class_6880<class_1792> e :
                    class_7923.field_41178.method_40260(
                            class_6862.method_40092(class_7924.field_41197,
                                    class_2960.method_60655("c", tag))))
                return new class_1799(e.comp_349());
        }
        for (String id : new String[]{"minecraft:" + m + "_ingot", "minecraft:" + m,
                "mythicmetals:" + m + "_ingot", "mythicmetals:" + m, "mythicmetals:raw_" + m}) {
            // Candidates that fail to parse as identifiers come back null and are skipped instead
            // of throwing.
            class_2960 pid = class_2960.method_12829(id);
            if (pid == null) continue;
            Optional<class_1792> it = class_7923.field_41178.method_17966(pid);
            // Only accepts a lookup that is present and is not the unresolved item, so a missing
            // id falls through to the next candidate.
            if (it.isPresent() && it.get() != class_1802.field_8162) return new class_1799(it.get());
        }
        // Other code compares against this last-resort item to detect a metal with no real icon.
        return new class_1799(class_1802.field_8675); // fallback (último recurso)
    }

    /** Metal só entra no picker se o ícone RESOLVE — cair no fallback = identidade quebrada
     *  (ícone errado → item errado na forja). Ferro fica mesmo no fallback. */
    private boolean materialResolves(String mat) {
        // The key "iron" passes even when its icon ends at the last-resort item; every other metal
        // must resolve to something different.
        class_1799 ic = materialIcon(mat);
        return !ic.method_31574(class_1802.field_8675)
                || mat.equals("iron");
    }

    private List<String> availMaterials() {
        List<String> out = new ArrayList<>();
        // Upgrade mode offers only metals of exactly the next tier, while forging offers every
        // metal up to the bench tier.
        List<String> pool = upgrading ? ForgeCatalog.materialsOfTier(tier + 1)
                : ForgeCatalog.materialsUpToTier(tier);
        // A metal must have a real icon and, outside creative, at least one matching stack in
        // inventory or external items.
        for (String m : pool) if (materialResolves(m) && (creative() || invHas(s -> ForgeHandler.isMetal(s, m)))) out.add(m);
        return out;
    }

    /** Forjando: reagentes até o maior tier entre metal e madeira; upando: tier exato da mesa+1 (máx. 9). */
    private List<Reagents.Reagent> availReagents() {
        List<Reagents.Reagent> out = new ArrayList<>();
        if (upgrading) {
            // The target reagent tier is capped at 9, so on a tier-9 bench the upgrade still asks
            // for tier-9 reagents.
            int exact = Math.min(tier + 1, 9);
            for (Reagents.Reagent r : Reagents.all()) {
                if (r.tier() != exact) continue;
                class_1792 it = reagItem(r.key());
                // Reagents whose item does not resolve are never offered, even in creative.
                if (it == class_1802.field_8162) continue;
                if (creative() || invHas(s -> s.method_31574(it))) out.add(r);
            }
            return out;
        }
        // A selected metal's tier sets the floor of the cap; without a metal the list is empty,
        // even if a wood is chosen.
        int mt = selMaterial != null ? MaterialTier.tierForKey(selMaterial) : -1;
        if (mt < 0) return out; // sem metal, sem reagentes
        // a madeira também eleva o teto dos reagentes
        Woods.Wood sw = Woods.byKey(selWood);
        // The reagent cap is the higher of the metal and wood tiers. For example, a T3 metal with
        // a T5 wood allows reagents up to T5.
        int cap = Math.max(mt, sw != null ? sw.tier() : -1);
        // Reagents.forgeUpToTier decides which reagents count as forge reagents; this loop only
        // drops unresolved or unowned ones.
        for (Reagents.Reagent r : Reagents.forgeUpToTier(cap)) {
            class_1792 it = reagItem(r.key());
            if (it == class_1802.field_8162) continue;
            if (creative() || invHas(s -> s.method_31574(it))) out.add(r);
        }
        return out;
    }

    private List<Woods.Wood> availWoods() {
        List<Woods.Wood> out = new ArrayList<>();
        if (upgrading) {
            // upagem: só madeiras do tier-alvo
            int exact = tier + 1;
            for (Woods.Wood w : Woods.all()) {
                if (w.tier() != exact) continue;
                class_1792 it = woodItem(w.key());
                if (it == class_1802.field_8162) continue;
                if (creative() || invHas(s -> s.method_31574(it))) out.add(w);
            }
            return out;
        }
        // Forging offers woods up to the bench tier, filtered in the same way as reagents.
        for (Woods.Wood w : Woods.upToTier(tier)) {
            class_1792 it = woodItem(w.key());
            if (it == class_1802.field_8162) continue;
            if (creative() || invHas(s -> s.method_31574(it))) out.add(w);
        }
        return out;
    }

    private class_1799 typeIcon(int idx) {
        // Grid icons follow the selected metal so the type grid previews that metal's items;
        // without a selection "iron" is used.
        String mat = selMaterial != null ? selMaterial : "iron";
        var item = ForgeCatalog.resolveItem(mat, types.get(idx).key());
        // If the chosen metal has no item for this type, the icon falls back to iron's, and then
        // to an empty stack.
        if (item == null) item = ForgeCatalog.resolveItem("iron", types.get(idx).key());
        return item != null ? new class_1799(item) : class_1799.field_8037;
    }

    /** Item resultante (material + tipo) com reagente e madeira gravados. */
    private class_1799 previewStack() {
        // Returns empty until a metal is chosen or when no item exists for the metal and type
        // pair.
        if (selMaterial == null) return class_1799.field_8037;
        var item = ForgeCatalog.resolveItem(selMaterial, types.get(selectedType).key());
        if (item == null) return class_1799.field_8037;
        class_1799 stack = new class_1799(item);
        // Stores the reagent and wood keys on the stack as components so the preview name and
        // WeaponActives.typeOf can react to them.
        if (selReagent != null) stack.method_57379(ModComponents.REAGENT, selReagent);
        if (selWood != null) stack.method_57379(ModComponents.WOOD, selWood);
        return stack;
    }

    /** Nº de aptidões selecionáveis pelo tier do metal atual. */
    private int aptSlots() {
        // No metal means no aptitude slots; otherwise MaterialAptitude maps the metal tier to a
        // slot count.
        if (selMaterial == null) return 0;
        return MaterialAptitude.selectableSlots(MaterialTier.tierForKey(selMaterial));
    }

    // Contexto de efeito dos reagentes e da madeira por tipo: armadura, ferramenta ou arma.
    private String reagentContext(String typeKey) {
        // Four armor keys map to "armadura", five tool keys to "ferramenta", and any other key,
        // including unknown ones, to "arma".
        if (typeKey.equals("helmet") || typeKey.equals("chestplate")
                || typeKey.equals("leggings") || typeKey.equals("boots")) return "armadura";
        if (typeKey.equals("pickaxe") || typeKey.equals("shovel") || typeKey.equals("hoe")
                || typeKey.equals("fishing_rod") || typeKey.equals("shears")) return "ferramenta";
        return "arma";
    }

    private int needCost() {
        // Upgrading costs six times the catalog cost of the target tier; forging costs the catalog
        // cost of the selected metal's tier.
        if (upgrading) return 6 * ForgeCatalog.cost(tier + 1);
        return selMaterial != null ? ForgeCatalog.cost(MaterialTier.tierForKey(selMaterial)) : 0;
    }

    /** Custo: metal e madeira pelo custo cheio, reagentes pela metade (1/4 na upagem).
     *  Criativo sempre pode. */
    private boolean canPayNow() {
        // Creative returns true even with nothing selected; the click handler separately requires
        // all three selections before calling this.
        if (creative()) return true;
        if (selMaterial == null || selReagent == null) return false;
        if (selWood == null) return false;
        // The metal and wood each need the full cost, and the reagent needs a reduced count.
        int need = needCost();
        // reagentes: metade do custo (1/4 na upagem), mínimo 1
        int needR = need > 0 ? Math.max(1, (upgrading ? need / 4 : need / 2)) : 0;
        return invCount(s -> ForgeHandler.isMetal(s, selMaterial)) >= need
                && invCount(s -> s.method_31574(reagItem(selReagent))) >= needR
                && invCount(s -> s.method_31574(woodItem(selWood))) >= need;
    }

    // ===== Render =====

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The base call draws first, so all the panels below are painted over it.
        super.method_25394(ctx, mouseX, mouseY, delta);
        // Centers the fixed 360 by 240 panel; the click handler repeats this same arithmetic to
        // hit-test the same boxes.
        int left = (this.field_22789 - W) / 2, top = (this.field_22790 - H) / 2;
        int contentTop = top + 20;
        int bottom = top + H;
        ctx.method_25294(left, top, left + W, bottom, BG);
        ctx.method_25303(this.field_22793, "§6§l⚒ Battle Table §7— Tier " + tier, left + 6, top + 6, 0xFFFFFF);
        // Hover state is rebuilt each frame: widgets set it while drawing and drawHoverTip paints
        // it last, above everything.
        hoverTip = class_1799.field_8037; // acumula o hover DESTE frame; renderiza no fim
        hoverLabel = null;
        hoverLines = null;

        // ====== Coluna esquerda: tipos + referência (metais, madeiras, reagentes por tier) ======
        ctx.method_25294(left, contentTop, left + LEFT_W, bottom, PANEL);
        // botões de referência
        int refX = left + W - 70;
        // Three header buttons 20 pixels wide, 4 apart, starting 70 pixels from the right edge.
        // The active reference view is drawn highlighted.
        ctx.method_25294(refX, top + 3, refX + 20, top + 17, "metals".equals(viewExtra) ? HIGHLIGHT : 0xFF3A2F1A);
        ctx.method_25303(this.field_22793, "⛏", refX + 6, top + 6, 0xFFFFFF);
        ctx.method_25294(refX + 24, top + 3, refX + 44, top + 17, "woods".equals(viewExtra) ? HIGHLIGHT : 0xFF1A3A1A);
        ctx.method_25303(this.field_22793, "🪵", refX + 28, top + 6, 0xFFFFFF);
        ctx.method_25294(refX + 48, top + 3, refX + 68, top + 17, "reagents".equals(viewExtra) ? HIGHLIGHT : 0xFF2F1A3A);
        ctx.method_25303(this.field_22793, "💎", refX + 52, top + 6, 0xFFFFFF);
        // Only one label can win, checked from the metals button to the reagents button.
        if (inBox(mouseX, mouseY, refX, top + 3, 20, 14)) hoverLabel = "Metais por tier";
        else if (inBox(mouseX, mouseY, refX + 24, top + 3, 20, 14)) hoverLabel = "Madeiras por tier";
        else if (inBox(mouseX, mouseY, refX + 48, top + 3, 20, 14)) hoverLabel = "Reagentes por tier";
        // tipos + célula de UPAR (se a mesa comporta) numa grade de 6 colunas
        int cols = 6, gx0 = left + 4, gy0 = contentTop + 4;
        // Benches at tier 10 or above get no upgrade cell, so there are exactly types.size()
        // cells.
        boolean canUpgrade = tier < 10;
        int upIdx = canUpgrade ? types.size() : -1;
        int cells = types.size() + (canUpgrade ? 1 : 0);
        for (int i = 0; i < cells; i++) {
            // Row-major placement in a 6-column grid. For example, cell 7 lands in column 1, row
            // 1, at gx0 + 18, gy0 + 18.
            int cx = gx0 + (i % cols) * CELL, cy = gy0 + (i / cols) * CELL;
            boolean hover = inBox(mouseX, mouseY, cx, cy, CELL, CELL);
            if (i == upIdx) {
                // The upgrade cell stays highlighted for as long as upgrade mode is active, not
                // only on hover.
                ctx.method_25294(cx, cy, cx + CELL, cy + CELL, upgrading ? HIGHLIGHT : (hover ? HIGHLIGHT : 0xFF335588));
                ctx.method_51427(new class_1799(class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", "battle_table"))), cx + 1, cy + 1);
                ctx.method_27534(this.field_22793, class_2561.method_43470("§e⬆"), cx + 9, cy + 5, 0xFFFF55);
                if (hover) hoverLabel = "Upar mesa → Tier " + (tier + 1);
                continue;
            }
            // A type shows as selected only in forge mode with no reference view open.
            boolean sel = !upgrading && viewExtra == null && i == selectedType;
            ctx.method_25294(cx, cy, cx + CELL, cy + CELL, sel ? HIGHLIGHT : (hover ? 0x44FFFFFF : SLOT));
            ctx.method_51427(typeIcon(i), cx + 1, cy + 1);
            if (hover) hoverLabel = types.get(i).display();
        }

        // ====== Painel da direita ======
        int rx = left + LEFT_W + 6, rw = W - LEFT_W - 12;

        // An open picker replaces the whole right panel, and its return skips the forge view and
        // the button entirely.
        if (picker != null) {
            renderPicker(ctx, rx - 2, contentTop, left + W - 2, bottom - 2, mouseX, mouseY);
            drawHoverTip(ctx, mouseX, mouseY);
            return;
        }

        // Any of the three reference views also replaces the right panel and hides the button.
        if ("metals".equals(viewExtra) || "reagents".equals(viewExtra) || "woods".equals(viewExtra)) {
            renderTierReference(ctx, rx, contentTop, rw, bottom, mouseX, mouseY);
            drawHoverTip(ctx, mouseX, mouseY);
            return;
        }

        ctx.method_25303(this.field_22793, upgrading ? "§e⬆ Upar mesa → Tier " + (tier + 1)
                        : "§e" + types.get(selectedType).display(),
                rx, contentTop + 2, 0xFFFFFF);

        // These counts repeat the ones in canPayNow so the labels and button state match what a
        // click would decide.
        int need = needCost();
        // reagentes: metade do custo (1/4 na upagem), mínimo 1
        int needR = need > 0 ? Math.max(1, (upgrading ? need / 4 : need / 2)) : 0;
        // Each have-count is 0 when its slot is empty, so the button's resource check fails until
        // all three are chosen, except in creative.
        int haveM = selMaterial != null ? invCount(s -> ForgeHandler.isMetal(s, selMaterial)) : 0;
        int haveR = selReagent != null ? invCount(s -> s.method_31574(reagItem(selReagent))) : 0;
        int haveW = selWood != null ? invCount(s -> s.method_31574(woodItem(selWood))) : 0;

        // ===== 3 slots de insumo: Metal, Madeira, Reagente =====
        int sy = contentTop + 14;
        drawSlot(ctx, rx, sy, metalSlotIcon(), mouseX, mouseY);
        slotLabel(ctx, rx + 22, sy + 5, selMaterial != null ? "Metal" : "Metal §8(clique)",
                selMaterial != null, haveM, need);
        drawSlot(ctx, rx, sy + 22, woodSlotIcon(), mouseX, mouseY);
        // A selected wood key is assumed to resolve through Woods.byKey, because its display name
        // is read directly.
        slotLabel(ctx, rx + 22, sy + 27, selWood != null ? Woods.byKey(selWood).display()
                        : "Madeira §8(clique)", selWood != null, haveW, need);
        // Reagente só libera depois de metal e madeira (fora da upagem): eles definem os aceitos.
        boolean reagLocked = !upgrading && (selMaterial == null || selWood == null);
        drawSlot(ctx, rx, sy + 44, reagentSlotIcon(), mouseX, mouseY);
        if (reagLocked) {
            // Dims the locked slot, and hovering it explains that the metal and wood come first.
            ctx.method_25294(rx, sy + 44, rx + CELL, sy + 44 + CELL, 0x99000000);
            slotLabel(ctx, rx + 22, sy + 49, "Reagente §8(metal+madeira antes)", false, haveR, needR);
            if (inBox(mouseX, mouseY, rx, sy + 44, CELL, CELL))
                hoverLabel = "Escolha o metal e a madeira primeiro — eles definem os reagentes aceitos";
        } else {
            slotLabel(ctx, rx + 22, sy + 49, selReagent != null
                    ? Reagents.byKey(selReagent).display() : "Reagente §8(clique)",
                    selReagent != null, haveR, needR);
        }
        // tooltips dos slots preenchidos
        if (selMaterial != null && inBox(mouseX, mouseY, rx, sy, CELL, CELL))
            hoverLines = materialTooltip(selMaterial, invIcon(s -> ForgeHandler.isMetal(s, selMaterial)));
        if (selWood != null && inBox(mouseX, mouseY, rx, sy + 22, CELL, CELL))
            hoverLines = woodTooltip(Woods.byKey(selWood),
                    upgrading ? null : reagentContext(types.get(selectedType).key()));
        if (selReagent != null && inBox(mouseX, mouseY, rx, sy + 44, CELL, CELL))
            hoverLines = reagentTooltip(Reagents.byKey(selReagent),
                    upgrading ? null : reagentContext(types.get(selectedType).key()));

        if (upgrading) {
            // ===== Upagem: metais e reagentes aceitos no tier-alvo =====
            int mcols = rw / CELL;
            int exactM = tier + 1;
            ctx.method_25303(this.field_22793, "§7Minérios aceitos (T" + exactM + "):", rx, contentTop + 82, 0xBBBBBB);
            List<String> mats = ForgeCatalog.materialsOfTier(exactM);
            int my = contentTop + 92;
            for (int i = 0; i < mats.size(); i++) {
                int cx = rx + (i % mcols) * CELL, cy = my + (i / mcols) * CELL;
                class_1799 ic = materialIcon(mats.get(i));
                ctx.method_51427(ic, cx, cy);
                // An empty icon never produces a tooltip, even under the cursor.
                if (inBox(mouseX, mouseY, cx, cy, CELL, CELL) && !ic.method_7960())
                    hoverLines = materialTooltip(mats.get(i), ic);
            }
            // Reserves at least one row, so the reagent list starts below the metal list even when
            // no metals are listed.
            int mrows = Math.max(1, (mats.size() + mcols - 1) / mcols);
            // reagentes param no T9
            int exactR = Math.min(tier + 1, 9);
            int ry = my + mrows * CELL + 4;
            ctx.method_25303(this.field_22793, "§7Reagentes aceitos (T" + exactR + "):", rx, ry, 0xBBBBBB);
            int ri = 0;
            for (Reagents.Reagent r : Reagents.all()) {
                if (r.tier() != exactR) continue;
                class_1792 it = reagItem(r.key());
                if (it == class_1802.field_8162) continue;
                // Uses its own counter so skipped reagents leave no gaps. The reagent rows start
                // 10 pixels below their heading.
                int cx = rx + (ri % mcols) * CELL, cy = ry + 10 + (ri / mcols) * CELL;
                class_1799 ic = new class_1799(it);
                ctx.method_51427(ic, cx, cy);
                if (inBox(mouseX, mouseY, cx, cy, CELL, CELL)) hoverLines = reagentTooltip(r, null);
                ri++;
            }
        } else {
            // ===== Forjando: pré-visualização + efeitos =====
            if (selMaterial != null) {
                String wt = types.get(selectedType).key();
                int mt = MaterialTier.tierForKey(selMaterial);
                class_1799 pv = previewStack();
                if (!pv.method_7960()) {
                    ctx.method_51427(pv, rx, contentTop + 80);
                    ctx.method_27535(this.field_22793, pv.method_7964(), rx + 22, contentTop + 84, 0xFFFFFF);
                }
                // faixa de dano: -neg% .. +pos% em torno do dano base, cresce com o tier do metal
                if (WeaponStats.has(wt)) {
                    double wd = WeaponStats.damage(wt, mt);
                    // The downward spread is 2% plus 1.8% per metal tier, with the tier clamped to
                    // 0..10, and the upward spread is double that. For example, tier 5 gives 11%
                    // down and 22% up.
                    float neg = 2f + 1.8f * Math.max(0, Math.min(10, mt)), pos = 2f * neg;
                    // Both ends add 1 to the scaled base. For example, base 10 at tier 5 gives 1 +
                    // 10 * 0.89 = 9.9 and 1 + 10 * 1.22 = 13.2.
                    double dmin = 1 + wd * (1 - neg / 100.0), dmax = 1 + wd * (1 + pos / 100.0);
                    ctx.method_25303(this.field_22793, String.format("§7Dano §f%.1f–%.1f §7· Vel §f%.2f/s",
                            dmin, dmax, WeaponStats.attackSpeed(wt, mt)), rx, contentTop + 94, 0xDDDDDD);
                    // secundários: só os não-zero (alcance, movimento, repulsão, defesa)
                    StringBuilder sec = new StringBuilder();
                    double rng = WeaponStats.range(wt, mt), mv = WeaponStats.moveSpeed(wt, mt);
                    double kbk = WeaponStats.knockback(wt, mt), dfe = WeaponStats.defense(wt, mt);
                    // Signed formats put an explicit plus or minus on each bonus; zero-valued
                    // stats are left out, and the line is trimmed of its trailing space.
                    if (rng != 0) sec.append(String.format("§7Alc §f%+.1f ", rng));
                    if (mv != 0) sec.append(String.format("§7Mov §f%+.0f%% ", mv));
                    if (kbk != 0) sec.append(String.format("§7Rep §f%+.1f ", kbk));
                    if (dfe != 0) sec.append(String.format("§7Def §f%+.1f ", dfe));
                    if (sec.length() > 0)
                        ctx.method_25303(this.field_22793, sec.toString().trim(), rx, contentTop + 104, 0xCCCCCC);
                }
                // Starting y of the ability, aptitude and effect block; the click handler rebuilds
                // this offset to find the aptitude boxes.
                int ey = contentTop + 116;
                // habilidade ativa do item, se houver
                String[] act = WeaponActives.describe(WeaponActives.typeOf(pv));
                if (act != null) {
                    ctx.method_25303(this.field_22793, "§6Ativa: §e" + act[0] + " §8(CD " + act[2] + "s)",
                        rx, ey, 0xFFD700); ey += 10;
                    // descrição quebrada na largura do painel
                    for (class_5348 linha : this.field_22793.method_27527().method_27498(
                            act[1], rw - 4, class_2583.field_24360))
                        { ctx.method_25303(this.field_22793, "§7" + linha.getString(), rx + 4, ey, 0xCCCCCC); ey += 9; }
                    // The ability block adds 10 for its header, 9 per wrapped line and 3 of
                    // padding; the click handler adds the same amounts.
                    ey += 3;
                }
                // Resizing during render keeps selApt matched to the current metal before it is
                // drawn or sent, with new slots defaulting to 'B'.
                int aptN = aptSlots();
                while (selApt.size() < aptN) selApt.add('B');
                while (selApt.size() > aptN) selApt.remove(selApt.size() - 1);
                if (aptN > 0) {
                    ctx.method_25303(this.field_22793, "§7Aptidões:", rx, ey, 0xBBBBBB);
                    for (int j = 0; j < aptN; j++) {
                        // Boxes 14 pixels wide, 16 apart, 60 pixels right of the label; clicks
                        // test the same boxes.
                        int ax = rx + 60 + j * 16, ay = ey - 3;
                        boolean hov = inBox(mouseX, mouseY, ax, ay, 14, 14);
                        ctx.method_25294(ax, ay, ax + 14, ay + 14, hov ? 0x66FFFFFF : SLOT);
                        ctx.method_27534(this.field_22793, class_2561.method_43470(String.valueOf(selApt.get(j))), ax + 7, ay + 3, 0xFFD700);
                    }
                    ey += 14;
                }
                // efeitos: por LETRA única (2 aptidões iguais = 1 efeito), cada um com o tipo selecionado
                LinkedHashSet<Character> apts = new LinkedHashSet<>();
                // The metal's own letter comes first, then the chosen ones. The set keeps
                // first-seen order and merges repeats, so metal 'B' with picks B and C lists only
                // B and C.
                char ma = MaterialAptitude.letterOf(selMaterial);
                // A letter of '\0' means the metal has no aptitude of its own.
                if (ma != '\0') apts.add(ma);
                for (char a : selApt) apts.add(a);
                boolean hdr = false;
                int j = 0;
                for (char a : apts) {
                    String d = AptitudeInfo.describe(wt, a);
                    // Letters with no description for this type are skipped and do not use a line,
                    // so j counts only drawn lines.
                    if (d == null) continue;
                    // The "Efeitos" header is drawn once, by whichever effect line comes first,
                    // since the metal letters, reagent and wood may each be missing.
                    if (!hdr) { ctx.method_25303(this.field_22793, "§6Efeitos:", rx, ey, 0xFFD700); hdr = true; }
                    ctx.method_25303(this.field_22793, "§b" + d + " §8(metal)", rx + 4, ey + 10 + j * 10, 0xAADDFF);
                    j++;
                }
                if (selReagent != null) {
                    var rg = Reagents.byKey(selReagent);
                    if (rg != null) {
                        if (!hdr) { ctx.method_25303(this.field_22793, "§6Efeitos:", rx, ey, 0xFFD700); hdr = true; }
                        ctx.method_25303(this.field_22793, "§d" + rg.effect(reagentContext(wt)) + " §8(reagente)", rx + 4, ey + 10 + j * 10, 0xFFAAFF);
                        j++;
                    }
                }
                if (selWood != null) {
                    var wd = Woods.byKey(selWood);
                    if (wd != null) {
                        if (!hdr) { ctx.method_25303(this.field_22793, "§6Efeitos:", rx, ey, 0xFFD700); hdr = true; }
                        // The wood's effect is worded for the selected type's group, in the same
                        // way as the reagent line above.
                        ctx.method_25303(this.field_22793, "§6" + Woods.effectFor(selWood,
                                reagentContext(wt)) + " §8(madeira)", rx + 4, ey + 10 + j * 10, 0xD2A679);
                        j++;
                    }
                }
            }
        }

        // ===== Botão FORJAR/UPAR =====
        // Metal + reagente + madeira = mínimo pra forjar; o custo trava o botão se os recursos não cobrem.
        boolean haveSel = selMaterial != null && selReagent != null && selWood != null;
        // Creative can always pay, but the button is only "ready" when all three selections exist
        // as well.
        boolean canPay = creative() || (haveSel && haveM >= need && haveR >= needR && haveW >= need);
        boolean ready = haveSel && canPay;
        // Button text follows the check order: missing selections, then missing resources, then
        // the mode's action.
        String btnTxt = !haveSel ? "§7escolha metal, reagente e madeira"
                : !canPay ? "§eFalta recurso"
                : upgrading ? "§l⬆ Upar mesa" : "§lForjar";
        int bw = rw, bh = 18, bx = rx, by = bottom - 26;
        boolean bHover = inBox(mouseX, mouseY, bx, by, bw, bh);
        // Green when ready, amber when selected but short on resources, and grey when selections
        // are missing.
        ctx.method_25294(bx, by, bx + bw, by + bh, ready ? (bHover ? 0xFF44AA44 : 0xFF336633)
                : (haveSel ? 0xFF8A6D1F : 0xFF444444));
        ctx.method_27534(this.field_22793, class_2561.method_43470(btnTxt), bx + bw / 2, by + 5, 0xFFFFFF);

        // ===== Feedback acima do botão =====
        if (flashTicks > 0 && flashMsg != null)
            ctx.method_27534(this.field_22793, class_2561.method_43470(flashMsg), bx + bw / 2, by - 11, 0xFFFFFF);
        // Drawn last so the tooltip sits above every panel.
        drawHoverTip(ctx, mouseX, mouseY);
    }

    @Override
    public void method_25393() {
        // Ticks down the feedback message and, every 20th tick, asks for a fresh snapshot of the
        // bench's external items.
        if (flashTicks > 0) flashTicks--;
        if (++snapshotTick % 20 == 0) requestSnapshotRefresh();
    }
    private int snapshotTick = 0;

    /** Pede ao servidor um snapshot atualizado da bancada nesta posição (a cada 20 ticks). */
    private void requestSnapshotRefresh() {
        // The payload carries only the bench position; the reply is expected to arrive through
        // refreshExternal.
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        ClientPlayNetworking.send(new MmonPayloads.RequestBenchSnapshot(MmonPayloads.toBytes(buf)));
    }

    /** Tooltip acumulado no frame: linhas ricas (aptidão/reagente/madeira) > item completo > rótulo. */
    private void drawHoverTip(class_332 ctx, int mouseX, int mouseY) {
        // Priority is rich lines first, then an item tooltip, then a plain label, so a rich
        // tooltip hides any label set in the same frame.
        if (hoverLines != null && !hoverLines.isEmpty()) ctx.method_51434(this.field_22793, hoverLines, mouseX, mouseY);
        else if (!hoverTip.method_7960()) ctx.method_51446(this.field_22793, hoverTip, mouseX, mouseY);
        else if (hoverLabel != null) ctx.method_51438(this.field_22793, class_2561.method_43470(hoverLabel), mouseX, mouseY);
    }

    private List<class_2561> reagentTooltip(Reagents.Reagent r, String context) {
        List<class_2561> lines = new ArrayList<>();
        // A null reagent gives an empty list, which drawHoverTip treats as no rich tooltip.
        if (r == null) return lines;
        lines.add(class_2561.method_43470("§d§l" + r.display() + " §r§7(T" + r.tier() + ")"));
        // With a context, one effect line is worded for that group; without one, all three group
        // effects are listed.
        if (context != null) lines.add(class_2561.method_43470("§f" + r.effect(context)));
        else {
            lines.add(class_2561.method_43470("§7Arma: §f" + r.arma()));
            lines.add(class_2561.method_43470("§7Armadura: §f" + r.armadura()));
            lines.add(class_2561.method_43470("§7Ferramenta: §f" + r.tool()));
        }
        lines.add(class_2561.method_43470("§8buff mágico do reagente"));
        return lines;
    }

    // === Tooltip da madeira ===

    private List<class_2561> woodTooltip(Woods.Wood w, String ctxTipo) {
        List<class_2561> lines = new ArrayList<>();
        // Returns empty for a null wood; otherwise the effect is either general or specific to the
        // given type group.
        if (w == null) return lines;
        lines.add(class_2561.method_43470("§6§l" + w.display() + " §r§7(T" + w.tier() + ")"));
        lines.add(class_2561.method_43470("§f" + (ctxTipo == null ? w.effect() : Woods.effectFor(w.key(), ctxTipo))));
        lines.add(class_2561.method_43470("§8buff temático da madeira · consome o log"));
        return lines;
    }

    // === Tooltip do metal (tier, custo, aptidão) ===

    private List<class_2561> materialTooltip(String mat, class_1799 icon) {
        List<class_2561> lines = new ArrayList<>();
        int t = MaterialTier.tierForKey(mat);
        // Prefers the resolved stack's display name, copied, and falls back to the raw key when
        // there is no icon.
        lines.add(icon != null && !icon.method_7960() ? icon.method_7964().method_27661() : class_2561.method_43470(mat));
        lines.add(class_2561.method_43470("§7Tier §fT" + t));
        lines.add(class_2561.method_43470("§7Custo de forja: §f" + ForgeCatalog.cost(t) + " §7CD/ingrediente"));
        char ap = MaterialAptitude.letterOf(mat);
        if (ap != '\0') {
            lines.add(class_2561.method_43470("§7Aptidão do metal: §6" + ap));
            // neste item: o efeito que o metal imprime no tipo selecionado
            String tipoSel = (selectedType >= 0 && selectedType < types.size())
                    ? types.get(selectedType).key() : null;
            String dSel = tipoSel != null ? AptitudeInfo.describe(tipoSel, ap) : null;
            if (dSel != null) lines.add(class_2561.method_43470("§b➤ Neste item: §f" + dSel));
            // nos outros grupos (armas / ferramentas / armaduras) — pula o que já mostrou
            aptLinha(lines, "Armas", "sword", ap, tipoSel);
            aptLinha(lines, "Ferramentas", "pickaxe", ap, tipoSel);
            aptLinha(lines, "Armaduras", "chestplate", ap, tipoSel);
            lines.add(class_2561.method_43470("§8o efeito varia conforme o tipo escolhido"));
        }
        return lines;
    }

    private void aptLinha(List<class_2561> lines, String rotulo, String tipoExemplo, char ap, String tipoSel) {
        // Avoids printing the same effect twice when the selected type is the group's sample type.
        if (tipoExemplo.equals(tipoSel)) return; // já está na linha "Neste item"
        String d = AptitudeInfo.describe(tipoExemplo, ap);
        if (d != null) lines.add(class_2561.method_43470("§7" + rotulo + ": §f" + d));
    }

    /** Referência: metais, madeiras ou reagentes agrupados por tier. */
    private void renderTierReference(class_332 ctx, int rx, int contentTop, int rw, int bottom, int mouseX, int mouseY) {
        boolean metals = "metals".equals(viewExtra);
        boolean woods = "woods".equals(viewExtra);
        String title = metals ? "§e📦 Metais por tier" : woods ? "§e🪵 Madeiras por tier" : "§e💎 Reagentes por tier";
        ctx.method_25303(this.field_22793, title, rx, contentTop + 2, 0xFFFFFF);
        // Eleven icons per row after the 16-pixel tier label on a 222-pixel panel; metals and
        // woods list tiers 0..10, and reagents list 0..9.
        int cols = ((rw - 16) / CELL), maxTier = woods ? 10 : metals ? 10 : 9;
        int y = contentTop + 16;
        // Stops listing tiers once y passes 10 pixels above the bottom, so tall reference lists
        // are cut off instead of overflowing.
        for (int t = 0; t <= maxTier && y < bottom - 10; t++) {
            ctx.method_25303(this.field_22793, "§7T" + t, rx, y + 5, 0xBBBBBB);
            int col = 0;
            if (metals) {
                for (String m : ForgeCatalog.materialsOfTier(t)) {
                    // Metals without a real icon get no slot and do not move col forward, so the
                    // row stays packed.
                    if (!materialResolves(m)) continue; // sem ícone real, sem slot
                    int cx = rx + 18 + (col % cols) * CELL, cy = y + (col / cols) * CELL;
                    class_1799 ic = materialIcon(m);
                    ctx.method_51427(ic, cx, cy);
                    if (inBox(mouseX, mouseY, cx, cy, CELL, CELL) && !ic.method_7960())
                        hoverLines = materialTooltip(m, ic);
                    col++;
                }
            } else if (woods) {
                for (Woods.Wood w : Woods.all()) {
                    if (w.tier() != t) continue;
                    class_1792 it = woodItem(w.key());
                    if (it == class_1802.field_8162) continue;
                    int cx = rx + 18 + (col % cols) * CELL, cy = y + (col / cols) * CELL;
                    class_1799 ic = new class_1799(it);
                    ctx.method_51427(ic, cx, cy);
                    if (inBox(mouseX, mouseY, cx, cy, CELL, CELL))
                        hoverLines = woodTooltip(w, upgrading ? null : reagentContext(types.get(selectedType).key()));
                    col++;
                }
            } else {
                // por tier: comuns primeiro, reagent_* depois
                List<Reagents.Reagent> doTier = new ArrayList<>();
                for (Reagents.Reagent r : Reagents.all()) if (r.tier() == t) doTier.add(r);
                // Sorts common reagents before keys starting with "reagent_"; List.sort is stable,
                // so each group keeps the order from Reagents.all().
                doTier.sort(Comparator.comparing((Reagents.Reagent r) -> r.key().startsWith("reagent_") ? 1 : 0));
                for (Reagents.Reagent r : doTier) {
                    class_1792 it = reagItem(r.key());
                    if (it == class_1802.field_8162) continue;
                    int cx = rx + 18 + (col % cols) * CELL, cy = y + (col / cols) * CELL;
                    class_1799 ic = new class_1799(it);
                    ctx.method_51427(ic, cx, cy);
                    if (inBox(mouseX, mouseY, cx, cy, CELL, CELL)) hoverLines = reagentTooltip(r, null);
                    col++;
                }
            }
            // A tier with no entries still takes one row. For example, 12 entries in 11 columns
            // take 2 rows, or 36 pixels plus 2 of spacing.
            int rows = Math.max(1, (col + cols - 1) / cols);
            y += rows * CELL + 2;
        }
    }

    /** Rótulo de slot com contagem tem/precisa (§a suficiente ou criativo, §c faltando). */
    private void slotLabel(class_332 ctx, int x, int y, String name, boolean selected, int have, int need) {
        String hp = "";
        // Counts appear only for a selected slot with a positive cost; they are red only when
        // short outside creative.
        if (selected && need > 0) {
            hp = "  " + (!creative() && have < need ? "§c" : "§a") + have + "/" + need;
        }
        ctx.method_25303(this.field_22793, "§f" + name + hp, x, y, 0xFFFFFF);
    }

    private void drawSlot(class_332 ctx, int x, int y, class_1799 icon, int mouseX, int mouseY) {
        boolean hover = inBox(mouseX, mouseY, x, y, CELL, CELL);
        ctx.method_25294(x, y, x + CELL, y + CELL, hover ? 0x66FFFFFF : SLOT);
        // Adds a one-pixel strip across the top of the slot.
        ctx.method_25294(x, y, x + CELL, y + 1, 0xFF555566); // borda superior
        // An empty icon draws a centered "?" so an unfilled slot is still visible.
        if (!icon.method_7960()) ctx.method_51427(icon, x + 1, y + 1);
        else ctx.method_27534(this.field_22793, class_2561.method_43470("?"), x + 9, y + 5, 0x888888);
    }

    /** Mini-grade: escolhe metal, madeira ou reagente disponível, um por vez. */
    private void renderPicker(class_332 ctx, int x0, int y0, int x1, int y1, int mouseX, int mouseY) {
        ctx.method_25294(x0, y0, x1, y1, 0xF00D0D18);
        String label = "material".equals(picker) ? "Metal (no inventário)"
                : "reagent".equals(picker) ? "Reagente (no inventário)" : "Madeira (no inventário)";
        ctx.method_25303(this.field_22793, "§e" + label + " §8[esc/clique fora]", x0 + 4, y0 + 4, 0xFFFFFF);
        // ícones calculados uma vez por frame
        List<class_1799> icons = pickerIcons();
        if (icons.isEmpty()) {
            ctx.method_25303(this.field_22793, "§cNada compatível no inventário.", x0 + 4, y0 + 20, 0xFF5555);
            return;
        }
        // Fits as many 18-pixel cells as the picker width allows, at least 1. For example, a
        // 228-pixel picker gives 12 columns.
        int cols = Math.max(1, (x1 - x0 - 8) / CELL);
        int gx = x0 + 4, gy = y0 + 18;
        // listas de nomes uma vez por frame; tooltip rico só pro item sob o cursor
        List<String> mats = "material".equals(picker) ? availMaterials() : null;
        List<Woods.Wood> woods = "wood".equals(picker) ? availWoods() : null;
        List<Reagents.Reagent> reags = "reagent".equals(picker) ? availReagents() : null;
        for (int i = 0; i < icons.size(); i++) {
            int cx = gx + (i % cols) * CELL, cy = gy + (i / cols) * CELL;
            boolean hover = inBox(mouseX, mouseY, cx, cy, CELL, CELL);
            ctx.method_25294(cx, cy, cx + CELL, cy + CELL, hover ? 0x66FFFFFF : SLOT);
            ctx.method_51427(icons.get(i), cx + 1, cy + 1);
            if (hover) {
                String ctxTipo = !upgrading && selectedType >= 0 && selectedType < types.size()
                        ? types.get(selectedType).key() : null;
                // The i < size checks guard against the icon list and the name list differing in
                // length within the frame.
                if (mats != null && i < mats.size()) {
                    String mat = mats.get(i);
                    // Falls back to the catalog icon when the inventory lookup gave an empty
                    // stack.
                    hoverLines = materialTooltip(mat, icons.get(i).method_7960() ? materialIcon(mat) : icons.get(i));
                    hoverLines.add(class_2561.method_43470("§7No inventário: §f" + invCount(s -> ForgeHandler.isMetal(s, mat))));
                } else if (woods != null && i < woods.size()) {
                    hoverLines = woodTooltip(woods.get(i), ctxTipo);
                    class_1792 it = woodItem(woods.get(i).key());
                    hoverLines.add(class_2561.method_43470("§7No inventário: §f" + invCount(s -> s.method_31574(it))));
                } else if (reags != null && i < reags.size()) {
                    // Reagent tooltips get a context only in forge mode, built from the selected
                    // type.
                    hoverLines = reagentTooltip(reags.get(i), upgrading ? null : reagentContext(ctxTipo));
                }
            }
        }
    }

    private List<class_1799> pickerIcons() {
        List<class_1799> out = new ArrayList<>();
        if ("material".equals(picker)) {
            for (String m : availMaterials())
                out.add(creative() ? materialIcon(m) : invIcon(s -> ForgeHandler.isMetal(s, m)));
        } else if ("reagent".equals(picker)) {
            for (Reagents.Reagent r : availReagents()) {
                class_1792 it = reagItem(r.key());
                out.add(creative() ? new class_1799(it) : invIcon(s -> s.method_31574(it)));
            }
        } else if ("wood".equals(picker)) {
            for (Woods.Wood w : availWoods()) {
                class_1792 it = woodItem(w.key());
                out.add(creative() ? new class_1799(it) : invIcon(s -> s.method_31574(it)));
            }
        }
        return out;
    }

    private class_1799 metalSlotIcon() {
        // An empty stack makes drawSlot draw its "?" placeholder.
        return selMaterial == null ? class_1799.field_8037
                : creative() ? materialIcon(selMaterial) : invIcon(s -> ForgeHandler.isMetal(s, selMaterial));
    }

    private class_1799 reagentSlotIcon() {
        if (selReagent == null) return class_1799.field_8037;
        class_1792 it = reagItem(selReagent);
        return creative() ? new class_1799(it) : invIcon(s -> s.method_31574(it));
    }

    private class_1799 woodSlotIcon() {
        if (selWood == null) return class_1799.field_8037;
        class_1792 it = woodItem(selWood);
        return creative() ? new class_1799(it) : invIcon(s -> s.method_31574(it));
    }

    /** Desmarca o reagente se o tier dele passar do maior tier entre metal e madeira. */
    private void dropReagentIfAboveCap() {
        // Does nothing when no reagent is selected or its key is unknown.
        Reagents.Reagent r = Reagents.byKey(selReagent);
        if (r == null) return;
        int mt = selMaterial != null ? MaterialTier.tierForKey(selMaterial) : -1; // -1 = sem metal
        Woods.Wood sw = Woods.byKey(selWood);
        // Clears the reagent when its tier passes the higher of the metal and wood tiers. For
        // example, a T6 reagent with a T4 metal and T5 wood has a cap of 5, so it is dropped.
        if (r.tier() > Math.max(mt, sw != null ? sw.tier() : -1)) {
            selReagent = null;
            flashTicks = 60;
            flashMsg = "§e" + r.display() + " desmarcado: reagente T"
                    + r.tier() + " > metal/madeira";
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here; every other button goes to the base class unchanged.
        if (button != 0) return super.method_25402(mouseX, mouseY, button);
        // This geometry must match method_25394 exactly, or clicks will miss the drawn boxes.
        int left = (this.field_22789 - W) / 2, top = (this.field_22790 - H) / 2;
        int contentTop = top + 20;
        int bottom = top + H;
        int rx = left + LEFT_W + 6, rw = W - LEFT_W - 12;

        // mini-grade aberta: clique seleciona ou, fora da grade, fecha
        if (picker != null) {
            int x0 = rx - 2, y0 = contentTop, x1 = left + W - 2;
            // Rebuilds the icon list to hit-test; its index is used to index the matching avail*
            // list, so both must keep the same filter and order.
            List<class_1799> icons = pickerIcons();
            int cols = Math.max(1, (x1 - x0 - 8) / CELL);
            int gx = x0 + 4, gy = y0 + 18;
            for (int i = 0; i < icons.size(); i++) {
                int cx = gx + (i % cols) * CELL, cy = gy + (i / cols) * CELL;
                if (inBox(mouseX, mouseY, cx, cy, CELL, CELL)) {
                    if ("material".equals(picker)) {
                        selMaterial = availMaterials().get(i);
                        // metal novo: revalida o reagente pelo novo teto
                        if (!upgrading) dropReagentIfAboveCap();
                    } else if ("reagent".equals(picker)) {
                        selReagent = availReagents().get(i).key();
                    } else if ("wood".equals(picker)) {
                        selWood = availWoods().get(i).key();
                        // madeira nova: revalida o reagente pelo novo teto
                        if (!upgrading) dropReagentIfAboveCap();
                    }
                    picker = null;
                    return true;
                }
            }
            // Any click that misses an icon, even outside the picker, just closes the picker and
            // is consumed.
            picker = null; // fora da grade fecha
            return true;
        }

        // botões referência
        int refX = left + W - 70;
        if (inBox(mouseX, mouseY, refX, top + 3, 20, 14)) {
            // Each header button toggles its view: clicking the active one closes it, and clicking
            // another switches to it.
            viewExtra = "metals".equals(viewExtra) ? null : "metals"; return true;
        }
        if (inBox(mouseX, mouseY, refX + 24, top + 3, 20, 14)) {
            viewExtra = "woods".equals(viewExtra) ? null : "woods"; return true;
        }
        if (inBox(mouseX, mouseY, refX + 48, top + 3, 20, 14)) {
            viewExtra = "reagents".equals(viewExtra) ? null : "reagents"; return true;
        }
        // grade de tipos + célula de UPAR
        int cols = 6, gx0 = left + 4, gy0 = contentTop + 4;
        boolean canUpgrade = tier < 10;
        int upIdx = canUpgrade ? types.size() : -1;
        int cells = types.size() + (canUpgrade ? 1 : 0);
        for (int i = 0; i < cells; i++) {
            int cx = gx0 + (i % cols) * CELL, cy = gy0 + (i / cols) * CELL;
            if (inBox(mouseX, mouseY, cx, cy, CELL, CELL)) {
                // Entering upgrade mode clears the reagent, because upgrade reagents come from a
                // different tier rule; the metal and wood stay selected.
                if (i == upIdx) { upgrading = true; viewExtra = null; selReagent = null; }
                else if (i < types.size()) { upgrading = false; viewExtra = null; selectedType = i; }
                return true;
            }
        }
        // With a reference view open, clicks on the hidden forge widgets are consumed and ignored.
        if (viewExtra != null) return true; // painel de referência: ignora outros cliques

        // painel direito
        int sy = contentTop + 14;
        if (inBox(mouseX, mouseY, rx, sy, CELL, CELL)) { picker = "material"; return true; }
        // madeira abre sempre
        if (inBox(mouseX, mouseY, rx, sy + 22, CELL, CELL)) { picker = "wood"; return true; }
        // reagente exige metal e madeira antes (fora da upagem): mensagem em vez de picker vazio
        if (inBox(mouseX, mouseY, rx, sy + 44, CELL, CELL)) {
            // Outside upgrade mode, a reagent click without a metal and wood plays a sound and
            // shows a message instead of opening an empty picker.
            if (!upgrading && (selMaterial == null || selWood == null)) {
                class_310.method_1551().method_1483()
                        .method_4873(class_1109.method_4758(class_3417.field_15008, 1.0f));
                flashTicks = 50;
                flashMsg = "§eEscolha o metal e a madeira antes do reagente";
            } else picker = "reagent";
            return true;
        }

        // clique cicla a aptidão A→D
        if (!upgrading && selMaterial != null) {
            int aptN = aptSlots();
            // Rebuilds the render-time y offset of the aptitude row, including the wrapped ability
            // text, so the boxes line up with what was drawn.
            int ey = contentTop + 116;
            String[] act = WeaponActives.describe(WeaponActives.typeOf(previewStack()));
            if (act != null) ey += 10 + 9 * this.field_22793.method_27527().method_27498(
                    act[1], rw - 4, class_2583.field_24360).size() + 3;
            for (int j = 0; j < aptN && j < selApt.size(); j++) {
                if (inBox(mouseX, mouseY, rx + 60 + j * 16, ey - 3, 14, 14)) {
                    char cur = selApt.get(j);
                    // Cycles A to B to C to D and back to A by stepping the character code, with
                    // 'D' wrapping to 'A'.
                    selApt.set(j, cur == 'D' ? 'A' : (char) (cur + 1));
                    return true;
                }
            }
        }

        // botão forjar/upar
        int by = bottom - 26;
        boolean haveSel = selMaterial != null && selReagent != null && selWood != null;
        // The button only reacts once all three inputs are chosen; a click before that falls
        // through to the base handler.
        if (haveSel && inBox(mouseX, mouseY, rx, by, rw, 18)) {
            // A failing check plays a different sound and shows "Falta recurso", with nothing
            // sent.
            boolean ok = canPayNow();
            class_310.method_1551().method_1483()
                    .method_4873(class_1109.method_4758(
                            ok ? class_3417.field_22463 : class_3417.field_15008, 1.0f));
            flashTicks = 50;
            if (!ok) flashMsg = "§c✗ Falta recurso";
            else {
                // Success feedback is shown right when the request is sent, before any server
                // reply.
                flashMsg = upgrading ? "§a⬆ Mesa upada!" : "§a✓ Forjado! (confira o inventário — tecla E)";
                if (upgrading) {
                    // The upgrade payload is written as position, metal, reagent and wood; the
                    // write order is the layout the receiver reads.
                    class_2540 ub = PacketByteBufs.create();
                    ub.method_10807(pos);
                    ub.method_10814(selMaterial);
                    ub.method_10814(selReagent);
                    ub.method_10814(selWood);
                    ClientPlayNetworking.send(new MmonPayloads.UpgradeTable(MmonPayloads.toBytes(ub)));
                } else {
                    StringBuilder apt = new StringBuilder();
                    // Aptitude letters are joined into one string, for example "BCA", one
                    // character per slot.
                    for (char c : selApt) apt.append(c);
                    class_2540 buf = PacketByteBufs.create();
                    // The forge payload order is type key, metal, reagent, aptitudes, wood and
                    // then position, unlike the upgrade payload, which starts with position.
                    buf.method_10814(types.get(selectedType).key());
                    buf.method_10814(selMaterial);
                    buf.method_10814(selReagent);
                    buf.method_10814(apt.toString());
                    buf.method_10814(selWood);
                    buf.method_10807(pos);
                    ClientPlayNetworking.send(new MmonPayloads.ForgeRequest(MmonPayloads.toBytes(buf)));
                }
            }
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    private static boolean inBox(double mx, double my, int x, int y, int w, int h) {
        // Half-open bounds: a box at x 10 with width 18 accepts 10 up to but not including 28, so
        // neighboring cells never both match.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Key code 256 closes an open picker and consumes the key; otherwise the key goes to the
        // base handler.
        if (keyCode == 256 && picker != null) { picker = null; return true; } // esc fecha a grade
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
