/*
 * Keeps a pedestal display's sale state in the string tags of the stand anchored on the pedestal
 * block: one owner tag, plus one price tag per priced slot. openPrices sends the six slots and
 * their prices to the client, and handleSetPrices writes back the clamped prices that come in.
 * openBuy builds a nine-slot view whose BuyMenu turns clicks on the first six slots into
 * comprarPeca purchases. Each purchase moves cash between wallets, empties the slot, drops its
 * price tag and refills the view.
 */
package com.milavo.compat.market;

import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.tutorial.TutorialGraph;
import com.milavo.compat.wallet.EconomyTelemetry;
import com.milavo.compat.wallet.WalletData;
import com.milavo.compat.wallet.WalletNetworking;
import com.milavo.compat.wallet.WalletState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1277;
import net.minecraft.class_1304;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_7923;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Pedestal = manequim ancorado no bloco de pedestal.
 *
 * Dono: tag "mmon_pedestal_owner:<uuid>". Preços: tags "mmonpedpr.<slot>:<cash>".
 */
public final class PedestalService {

    private PedestalService() {}

    /** Slots do manequim à venda, na mesma ordem dos preços. */
    public static final class_1304[] SLOTS = {
            class_1304.field_6169, class_1304.field_6174, class_1304.field_6172,
            class_1304.field_6166, class_1304.field_6173, class_1304.field_6171};

    /**
     * Price tags look like "mmonpedpr.<index>:<cash>", where index is the position in SLOTS, not
     * the equipment slot's own ordinal.
     */
    private static final String PRICE_TAG_PREFIX = "mmonpedpr.";

    /**
     * Builds a SLOTS-sized array from the price tags, and unpriced slots stay 0. For the tag
     * "mmonpedpr.2:150", kv is ["2","150"] and out[2] becomes 150. A tag with no colon or a
     * non-numeric part throws inside the try and is skipped, and an out-of-range index is ignored.
     */
    public static int[] getPrices(class_1531 stand) {
        int[] out = new int[SLOTS.length];
        for (String t : stand.method_5752()) {
            if (!t.startsWith(PRICE_TAG_PREFIX)) continue;
            String[] kv = t.substring(PRICE_TAG_PREFIX.length()).split(":");
            try {
                int slot = Integer.parseInt(kv[0]);
                if (slot >= 0 && slot < out.length) out[slot] = Integer.parseInt(kv[1]);
            } catch (Exception ignored) {}
        }
        return out;
    }

    /**
     * Old price tags are removed first, so a price set to 0 disappears instead of lingering. Only
     * positive prices get a tag, which is why getPrices reads a missing tag as 0, meaning display
     * only. Entries beyond SLOTS.length are ignored.
     */
    public static void setPrices(class_1531 stand, int[] prices) {
        stand.method_5752().removeIf(t -> t.startsWith(PRICE_TAG_PREFIX));
        for (int i = 0; i < SLOTS.length && i < prices.length; i++)
            if (prices[i] > 0) stand.method_5780(PRICE_TAG_PREFIX + i + ":" + prices[i]);
    }

    /**
     * Ownership is an exact tag match against the UUID's string form, the same format ModMarket's
     * use-entity handler checks.
     */
    public static boolean isOwner(class_1531 stand, UUID player) {
        return stand.method_5752().contains("mmon_pedestal_owner:" + player);
    }

    /** Nome custom do manequim = nome do set. */
    public static String setName(class_1531 stand) {
        // Falls back to a fixed label when the stand has no custom name. The result titles both
        // the buy view and its slot-8 item.
        return stand.method_5797() != null ? stand.method_5797().getString() : "Set em exibição";
    }

    /** Manda ao cliente os slots do manequim com os preços atuais, pra tela de preços. */
    public static void openPrices(class_3222 sp, class_2338 pos, class_1531 stand) {
        // The client reads the packet in this order: block pos, slot count, then for each slot the
        // item registry id (an empty string for an empty slot), the stack count and the current
        // price.
        int[] prices = getPrices(stand);
        var buf = PacketByteBufs.create();
        buf.method_10807(pos);
        buf.method_10804(SLOTS.length);
        for (int i = 0; i < SLOTS.length; i++) {
            class_1799 s = stand.method_6118(SLOTS[i]);
            buf.method_10814(s.method_7960() ? "" : class_7923.field_41178.method_10221(s.method_7909()).toString());
            buf.method_10804(s.method_7947());
            buf.method_10804(prices[i]);
        }
        ServerPlayNetworking.send(sp,
                new MmonPayloads.OpenVendorPrices(MmonPayloads.toBytes(buf)));
    }

