/*
 * Draws a centered 340×240 shop panel with a category column, a quantity field and a list of rows
 * for the selected category, all read from ShopClientState on every frame and input event. The
 * item id prefix sets each row's mode: "_sell:" rows sell from the inventory and are hidden when
 * none are held, "_gemas:" rows cost gems, and all others cost cash. A category with many items is
 * split into pages keyed by wood type or a trailing tier number. The render, click and scroll
 * handlers each recompute the same layout numbers, so a geometry change must be made in all of
 * them. A click on an affordable row's button sends a purchase payload, and showResult later plays
 * a sound and flashes the outcome.
 */
package com.milavo.compat.shop.client;

import com.milavo.compat.battletable.Woods;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.shop.ShopConfig;
import com.milavo.compat.wallet.client.PhoneBackButton;
import com.milavo.compat.wallet.client.WalletClientState;
import com.milavo.compat.weapons.RandomGear;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1109;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_7923;

public class ShopScreen extends class_437 {
    private static final int BG_COLOR = 0xDD1A1A2E;
    private static final int PANEL_COLOR = 0xBB2A2A3E;
    private static final int HIGHLIGHT = 0xFF4488FF;
    private static final int CAT_WIDTH = 100;
    private static final int ITEM_HEIGHT = 28;
    private static final int BTN_WIDTH = 50;
    private static final int BTN_HEIGHT = 16;

    /**
     * Index into pages() for the selected category; it is reset to 0 on a category change and
     * clamped by itensDaPagina.
     */
    private int page = 0;
    private int selectedCatIndex = 0;
    /**
     * Index of the first category drawn in the left column; render and scroll clamp it to the
     * category count minus 10.
     */
    private int catScroll = 0;

    /**
     * First item row shown within the current page; it is reset when the category or page changes.
     */
    private int scrollOffset = 0;
    /**
     * Ticks left for the result banner above the panel; showResult sets it to 60 and each tick
     * takes one off.
     */
    private int flashTicks = 0;
    private String flashMsg = null;
    private boolean flashOk = false;
    private static final int QTY_MAX = 64;
    private static final int PAGE_BAR_H = 16;
    /**
     * Categories with at most this many visible items are never split into pages.
     */
    private static final int PAGE_MIN_ITEMS = 24;
    private class_342 qtyField;

    public ShopScreen() {
        super(class_2561.method_43470("Shop"));
    }

    /**
     * Plays one of two sounds depending on ok, and shows msg in a green or red banner for 60
     * ticks.
     */
    public void showResult(boolean ok, String msg) {
        class_310.method_1551().method_1483()
                .method_4873(class_1109.method_4758(
                        ok ? class_3417.field_14627 : class_3417.field_15008, 1.0f));
        flashTicks = 60;
        flashMsg = msg;
        flashOk = ok;
    }

    @Override
    public void method_25393() {
        if (flashTicks > 0) flashTicks--;
    }

    /**
     * Rebuilds the quantity field each time the screen is initialized, carrying over its previous
     * text so the typed quantity survives a re-init; the first time it starts at "1".
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        int left = (this.field_22789 - 340) / 2;
        int top = (this.field_22790 - 240) / 2;

        // Puts the field just right of the "Qtd:" label that render draws at left + CAT_WIDTH + 6.
        int fx = left + CAT_WIDTH + 6 + this.field_22793.method_1727("Qtd:") + 4;
        String antes = (qtyField != null) ? qtyField.method_1882() : "1";
        qtyField = new class_342(
                this.field_22793, fx, top + 15, 34, 12, class_2561.method_43470("qtd"));
        // Allows two characters, digits only; an empty string still passes the filter, and
        // selectedQuantity turns it into 1.
        qtyField.method_1880(2);
        qtyField.method_1890(t -> t.matches("[0-9]*"));
        qtyField.method_1852(antes);

        // Render draws the field itself at the end of its pass.
        this.method_25429(qtyField);
    }

    /**
     * Parses the field and clamps the result to 1..64; empty or unparsable text gives 1. For
     * example, "99" becomes 64 and "0" becomes 1.
     */
    private int selectedQuantity() {
        try {
            return Math.max(1, Math.min(QTY_MAX, Integer.parseInt(qtyField.method_1882().trim())));
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Wood keys used to group items into pages: a fixed list plus any keys from Woods.all(), with
     * duplicates dropped in insertion order.
     */
    private static final List<String> WOODS_ORDENADAS = new ArrayList<>();
    static {

        Set<String> w = new LinkedHashSet<>(List.of(
                "dark_oak", "oak", "spruce", "birch", "jungle", "acacia", "mangrove",
                "cherry", "bamboo", "crimson", "warped", "pale_oak"));
        // If Woods cannot be loaded, only the fixed list is used.
        try {
            for (Woods.Wood wd : Woods.all()) w.add(wd.key());
        } catch (Throwable ignored) {}
        WOODS_ORDENADAS.addAll(w);

        // Longest keys first so e.g. "dark_oak" wins over "oak"
        WOODS_ORDENADAS.sort((a, b) -> b.length() - a.length());
    }

    /**
     * Finds an item's page key from its real id path: it drops the namespace and a "stripped_"
     * prefix, then returns the first wood key that equals the path or prefixes it followed by an
     * underscore, else "T" plus the digits of a trailing "_t<n>", else "". Example:
     * "minecraft:stripped_dark_oak_log" gives "dark_oak_log" and key "dark_oak"; "mod:sword_t3"
     * gives "T3".
     */
    private static String pageOf(ShopConfig.ShopItem it) {
        String path = idReal(it);
        path = path.substring(path.indexOf(':') + 1);
        if (path.startsWith("stripped_")) path = path.substring("stripped_".length());
        for (String w : WOODS_ORDENADAS) {
            if (path.equals(w) || path.startsWith(w + "_")) return w;
        }
        Matcher m = Pattern.compile("_t(\\d+)$").matcher(path);
        if (m.find()) return "T" + m.group(1);
        return "";
    }

    /**
     * Turns a page key into the label for the page bar: "" becomes "Outros", a tier key of up to
     * three characters is shown as is, and a wood key uses the Woods display name when one is
     * found. Any other key is title-cased part by part, e.g. "pale_oak" to "Pale Oak".
     */
    private static String pageLabel(String key) {
        if (key.isEmpty()) return "Outros";
        if (key.startsWith("T") && key.length() <= 3) return key;
        try {
            Woods.Wood wd = Woods.byKey(key);
            if (wd != null) return wd.display();
        } catch (Throwable ignored) {}
        StringBuilder b = new StringBuilder();
        for (String t : key.split("_")) {
            if (b.length() > 0) b.append(' ');
            b.append(Character.toUpperCase(t.charAt(0))).append(t.substring(1));
        }
        return b.toString();
    }

    /**
     * Returns the distinct page keys in sorted order, or an empty list, meaning no page bar, when
     * there are 24 or fewer items or every item shares one key. Keys sort by compareTo with ""
     * placed last, so {"oak", "T2", ""} becomes ["T2", "oak", ""].
     */
    private List<String> pages(List<ShopConfig.ShopItem> items) {
        if (items.size() <= PAGE_MIN_ITEMS) return List.of();
        LinkedHashSet<String> keys = new LinkedHashSet<>();
        for (ShopConfig.ShopItem it : items) keys.add(pageOf(it));
        if (keys.size() <= 1) return List.of();
        List<String> out = new ArrayList<>(keys);
        out.sort((a, b) -> a.isEmpty() ? 1 : b.isEmpty() ? -1 : a.compareTo(b));
        return out;
    }

    /**
     * Filters the visible items down to the current page. It clamps page first, so a page list
     * that got shorter can't be indexed out of range. Without pages it returns every visible item.
     */
    private List<ShopConfig.ShopItem> itensDaPagina(ShopConfig.ShopCategory cat) {
        List<ShopConfig.ShopItem> items = itensVisiveis(cat);
        List<String> pgs = pages(items);
        if (pgs.isEmpty()) return items;
        page = Math.max(0, Math.min(page, pgs.size() - 1));
        String key = pgs.get(page);
        List<ShopConfig.ShopItem> out = new ArrayList<>();
        for (ShopConfig.ShopItem it : items) if (pageOf(it).equals(key)) out.add(it);
        return out;
    }

    /**
     * Each frame works out the layout from the screen size: the panel at ((w-340)/2, (h-240)/2), a
     * 16-pixel header and a 14-pixel quantity bar, so the content starts 32 pixels below the top
     * and is 208 pixels tall.
     */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int w = this.field_22789;
        int h = this.field_22790;

        int left = (w - 340) / 2;
        int top = (h - 240) / 2;

        ctx.method_25294(left, top, left + 340, top + 240, BG_COLOR);

        if (flashTicks > 0 && flashMsg != null) {
            // The width is measured with formatting codes removed, so the § pairs don't widen the
            // banner.
            int bw = this.field_22793.method_1727(flashMsg.replaceAll("§.", "")) + 12;
            int bx = left + (340 - bw) / 2;
            ctx.method_25294(bx, top - 16, bx + bw, top - 2, flashOk ? 0xCC1E4620 : 0xCC46201E);
            ctx.method_27534(this.field_22793, class_2561.method_43470(flashMsg), left + 170, top - 13, 0xFFFFFF);
        }

        ctx.method_25303(this.field_22793, "§6§lSHOP", left + 6, top + 4, 0xFFFFFF);

        List<ShopConfig.ShopCategory> catsHeader = ShopClientState.getCategories();
        // The balance shown switches to gems when any item in the selected category is a gem item.
        boolean abaGemas = selectedCatIndex >= 0 && selectedCatIndex < catsHeader.size()
                && catsHeader.get(selectedCatIndex).items().stream().anyMatch(ShopScreen::ehGemas);
        String saldo = abaGemas
                ? "§d◆ Gemas: §f" + WalletClientState.getGemas()
                : "§aCash: §f" + WalletClientState.getCash();
        ctx.method_25303(this.field_22793, saldo,
                left + 340 - this.field_22793.method_1727(saldo.replaceAll("§.", "")) - 8, top + 4, 0xFFFFFF);

        int qtyBarY = top + 16;
        int qtyBarH = 14;
        ctx.method_25303(this.field_22793, "§7Qtd:", left + CAT_WIDTH + 6, qtyBarY + 3, 0xBBBBBB);

        int selectedQuantity = selectedQuantity();
        ctx.method_25303(this.field_22793, "§8(1-" + QTY_MAX + ")  §7= §f" + selectedQuantity + "§7×", qtyField.method_46426() + 38, qtyBarY + 3, 0xBBBBBB);

        int contentTop = top + 16 + qtyBarH + 2;
        int contentH = 240 - (16 + qtyBarH + 2);
        ctx.method_25294(left, contentTop, left + CAT_WIDTH, top + 240, PANEL_COLOR);
        List<ShopConfig.ShopCategory> cats = ShopClientState.getCategories();
        int visCats = 10;
        // Ten 20-pixel category rows fit in the column, so 14 categories allow catScroll from 0 to
        // 4.
        catScroll = Math.max(0, Math.min(catScroll, Math.max(0, cats.size() - visCats)));
        for (int i = catScroll; i < cats.size(); i++) {
            int cy = contentTop + (i - catScroll) * 20;
            // Stops at the panel bottom; 208 pixels hold exactly ten rows, matching visCats.
            if (cy + 20 > top + 240) break;
            boolean sel = i == selectedCatIndex;
            if (sel) ctx.method_25294(left, cy, left + CAT_WIDTH, cy + 20, HIGHLIGHT);
            boolean hover = mouseX >= left && mouseX < left + CAT_WIDTH && mouseY >= cy && mouseY < cy + 20;
            if (hover && !sel) ctx.method_25294(left, cy, left + CAT_WIDTH, cy + 20, 0x44FFFFFF);
            ctx.method_25303(this.field_22793, cats.get(i).name(), left + 6, cy + 6, sel ? 0xFFFFFF : 0xBBBBBB);
        }

        if (catScroll > 0)
            ctx.method_25303(this.field_22793, "▲", left + CAT_WIDTH - 12, contentTop + 2, 0xFFDD55);
        if (catScroll + visCats < cats.size())
            ctx.method_25303(this.field_22793, "▼", left + CAT_WIDTH - 12, top + 240 - 12, 0xFFDD55);

        int itemsLeft = left + CAT_WIDTH + 4;
        int itemsWidth = 340 - CAT_WIDTH - 4;
        if (selectedCatIndex >= 0 && selectedCatIndex < cats.size()) {
            // itensDaPagina clamps page before the label below reads it, so pgs.get(page) stays in
            // range.
            List<String> pgs = pages(itensVisiveis(cats.get(selectedCatIndex)));
            List<ShopConfig.ShopItem> items = itensDaPagina(cats.get(selectedCatIndex));
            if (!pgs.isEmpty()) {
                int py = contentTop;
                ctx.method_25294(itemsLeft, py, itemsLeft + itemsWidth, py + PAGE_BAR_H - 2, 0x33FFFFFF);
                boolean hPrev = mouseX >= itemsLeft && mouseX < itemsLeft + 16 && mouseY >= py && mouseY < py + PAGE_BAR_H;
                boolean hNext = mouseX >= itemsLeft + itemsWidth - 16 && mouseX < itemsLeft + itemsWidth && mouseY >= py && mouseY < py + PAGE_BAR_H;
                ctx.method_25303(this.field_22793, hPrev ? "§e◀" : "§7◀", itemsLeft + 5, py + 3, 0xFFFFFF);
                ctx.method_25303(this.field_22793, hNext ? "§e▶" : "§7▶", itemsLeft + itemsWidth - 12, py + 3, 0xFFFFFF);
                String lbl = "§e" + pageLabel(pgs.get(page)) + " §7(" + (page + 1) + "/" + pgs.size() + " · " + items.size() + ")";
                ctx.method_25300(this.field_22793, lbl, itemsLeft + itemsWidth / 2, py + 3, 0xFFFFFF);
                // With a page bar, the rows move down 16 pixels and lose that height: 192 / 28
                // gives 6 rows instead of 7.
                contentTop += PAGE_BAR_H;
                contentH -= PAGE_BAR_H;
            }
            int visibleItems = contentH / ITEM_HEIGHT;
            // Clamps the offset so the last rows of the page fill the view.
            scrollOffset = Math.max(0, Math.min(scrollOffset, Math.max(0, items.size() - visibleItems)));
            for (int i = 0; i < visibleItems && i + scrollOffset < items.size(); i++) {
                ShopConfig.ShopItem item = items.get(i + scrollOffset);
                int iy = contentTop + i * ITEM_HEIGHT;
                boolean venda = ehVenda(item);

                boolean rowHover = mouseX >= itemsLeft && mouseX < itemsLeft + itemsWidth
                        && mouseY >= iy && mouseY < iy + ITEM_HEIGHT;
                ctx.method_25294(itemsLeft, iy, itemsLeft + itemsWidth, iy + ITEM_HEIGHT - 1,
                        rowHover ? 0x33FFFFFF : 0x22FFFFFF);

                try {
                    // Uses RandomGear's cycling icon first, and if that stack is empty, falls back
                    // to the registry item for the real id. An exception here only skips this
                    // row's icon.
                    class_1799 cyc = RandomGear.cyclingIcon(item.itemId());
                    if (!cyc.method_7960()) {
                        cyc.method_7939(item.count());
                        ctx.method_51427(cyc, itemsLeft + 4, iy + 5);
                    } else {
                        Optional<class_1792> itemOpt =
                                class_7923.field_41178.method_17966(
                                        class_2960.method_60654(idReal(item)));
                        if (itemOpt.isPresent()) {
                            class_1799 iconStack =
                                    new class_1799(itemOpt.get(), item.count());
                            ctx.method_51427(iconStack, itemsLeft + 4, iy + 5);
                        }
                    }
                } catch (Exception ignored) {}

                // The per-row count and cost are multiplied by the chosen quantity: count 16 and
                // cost 5 with quantity 4 show "x64" and 20.
                int totalCount = item.count() * selectedQuantity;
                String label = totalCount > 1 ? item.name() + " x" + totalCount : item.name();
                ctx.method_25303(this.field_22793, label, itemsLeft + 24, iy + 4, 0xFFFFFF);

                int totalCost = item.cashCost() * selectedQuantity;
                boolean pode;
                // A sell row is possible when the inventory holds the total count; a gem or cash
                // row is possible when the wallet covers the total cost. The click handler checks
                // this again before sending.
                if (venda) {
                    int tem = noInventario(idReal(item));
                    pode = tem >= totalCount;
                    ctx.method_25303(this.field_22793,
                            "+" + totalCost + " $ §7(tem " + tem + ")",
                            itemsLeft + 24, iy + 15, 0x55FF55);
                } else if (ehGemas(item)) {
                    pode = WalletClientState.getGemas() >= totalCost;
                    ctx.method_25303(this.field_22793,
                            totalCost + " ◆ Gemas",
                            itemsLeft + 24, iy + 15, pode ? 0xCC66FF : 0xFF5555);
                } else {
                    pode = WalletClientState.getCash() >= totalCost;
                    ctx.method_25303(this.field_22793,
                            totalCost + " $",
                            itemsLeft + 24, iy + 15, pode ? 0x55FF55 : 0xFF5555);
                }
                int btnX = itemsLeft + itemsWidth - BTN_WIDTH - 4;
                int btnY = iy + 6;
                boolean btnHover = mouseX >= btnX && mouseX < btnX + BTN_WIDTH && mouseY >= btnY && mouseY < btnY + BTN_HEIGHT;
                int btnColor = pode ? (btnHover ? 0xFF44AA44 : 0xFF336633) : 0xFF553333;
                ctx.method_25294(btnX, btnY, btnX + BTN_WIDTH, btnY + BTN_HEIGHT, btnColor);
                String btnText = venda ? (pode ? "Vender" : "Sem item") : (ehGemas(item) ? (pode ? "Comprar" : "Sem ◆") : (pode ? "Comprar" : "Sem $"));
                int textW = this.field_22793.method_1727(btnText);
                ctx.method_25303(this.field_22793, btnText, btnX + (BTN_WIDTH - textW) / 2, btnY + 4, 0xFFFFFF);
            }

            // A sell category whose rows are all filtered out shows a hint; the check looks at the
            // first configured item, not at the visible list.
            if (items.isEmpty() && ehCategoriaVenda(cats.get(selectedCatIndex)))
                ctx.method_25303(this.field_22793, "§7Nada vendável no inventário", itemsLeft + 8, contentTop + 8, 0xAAAAAA);

            if (items.size() > visibleItems) {
                // The thumb height is proportional to visible rows over total rows, with a
                // 10-pixel minimum. Its position is scrollOffset divided by the largest offset,
                // which is positive because this branch needs more items than fit.
                int scrollBarH = Math.max(10, contentH * visibleItems / items.size());
                int scrollBarY = contentTop + (int)((contentH - scrollBarH) * ((float)scrollOffset / (items.size() - visibleItems)));
                ctx.method_25294(itemsLeft + itemsWidth - 2, scrollBarY, itemsLeft + itemsWidth, scrollBarY + scrollBarH, 0x88FFFFFF);
            }
        }

        // Drawn after the panel fills so the field stays on top.
        qtyField.method_25394(ctx, mouseX, mouseY, delta);

        PhoneBackButton.render(ctx, this.field_22793, mouseX, mouseY);
    }

    private static boolean ehVenda(ShopConfig.ShopItem item) {
        return item.itemId().startsWith("_sell:");
    }

    private static boolean ehGemas(ShopConfig.ShopItem item) {
        return item.itemId().startsWith("_gemas:");
    }

    /**
     * Removes the mode prefix to get a registry id: "_sell:minecraft:stone" gives
     * "minecraft:stone". A gem item keeps a namespaced remainder, and any other gem id falls back
     * to the amethyst shard.
     */
    private static String idReal(ShopConfig.ShopItem item) {
        if (ehGemas(item)) {
            String tipo = item.itemId().substring("_gemas:".length());
            return tipo.contains(":") ? tipo : "minecraft:amethyst_shard";
        }
        return ehVenda(item) ? item.itemId().substring("_sell:".length()) : item.itemId();
    }

    /**
     * Treats a whole category as a sell category when its first item is a sell item.
     */
    private static boolean ehCategoriaVenda(ShopConfig.ShopCategory cat) {
        return !cat.items().isEmpty() && ehVenda(cat.items().get(0));
    }

    /**
     * Adds up the stack sizes of every slot in the local player's inventory that holds this id's
     * item. It returns 0 for an unknown id, for no player, or on any exception.
     */
    private int noInventario(String id) {
        try {
            Optional<class_1792> it =
                    class_7923.field_41178.method_17966(
                            class_2960.method_60654(id));
            if (it.isEmpty() || this.field_22787 == null || this.field_22787.field_1724 == null) return 0;
            int n = 0;
            class_1661 inv = this.field_22787.field_1724.method_31548();
            for (int i = 0; i < inv.method_5439(); i++) {
                class_1799 s = inv.method_5438(i);
                if (s.method_31574(it.get())) n += s.method_7947();
            }
            return n;
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Keeps every non-sell item, and keeps a sell item only while the player holds at least one;
     * this runs again on each frame and click, so sell rows disappear as stock runs out.
     */
    private List<ShopConfig.ShopItem> itensVisiveis(ShopConfig.ShopCategory cat) {
        List<ShopConfig.ShopItem> out = new ArrayList<>();
        for (ShopConfig.ShopItem it : cat.items()) {
            if (ehVenda(it) && noInventario(idReal(it)) <= 0) continue;
            out.add(it);
        }
        return out;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (PhoneBackButton.click(mouseX, mouseY)) {
            return true;
        }
        if (button != 0) return super.method_25402(mouseX, mouseY, button);

        int w = this.field_22789;
        int h = this.field_22790;
        int left = (w - 340) / 2;
        int top = (h - 240) / 2;
        int contentTop = top + 16 + 14 + 2;

        int contentH = 240 - (16 + 14 + 2);
        List<ShopConfig.ShopCategory> cats = ShopClientState.getCategories();

        if (qtyField.method_25402(mouseX, mouseY, button)) {
            this.method_25395(qtyField);
            return true;
        }
        // A click anywhere outside the field takes focus away from it.
        qtyField.method_25365(false);
        int selectedQuantity = selectedQuantity();
        if (mouseX >= left && mouseX < left + CAT_WIDTH) {
            for (int i = catScroll; i < cats.size(); i++) {
                int cy = contentTop + (i - catScroll) * 20;
                if (cy + 20 > top + 240) break;
                if (mouseY >= cy && mouseY < cy + 20) {
                    // Picking a category resets scroll and page so the new list starts at its
                    // first row.
                    selectedCatIndex = i;
                    scrollOffset = 0;
                    page = 0;
                    return true;
                }
            }
        }
        int itemsLeft = left + CAT_WIDTH + 4;
        int itemsWidth = 340 - CAT_WIDTH - 4;
        if (selectedCatIndex >= 0 && selectedCatIndex < cats.size()) {
            List<String> pgs = pages(itensVisiveis(cats.get(selectedCatIndex)));
            List<ShopConfig.ShopItem> items = itensDaPagina(cats.get(selectedCatIndex));
            if (!pgs.isEmpty()) {
                if (mouseY >= contentTop && mouseY < contentTop + PAGE_BAR_H) {
                    // The left half of the page bar goes back and the right half goes forward, and
                    // both wrap around: with 3 pages, going back from page 0 gives (0 - 1 + 3) % 3
                    // = 2.
                    if (mouseX >= itemsLeft && mouseX < itemsLeft + itemsWidth / 2) {
                        page = (page - 1 + pgs.size()) % pgs.size();
                    } else {
                        page = (page + 1) % pgs.size();
                    }
                    scrollOffset = 0;
                    return true;
                }
                // Shifts the rows as render does, so button hit boxes line up with what is drawn.
                contentTop += PAGE_BAR_H;
                contentH -= PAGE_BAR_H;
            }
            int visibleItems = contentH / ITEM_HEIGHT;
            for (int i = 0; i < visibleItems && i + scrollOffset < items.size(); i++) {
                ShopConfig.ShopItem item = items.get(i + scrollOffset);
                int iy = contentTop + i * ITEM_HEIGHT;
                int btnX = itemsLeft + itemsWidth - BTN_WIDTH - 4;
                int btnY = iy + 6;
                if (mouseX >= btnX && mouseX < btnX + BTN_WIDTH && mouseY >= btnY && mouseY < btnY + BTN_HEIGHT) {
                    int totalCost = item.cashCost() * selectedQuantity;
                    // Repeats render's affordability check with the current quantity and balances.
                    boolean pode = ehVenda(item)
                            ? noInventario(idReal(item)) >= item.count() * selectedQuantity
                            : ehGemas(item)
                                    ? WalletClientState.getGemas() >= totalCost
                                    : WalletClientState.getCash() >= totalCost;
                    if (pode) {
                        // The payload carries the item's configured id and then the quantity, in
                        // that order. The click counts as handled whether or not anything was
                        // sent.
                        class_2540 buf = PacketByteBufs.create();
                        buf.method_10814(item.id());
                        buf.method_53002(selectedQuantity);
                        ClientPlayNetworking.send(
                                new MmonPayloads.PurchaseItem(
                                        MmonPayloads.toBytes(buf)));
                    }
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        List<ShopConfig.ShopCategory> cats = ShopClientState.getCategories();
        int left = (this.field_22789 - 340) / 2;
        if (mouseX >= left && mouseX < left + CAT_WIDTH) {
            int visCats = 10;
            int maxCat = Math.max(0, cats.size() - visCats);
            catScroll = Math.max(0, Math.min(maxCat, catScroll - (int) verticalAmount));
            return true;
        }
        if (selectedCatIndex >= 0 && selectedCatIndex < cats.size()) {
            List<ShopConfig.ShopItem> items = itensDaPagina(cats.get(selectedCatIndex));
            int contentH = (240 - (16 + 14 + 2))
                    - (pages(itensVisiveis(cats.get(selectedCatIndex))).isEmpty() ? 0 : PAGE_BAR_H);
            int visibleItems = contentH / ITEM_HEIGHT;
            int maxScroll = Math.max(0, items.size() - visibleItems);
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) verticalAmount));
        }
        return true;
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