    public static void handleSetPrices(class_3222 sp, class_2338 pos, class_2540 buf) {
        // Only the first stand found at pos is edited. The buy view and comprarPeca also use the
        // first stand, so prices and purchases land on the same stand.
        List<class_1531> stands = ArmorPedestalBlock.standsAt(sp.method_51469(), pos);
        if (stands.isEmpty()) return;
        class_1531 stand = stands.get(0);
        if (!isOwner(stand, sp.method_5667())) return;
        // This is the squared distance from the block centre, so 64 means within 8 blocks.
        // Requests from farther away are dropped without a message.
        if (sp.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 64) return;
        TutorialGraph.passo(sp, "e6_vitrine"); // passo e6 do tutorial
        int[] prices = new int[SLOTS.length];
        // The client sends a count followed by that many prices. All n values are read, and any
        // beyond SLOTS.length are discarded. A negative or zero n leaves every price at 0.
        int n = buf.method_10816();
        for (int i = 0; i < n; i++) {
            int p = buf.method_10816();
            // A value of -5 becomes 0 here, which setPrices then omits, leaving that slot
            // unpriced.
            if (i < prices.length) prices[i] = Math.min(MarketService.PRICE_MAX, Math.max(0, p)); // limita a 0..1.000.000
        }
        // Every price tag is rewritten, so any slot the client did not send becomes unpriced.
        setPrices(stand, prices);
        sp.method_7353(class_2561.method_43470("§a✔ Preços do set salvos"), true);
    }

    /**
     * Abre a caixa de ver/comprar as peças do set: cada clique numa peça a
     * compra e entrega na hora.
     */
    public static void openBuy(class_3222 sp, class_2338 pos, class_1531 stand) {
        // This inventory exists only for this view. Slots 0-5 mirror SLOTS, 7 holds the set-effect
        // summary and 8 the name item, and slot 6 stays empty.
        class_1277 inv = new class_1277(9);
        preencher(inv, stand);
        sp.method_17355(new class_747(
                (syncId, playerInv, player) -> new BuyMenu(syncId, playerInv, inv, pos),
                class_2561.method_43470("⚔ " + setName(stand))));
    }

    /** Preenche os botões da vitrine (também depois de uma compra). */
    private static void preencher(class_1277 inv, class_1531 stand) {
        // The view shows copies of the stand's items, so the lore added here never touches the
        // real equipment. Empty slots are cleared explicitly because the same inventory is
        // refilled after a purchase and would otherwise still show the sold item.
        int[] prices = getPrices(stand);
        for (int i = 0; i < SLOTS.length; i++) {
            class_1799 s = stand.method_6118(SLOTS[i]);
            if (s.method_7960()) { inv.method_5447(i, class_1799.field_8037); continue; }
            class_1799 mostra = s.method_7972();
            List<class_2561> lore = new ArrayList<>();
            if (prices[i] > 0) {
                int tax = MarketService.taxOf(s, prices[i]);
                lore.add(class_2561.method_43470("§6💰 " + prices[i] + " cash §7(clique compra a peça)"));
                // The tax line only appears when taxOf gives a positive amount.
                if (tax > 0) lore.add(class_2561.method_43470("§7taxa T" + MarketService.tierOf(s) + ": " + tax));
            } else {
                lore.add(class_2561.method_43470("§8Só exibição — sem preço"));
            }
            mostra.method_57379(class_9334.field_49632, new class_9290(lore));
            inv.method_5447(i, mostra);
        }
        inv.method_5447(7, efeitoDoSet(stand)); // soma dos atributos do set montado
        // Slot 8: o nome do set
        class_1799 nome = new class_1799(class_1802.field_8448);
        nome.method_57379(class_9334.field_49631, class_2561.method_43470("§6⚔ " + setName(stand)));
        inv.method_5447(8, nome);
    }

    /** Soma os modificadores de atributo das peças do set. */
    private static class_1799 efeitoDoSet(class_1531 stand) {
        // Sums modifier amounts per attribute translation key across the occupied slots. The
        // LinkedHashMap keeps the lore in first-seen order.
        Map<String, Double> soma = new LinkedHashMap<>();
        int pecas = 0;
        for (class_1304 slot : SLOTS) {
            class_1799 s = stand.method_6118(slot);
            if (s.method_7960()) continue;
            // pecas counts every occupied slot, including items that carry no attribute modifiers.
            pecas++;
            var comp = s.method_57824(class_9334.field_49636);
            if (comp == null) continue;
            for (var entry : comp.comp_2393())
                soma.merge(entry.comp_2395().comp_349().method_26830(),
                        entry.comp_2396().comp_2449(), Double::sum);
        }
        class_1799 papel = new class_1799(class_1802.field_8407);
        papel.method_57379(class_9334.field_49631,
                class_2561.method_43470("§b✦ Efeito do set §7(" + pecas + " peças)"));
        List<class_2561> lore = new ArrayList<>();
        for (var e : soma.entrySet()) {
            // Sums that cancel out, such as +2 and -2 from two pieces, are hidden.
            if (Math.abs(e.getValue()) < 0.001) continue;
            // Whole numbers print without decimals, so 3.0 shows as "3". Other values get one
            // decimal, formatted with the default locale.
            String val = e.getValue() == Math.floor(e.getValue())
                    ? String.valueOf((long) (double) e.getValue())
                    : String.format("%.1f", e.getValue());
            lore.add(class_2561.method_43470("§b" + (e.getValue() > 0 ? "+" : "") + val + " ")
                    .method_10852(class_2561.method_43471(e.getKey()).method_27661()
                            .method_27692(class_124.field_1080)));
        }
        if (lore.isEmpty()) lore.add(class_2561.method_43470("§8Manequim vazio"));
        papel.method_57379(class_9334.field_49632, new class_9290(lore));
        return papel;
    }

    /**
     * Caixa de compra 9x1: clicar num slot de peça compra a peça; nenhum item
     * sai da vitrine direto.
     */
    private static class BuyMenu extends class_1707 {
        /**
         * This is the same inventory openBuy filled, kept so a purchase can refill the visible
         * buttons in place.
         */
        private final class_1277 vitrine;
        private final class_2338 pos;

        BuyMenu(int syncId, class_1661 playerInv, class_1277 inv, class_2338 pos) {
            // One row of nine slots, matching the nine-slot inventory.
            super(class_3917.field_18664, syncId, playerInv, inv, 1);
            this.vitrine = inv;
            this.pos = pos;
        }

        /**
         * Every click on slots 0-8 is swallowed, so nothing leaves the view. Only indices below
         * SLOTS.length buy, so clicks on 6, 7 and 8 do nothing. Clicks on the player's own
         * inventory (index 9 and up) and negative indices fall through to the normal handling.
         */
        @Override
        public void method_7593(int slotIndex, int button, class_1713 actionType,
                                class_1657 player) {
            // Cliques na vitrine (0..8) não mexem nos itens; os slots de peça compram.
            if (slotIndex >= 0 && slotIndex < 9) {
                if (slotIndex < SLOTS.length && player instanceof class_3222 sp) {
                    comprarPeca(sp, pos, slotIndex);
                    // Recarrega os botões na hora: a peça comprada sai da vitrine.
                    List<class_1531> stands =
                            ArmorPedestalBlock.standsAt(sp.method_51469(), pos);
                    // The stand is looked up again because a purchase or another player may have
                    // changed what is at pos.
                    if (!stands.isEmpty()) preencher(vitrine, stands.get(0));
                }
                return;
            }
            super.method_7593(slotIndex, button, actionType, player);
        }

        /**
         * Returns an empty stack without moving anything, so shift-clicking transfers no stack in
         * either direction.
         */
        @Override
        public class_1799 method_7601(class_1657 player, int slot) {
            return class_1799.field_8037;
        }
    }

    /** Atalho de teste: compra a peça do slot como se o jogador tivesse clicado. */
    public static void buyForTest(class_3222 sp, class_2338 pos, int slot) {
        // Runs the same distance, owner, stock and price checks as a click in the view.
        comprarPeca(sp, pos, slot);
    }

    private static void comprarPeca(class_3222 sp, class_2338 pos, int slot) {
        List<class_1531> stands = ArmorPedestalBlock.standsAt(sp.method_51469(), pos);
        if (stands.isEmpty()) return;
        class_1531 stand = stands.get(0);
        // The buyer must be within 10 blocks (squared distance 100), a wider radius than the 8
        // blocks handleSetPrices allows.
        if (sp.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 100) return;
        if (isOwner(stand, sp.method_5667())) return; // dono não compra do próprio pedestal

        class_1799 peca = stand.method_6118(SLOTS[slot]);
        int[] prices = getPrices(stand);
        int price = prices[slot];
        // The empty check comes before the price check, so a sold slot reports "already sold" even
        // though its price tag was removed with it.
        if (peca.method_7960()) { sp.method_7353(class_2561.method_43470("§cEssa peça já foi vendida."), true); return; }
        if (price <= 0) { sp.method_7353(class_2561.method_43470("§cEssa peça é só exibição."), true); return; }

        WalletState ws = WalletState.get(sp.field_13995);
        WalletData comprador = ws.getWallet(sp);
        // Cash is taken first, and if the buyer cannot pay, nothing else changes.
        if (!comprador.removeCash(price)) {
            sp.method_7353(class_2561.method_43470("§cCash insuficiente (§6" + price + "§c)"), true);
            return;
        }

        // O dono recebe o preço menos a taxa do tier da peça.
        int tax = MarketService.taxOf(peca, price);
        UUID dono = ownerOf(stand);
        // With no readable owner tag, the buyer still pays the full price and no wallet is
        // credited.
        if (dono != null) ws.getWallet(dono).addCash(price - tax);
        ws.method_80();

        // The stack is copied before the slot is cleared, so the delivered item is not the one
        // just removed from the stand.
        class_1799 entregue = peca.method_7972();
        stand.method_5673(SLOTS[slot], class_1799.field_8037);
        // The sold slot's price is zeroed so setPrices drops its tag, and a new item placed there
        // starts unpriced.
        prices[slot] = 0;
        setPrices(stand, prices);
        // A copy goes in, so the message below still names the piece.
        sp.method_31548().method_7398(entregue.method_7972());

        EconomyTelemetry.log(sp, "compra_loja", -price);
        WalletNetworking.sendSync(sp);
        sp.method_51469().method_8396(null, pos, class_3417.field_14627,
                class_3419.field_15248, 0.8f, 1.2f);
        sp.method_7353(class_2561.method_43470("§a✔ Comprou §f" + entregue.method_7964().getString()
                + " §apor §6" + price + " cash"), true);

        // Avisa o dono se estiver online
        class_3222 donoOnline = dono != null
                ? sp.field_13995.method_3760().method_14602(dono) : null;
        // Only an online owner gets the chat notice, the tutorial step and a wallet sync. An
        // offline owner's sale is logged by UUID alone.
        if (donoOnline != null) {
            TutorialGraph.passo(donoOnline, "e7_venda");
            donoOnline.method_7353(class_2561.method_43470("§6💰 " + sp.method_5477().getString()
                    + " §7comprou §f" + entregue.method_7964().getString()
                    + " §7do seu pedestal (§6+" + (price - tax) + "§7)"), false);
            // Registra a venda e atualiza o saldo do dono
            EconomyTelemetry.log(donoOnline, "venda_loja", price - tax);
            WalletNetworking.sendSync(donoOnline);
        } else if (dono != null) {
            // Dono offline: só registra a venda na telemetria
            EconomyTelemetry.log(sp.field_13995, dono, null, "venda_loja", price - tax);
        }
    }

    /**
     * Returns the UUID from the first owner tag it meets. A malformed first tag yields null
     * without checking later tags, and a stand with no owner tag also gives null, which
     * ModMarket's break guard treats as unowned.
     */
    public static UUID ownerOf(class_1531 stand) {
        for (String t : stand.method_5752())
            if (t.startsWith("mmon_pedestal_owner:")) {
                try { return UUID.fromString(t.substring("mmon_pedestal_owner:".length())); }
                catch (IllegalArgumentException ignored) { return null; }
            }
        return null;
    }
}
