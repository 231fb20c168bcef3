/*
 * Runs player shops on the server: vendor blocks with per-slot prices, a read-only buy menu, a
 * registry of named shops with a teleport menu, and the item tiers behind sales tax. Client
 * screens are opened by writing a byte buffer and sending it as a payload, and the matching handle
 * methods read the reply back in the same field order. They then re-check ownership and distance
 * on the server before changing anything. A purchase moves cash from the buyer's wallet to the
 * owner's wallet through the shared WalletState, and then updates lifetime stats, telemetry and
 * wallet sync. The shop list sent to each player is cached per UUID so a later teleport request
 * can be resolved by index.
 */
package com.milavo.compat.market;

import com.milavo.compat.mining.ModOres;
import com.milavo.compat.wallet.WalletData;
import com.milavo.compat.wallet.WalletState;
import com.milavo.compat.weapons.MaterialTier;

/**
 * Lojas de jogadores: preço por slot (0 = não à venda), compra via menu com cash,
 * imposto % por tier; o valor líquido vai para a carteira do dono.
 */
public final class MarketService {
    private MarketService() {
    }

    /**
     * Tier de um item (máximo 10): 1) {@link MaterialTier}; 2) material cru (ModOres);
     * 3) sufixo _tN no id; senão 0.
     */
    public static int tierOf(net.minecraft.class_1799 stack) {
        // Tries three sources in order and stops at the first non-negative one, capping it at 10:
        // the MaterialTier lookup, then the raw-material tier worked out from the registry id
        // path, then a trailing _tN suffix; an item that none of them match gets 0.
        int t = MaterialTier.tierOf(stack);
        if (t >= 0) return Math.min(10, t);
        String path = net.minecraft.class_7923.field_41178
                .method_10221(stack.method_7909()).method_12832();
        int raw = rawMaterialTier(path);
        if (raw >= 0) return Math.min(10, raw);
        // find() on a pattern anchored with $ only matches at the very end, so "blade_t12" gives
        // 12, which is capped to 10.
        java.util.regex.Matcher m = TIER_SUFFIX.matcher(path);
        if (m.find()) return Math.min(10, Integer.parseInt(m.group(1)));
        return 0;
    }

    /** Tier de item cru a partir do id do material (minérios de ModOres). */
    private static int rawMaterialTier(String path) {
        // Suffixes are checked in this fixed order and each is stripped at most once; the prefixes
        // come off after that. For example "deepslate_x_ore" loses "_ore" and then "deepslate_",
        // giving "x", and "raw_x_block" becomes "x". A key with no match in ModOres.ALL returns
        // -1, so tierOf moves on to the suffix rule.
        String key = path;
        for (String suf : new String[]{"_ingot", "_nugget", "_raw", "_ore", "_block"})
            if (key.endsWith(suf)) key = key.substring(0, key.length() - suf.length());
        if (key.startsWith("deepslate_")) key = key.substring("deepslate_".length());
        if (key.startsWith("raw_")) key = key.substring("raw_".length());
        for (ModOres.Ore o : ModOres.ALL)
            if (o.key().equals(key)) return o.tier();
        return -1;
    }
    private static final java.util.regex.Pattern TIER_SUFFIX =
            java.util.regex.Pattern.compile("_t(\\d+)$");

    /** Imposto % sobre a venda: tier ≤ 1 = 0; 1% no tier 2, +0,5% por tier, máximo 5%. */
    public static double taxPct(int tier) {
        // Tier 2 gives 1.0%, tier 5 gives 1.0 + 3 × 0.5 = 2.5%, and tier 9 gives 5.0%. Tier 10
        // would give 5.0 + 0.5 = 5.5 but is capped at 5.0.
        if (tier <= 1) return 0;
        return Math.min(5.0, 1.0 + (tier - 2) * 0.5);
    }

    public static int taxOf(net.minecraft.class_1799 stack, int price) {
        double pct = taxPct(tierOf(stack));
        // Rounds up, so a taxed sale always costs at least 1. For example price 150 at tier 5 is
        // 150 × 2.5 / 100 = 3.75, which becomes 4, and price 1 at tier 2 is 0.01, which becomes 1.
        return pct <= 0 ? 0 : (int) Math.ceil(price * pct / 100.0);
    }

    /** Abre no cliente a tela de preços do vendedor (item, quantidade e preço de cada slot). */
    public static void openPriceScreen(net.minecraft.class_3222 sp, VendorBlockEntity be) {
        // Buffer layout: the block position, then the slot count, then one (item id, count, price)
        // triple for each slot. An empty slot is sent as an empty id string with its count and
        // price, so the client always gets SLOTS entries.
        net.minecraft.class_2540 buf = net.fabricmc.fabric.api.networking.v1.PacketByteBufs.create();
        buf.method_10807(be.method_11016());
        buf.method_10804(VendorBlockEntity.SLOTS);
        for (int i = 0; i < VendorBlockEntity.SLOTS; i++) {
            net.minecraft.class_1799 s = be.method_5438(i);
            buf.method_10814(s.method_7960() ? ""
                    : net.minecraft.class_7923.field_41178.method_10221(s.method_7909()).toString());
            buf.method_10804(s.method_7947());
            buf.method_10804(be.getPrice(i));
        }
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(sp,
                new com.milavo.compat.networking.MmonPayloads.OpenVendorPrices(
                        com.milavo.compat.networking.MmonPayloads.toBytes(buf)));
    }

    /** Recebe os preços do cliente (só dono; distância revalidada). */
    public static void handleSetPrices(net.minecraft.class_3222 sp, net.minecraft.class_2540 buf) {
        // The position is read first because it decides the route: armor pedestals hand the rest
        // of the buffer to PedestalService, and anything other than a VendorBlockEntity is
        // ignored.
        net.minecraft.class_2338 pos = buf.method_10811();
        if (sp.method_51469().method_8320(pos).method_26204()
                instanceof ArmorPedestalBlock) {
            PedestalService.handleSetPrices(sp, pos, buf);
            return;
        }
        if (!(sp.method_51469().method_8321(pos) instanceof VendorBlockEntity be)) return;
        if (!be.isOwner(sp.method_5667())) return; // só o dono define preços (serverside)
        // Rejects the request when the distance value from the player to the block centre is above
        // 64, so prices cannot be set from far away.
        if (sp.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 64D)
            return;
        // The tutorial step fires once the owner and distance checks pass, before any price is
        // read.
        com.milavo.compat.tutorial.TutorialGraph.passo(sp, "e4_a_venda");
        int n = buf.method_10816();
        // At most SLOTS prices are read even if the client claims more. A claimed count below
        // SLOTS leaves the remaining slots unchanged.
        for (int i = 0; i < Math.min(n, VendorBlockEntity.SLOTS); i++) {
            int p = buf.method_10816();
            // For example -5 becomes 0 (not for sale) and 2,000,000 becomes PRICE_MAX.
            be.setPrice(i, Math.min(PRICE_MAX, Math.max(0, p))); // recebido raw: clamp serverside
        }
        sp.method_7353(net.minecraft.class_2561.method_43470("§a✔ Preços da loja salvos"), true);
    }

    /**
     * This is the cost sent to the client and the amount charged and refunded in
     * tpParaLojaCarregado.
     */
    public static final int TP_COST = 25;
    /**
     * Upper bound applied to every price received from the client.
     */
    public static final int PRICE_MAX = 1_000_000;

    /** Vitrine clicável: cada clique num slot com preço compra 1 unidade. */
    public static void openBuyMenu(net.minecraft.class_3222 sp, VendorBlockEntity be) {
        // The menu shows its own inventory filled with copies of the vendor's stacks, so clicks
        // and drags in it never reach the real stock.
        net.minecraft.class_1277 inv = new net.minecraft.class_1277(VendorBlockEntity.SLOTS);
        preencherVitrine(inv, be);
        net.minecraft.class_2338 pos = be.method_11016();
        sp.method_17355(new net.minecraft.class_747(
                (syncId, pInv, p) -> new BuyMenu(syncId, pInv, inv, pos),
                net.minecraft.class_2561.method_43470("🛒 Loja de " + be.getOwnerName())));
    }

    /**
     * Rebuilds every display slot from the block entity, and is called both on opening and after
     * each purchase. Empty vendor slots are set to the empty stack, so a slot that just sold out
     * stops showing the old item.
     */
    private static void preencherVitrine(net.minecraft.class_1277 inv, VendorBlockEntity be) {
        for (int i = 0; i < VendorBlockEntity.SLOTS; i++) {
            net.minecraft.class_1799 s = be.method_5438(i);
            int price = be.getPrice(i);
            if (s.method_7960()) {
                inv.method_5447(i, net.minecraft.class_1799.field_8037);
            } else {
                net.minecraft.class_1799 mostra = s.method_7972();
                java.util.List<net.minecraft.class_2561> lore = new java.util.ArrayList<>();
                // Priced slots show the price and stock; the tax note is added only when taxOf is
                // above zero, so tier 0 and tier 1 items show no tax.
                if (price > 0) {
                    int tax = taxOf(s, price);
                    lore.add(net.minecraft.class_2561.method_43470("§6💰 " + price + " cash §7(clique = compra 1)"));
                    lore.add(net.minecraft.class_2561.method_43470("§7Estoque: " + s.method_7947()
                            + (tax > 0 ? " · taxa T" + tierOf(s) + ": " + tax : "")));
                } else {
                    lore.add(net.minecraft.class_2561.method_43470("§8Sem preço — não está à venda"));
                }
                mostra.method_57379(net.minecraft.class_9334.field_49632,
                        new net.minecraft.class_9290(lore));
                inv.method_5447(i, mostra);
            }
        }
    }

    /** Mesa da loja: vitrine só leitura (clique = compra) + inventário do jogador. */
    private static class BuyMenu extends net.minecraft.class_1707 {
        /**
         * The same inventory the menu displays; it is kept here so a click can refill it in place
         * after a purchase.
         */
        private final net.minecraft.class_1277 vitrine;
        private final net.minecraft.class_2338 pos;

        BuyMenu(int syncId, net.minecraft.class_1661 pInv, net.minecraft.class_1277 inv,
                net.minecraft.class_2338 pos) {
            // The super call passes 1 as its last argument, so the showcase is a single row of
            // slots above the player inventory.
            super(net.minecraft.class_3917.field_18664, syncId, pInv, inv, 1);
            this.vitrine = inv;
            this.pos = pos;
        }

        /**
         * Each click on a showcase slot buys one unit and then refreshes the showcase from the
         * live block entity. If the vendor block is gone, the refresh is skipped and the display
         * keeps its last contents.
         */
        @Override
        public void method_7593(int slotIndex, int button,
                net.minecraft.class_1713 actionType, net.minecraft.class_1657 player) {
            // Clique na vitrine compra; o item exibido nunca é movido.
            if (slotIndex >= 0 && slotIndex < VendorBlockEntity.SLOTS) {
                // Only the server-side player runs the purchase; for any other player the click is
                // simply swallowed.
                if (player instanceof net.minecraft.class_3222 sp) {
                    comprar(sp, pos, slotIndex);
                    if (sp.method_51469().method_8321(pos) instanceof VendorBlockEntity be)
                        preencherVitrine(vitrine, be);
                }
                return;
            }
            // Slots past the showcase belong to the player inventory and behave normally.
            super.method_7593(slotIndex, button, actionType, player);
        }

        @Override
        public net.minecraft.class_1799 method_7601(net.minecraft.class_1657 player, int slot) {
            return net.minecraft.class_1799.field_8037; // shift-clique não move vitrine nenhuma
        }
    }

    /** TESTE manual: dispara a compra real (mesma via do clique no menu). */
    public static void buyForTest(net.minecraft.class_3222 sp, net.minecraft.class_2338 pos, int slot) {
        // Calls comprar directly with an arbitrary slot, so the same existence, distance, stock,
        // price and owner checks decide the outcome.
        comprar(sp, pos, slot);
    }

    /**
     * Checks run in a set order: block entity, distance (over 100 aborts), empty stock, zero
     * price, then owner. A shop owner therefore still gets the sold-out or not-for-sale message,
     * but a purchase from their own shop returns silently. Cash is taken before any credit or item
     * move, so a failed removeCash leaves everything unchanged.
     */
    private static void comprar(net.minecraft.class_3222 sp, net.minecraft.class_2338 pos, int slot) {
        if (!(sp.method_51469().method_8321(pos) instanceof VendorBlockEntity be)) return;
        if (sp.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 100D)
            return;
        net.minecraft.class_1799 estoque = be.method_5438(slot);
        int price = be.getPrice(slot);
        if (estoque.method_7960()) { sp.method_7353(net.minecraft.class_2561.method_43470("§cEsgotado!"), true); return; }
        if (price <= 0) { sp.method_7353(net.minecraft.class_2561.method_43470("§cEsse item não está à venda."), true); return; }
        if (be.isOwner(sp.method_5667())) return; // dono não compra da própria loja

        WalletState ws = WalletState.get(sp.field_13995);
        WalletData comprador = ws.getWallet(sp);
        if (!comprador.removeCash(price)) {
            sp.method_7353(net.minecraft.class_2561.method_43470("§cCash insuficiente (§6" + price + "§c)"), true);
            return;
        }
        // Imposto sobre itens de tier > 1, reduzido por buff de guilda do dono.
        int tax = taxOf(estoque, price);
        // The tax is worked out on the full price from the stock stack's tier and then passed
        // through the owner's guild discount. For example price 150 at tier 5 gives a tax of 4
        // before the discount.
        java.util.UUID dono = be.getOwner();
        if (dono != null) tax = com.milavo.compat.guilds.GuildBuffs.taxDiscount(sp.field_13995, dono, tax);
        // The owner's share is the price minus the tax; in the example 150 − 4 = 146, before
        // cashBonus may change it.
        int liquido = price - tax;
        if (dono != null) {
            liquido = com.milavo.compat.guilds.GuildBuffs.cashBonus(sp.field_13995, dono, liquido);
            ws.getWallet(dono).addCash(liquido); // direto na carteira do dono, mesmo offline
            // Leaderboard merchant.cash; guild.peacetrade se as guildas estão em PAZ.
            com.milavo.compat.leaderboard.LifetimeStats ls =
                    com.milavo.compat.leaderboard.LifetimeStats.get(sp.field_13995);
            ls.add(dono, "merchant.cash", liquido);
            java.util.Optional<dev.ftb.mods.ftbteams.api.Team> gd =
                    com.milavo.compat.guilds.DiplomacyService.guildOf(sp.field_13995, dono);
            java.util.Optional<dev.ftb.mods.ftbteams.api.Team> gc =
                    com.milavo.compat.guilds.DiplomacyService.guildOf(sp.field_13995, sp.method_5667());
            // The peace-trade stat counts only when both players are in a guild, the guilds are
            // different, and their recorded relation is PAZ.
            if (gd.isPresent() && gc.isPresent()
                    && !gd.get().getId().equals(gc.get().getId())
                    && com.milavo.compat.guilds.GuildRelationsState.get(sp.field_13995)
                            .relation(gd.get().getId(), gc.get().getId())
                            == com.milavo.compat.guilds.GuildRelationsState.Rel.PAZ)
                ls.add(dono, "guild.peacetrade", liquido);
        }
        ws.method_80(); // marca as carteiras para salvar
        // Entrega o item no inventário do comprador (1 por compra)
        net.minecraft.class_1799 entregue = estoque.method_46651(1);
        // The buyer's unit is taken out of estoque before the stock is reduced by one. Once the
        // stock runs out, the slot counts as empty and later buyers get "Esgotado!".
        estoque.method_7934(1);
        be.method_5431();
        // A copy goes in: the inventory uses up the stack it is given, and the messages below
        // still name the item.
        sp.method_31548().method_7398(entregue.method_7972());
        // The buyer's telemetry records the full price paid, while the owner's records the net
        // amount after tax and bonus.
        com.milavo.compat.wallet.EconomyTelemetry.log(sp, "compra_loja", -price);
        com.milavo.compat.wallet.WalletNetworking.sendSync(sp);

        sp.method_51469().method_8396(null, pos, net.minecraft.class_3417.field_14627,
                net.minecraft.class_3419.field_15248, 0.6F, 1.4F);
        sp.method_7353(net.minecraft.class_2561.method_43470("§a✔ " + entregue.method_7964().getString()
                + " §7por §6" + price + " cash"), true);

        // Dono é avisado (se online)
        net.minecraft.class_3222 donoOnline = dono == null ? null
                : sp.field_13995.method_3760().method_14602(dono);
        // An online owner gets the tutorial step, a live wallet sync and a chat message. For an
        // offline owner only the telemetry entry is written, using the UUID and the name stored on
        // the vendor.
        if (donoOnline != null) {
            com.milavo.compat.tutorial.TutorialGraph.passo(donoOnline, "e7_venda");
            com.milavo.compat.wallet.EconomyTelemetry.log(donoOnline, "venda_loja", liquido);
            com.milavo.compat.wallet.WalletNetworking.sendSync(donoOnline);
            donoOnline.method_7353(net.minecraft.class_2561.method_43470("§6🛒 " + sp.method_5477().getString()
                    + " §7comprou §f" + entregue.method_7964().getString() + " §7na sua loja: §6+"
                    + liquido + " cash" + (tax > 0 ? " §8(taxa " + tax + ")" : "")), false);
        } else if (dono != null) {
            // Dono offline: registra a venda pelo UUID e nome do dono
            com.milavo.compat.wallet.EconomyTelemetry.log(sp.field_13995, dono, be.getOwnerName(),
                    "venda_loja", liquido);
        }
    }

    /**
     * Longest shop or set name kept by handleShopName; longer names are cut, not refused.
     */
    private static final int NOME_MAX = 24;

    /** Letreiro: nomeia a loja. Armor Stand: renomeia o set. */
    public static void openShopNameScreen(net.minecraft.class_3222 sp, net.minecraft.class_2338 pos,
            String nomeAtual) {
        // Same screen with an empty description and no categories.
        openShopNameScreen(sp, pos, nomeAtual, "");
    }

    public static void openShopNameScreen(net.minecraft.class_3222 sp, net.minecraft.class_2338 pos,
            String nomeAtual, String descAtual) {
        // Same screen with no categories.
        openShopNameScreen(sp, pos, nomeAtual, descAtual, "");
    }

    public static void openShopNameScreen(net.minecraft.class_3222 sp, net.minecraft.class_2338 pos,
            String nomeAtual, String descAtual, String catsCsv) {
        // Buffer layout: position, name, description, category CSV. A null CSV is sent as an empty
        // string, so the client always reads four fields.
        net.minecraft.class_2540 buf = net.fabricmc.fabric.api.networking.v1.PacketByteBufs.create();
        buf.method_10807(pos);
        buf.method_10814(nomeAtual);
        buf.method_10814(descAtual);
        buf.method_10814(catsCsv == null ? "" : catsCsv);
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(sp,
                new com.milavo.compat.networking.MmonPayloads.OpenShopName(
                        com.milavo.compat.networking.MmonPayloads.toBytes(buf)));
    }

    /**
     * Reads the fields in the order openShopNameScreen writes them. It strips the § character from
     * the name and description before trimming, so players cannot add colour codes, and it cuts
     * the description to 40 characters.
     */
    public static void handleShopName(net.minecraft.class_3222 sp, net.minecraft.class_2540 buf) {
        net.minecraft.class_2338 pos = buf.method_10811();
        String nome = buf.method_19772().replace("§", "").trim();
        String desc = buf.method_19772().replace("§", "").trim();
        // The category field is read only if bytes remain (up to 256 characters); without it, cats
        // stays null and the shop's tags are left alone.
        String cats = buf.isReadable() ? buf.method_10800(256) : null; // opcional (stand)
        if (desc.length() > 40) desc = desc.substring(0, 40);
        // The length check runs after stripping and trimming, so a name that shrinks below 2
        // characters is dropped without any message.
        if (nome.length() < 2) return;
        if (nome.length() > NOME_MAX) nome = nome.substring(0, NOME_MAX);
        if (sp.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 64D)
            return;
        // The tutorial step fires after the distance check but before the ownership checks below.
        com.milavo.compat.tutorial.TutorialGraph.passo(sp, "e2_nome");

        // Armor Stand: renomeia o set (só o dono)
        if (sp.method_51469().method_8320(pos).method_26204()
                instanceof ArmorPedestalBlock) {
            java.util.List<net.minecraft.class_1531> stands = ArmorPedestalBlock
                    .standsAt(sp.method_51469(), pos);
            // Only the first stand at the position is checked and renamed; if there is none, or
            // the player does not own it, nothing happens.
            if (!stands.isEmpty() && PedestalService
                    .isOwner(stands.get(0), sp.method_5667())) {
                stands.get(0).method_5665(net.minecraft.class_2561.method_43470(nome));
                stands.get(0).method_5880(false); // nome não fica visível sobre o stand
                sp.method_7353(net.minecraft.class_2561.method_43470("§a⚔ Set renomeado: §6" + nome), true);
            }
            return;
        }

        // Letreiro: renomeia a loja (só o dono)
        String dim = sp.method_51469().method_27983().method_29177().toString();
        // Shops are keyed by position plus dimension id, so signs at the same coordinates in
        // different dimensions are separate shops.
        ShopsState shops = ShopsState.get(sp.field_13995);
        ShopsState.Shop shop = shops.at(pos, dim);
        if (shop == null || !shop.owner().equals(sp.method_5667())) return;
        shops.rename(pos, dim, nome, desc);
        // Tags are replaced only when the client sent a category field; a rename without one keeps
        // the current tags.
        if (cats != null) shops.setTags(pos, dim, cats);
        sp.method_7353(net.minecraft.class_2561.method_43470("§a⚑ Loja renomeada: §6" + nome
                + (desc.isEmpty() ? "" : " §7— " + desc)), true);
    }

    /** Cache da última listagem por jogador (índice do clique é server-validated aqui). */
    private static final java.util.Map<java.util.UUID, java.util.List<ShopsState.Shop>> ULTIMA_LISTA =
            new java.util.concurrent.ConcurrentHashMap<>();

    /** Envia ao cliente a lista de lojas (custo do TP; nome, descrição, dono, ícone, categorias,
     * dimensão e distância de cada uma). */
    public static void sendShopsList(net.minecraft.class_3222 sp) {
        // Sorts by each shop's first category, with uncategorised shops using "~", then by
        // lower-cased name. The sorted list is cached in ULTIMA_LISTA so the index a client later
        // sends in handleShopTp points at the same shop it saw.
        java.util.List<ShopsState.Shop> shops = new java.util.ArrayList<>(ShopsState.get(sp.field_13995).all());
        shops.sort(java.util.Comparator
                .comparing((ShopsState.Shop s) -> ShopsState.catsOf(s.tag()).stream().findFirst().orElse("~"))
                .thenComparing(s -> s.nome().toLowerCase(java.util.Locale.ROOT)));
        ULTIMA_LISTA.put(sp.method_5667(), shops);
        String myDim = sp.method_51469().method_27983().method_29177().toString();
        net.minecraft.class_2540 buf = net.fabricmc.fabric.api.networking.v1.PacketByteBufs.create();
        // Each shop entry is name, description, owner name, icon id, category CSV, dimension
        // without the minecraft: prefix, and then a whole-block distance.
        buf.method_10804(TP_COST); // custo do TP
        buf.method_10804(shops.size());
        for (int i = 0; i < shops.size(); i++) {
            ShopsState.Shop s = shops.get(i);
            buf.method_10814(s.nome());
            buf.method_10814(s.desc());
            buf.method_10814(s.ownerName());
            buf.method_10814(s.icone());
            buf.method_10814(String.join(",", ShopsState.catsOf(s.tag())));
            // dimensão sem o prefixo minecraft:
            buf.method_10814(s.dim().replaceFirst("^minecraft:", ""));
            // Math.sqrt turns the value from the position call into blocks, cut to an int; for
            // example an offset of 30 and 40 on two axes gives 50. Shops in another dimension send
            // -1.
            buf.method_10804(s.dim().equals(myDim) ? (int) Math.sqrt(sp.method_24515().method_10262(s.pos())) : -1);
        }
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(sp,
                new com.milavo.compat.networking.MmonPayloads.SyncShopsList(
                        com.milavo.compat.networking.MmonPayloads.toBytes(buf)));
    }

    public static void handleShopTp(net.minecraft.class_3222 sp, int idx) {
        java.util.List<ShopsState.Shop> lista = ULTIMA_LISTA.get(sp.method_5667());
        // Unknown players, negative indexes and indexes past the cached list are ignored. A shop
        // removed since the list was sent is caught later, when its sign is checked.
        if (lista == null || idx < 0 || idx >= lista.size()) return;
        tpParaLoja(sp, lista.get(idx));
    }

    /** Menu de Lojas sem filtro (todas as categorias); clique = TP por 25 cash. */
    public static void openShopsMenu(net.minecraft.class_3222 sp) { openShopsMenu(sp, ""); }

    /** Ícone de cada categoria. */
    private static net.minecraft.class_1799 tagIcon(String tag) {
        // Maps each category key to its chip icon; the empty key used for "all" and any unknown
        // key fall through to the default.
        net.minecraft.class_1792 item = switch (tag) {
            case "equip" -> net.minecraft.class_1802.field_8371;
            case "minerios" -> net.minecraft.class_1802.field_33400;
            case "arvores" -> net.minecraft.class_1802.field_8583;
            case "peixes" -> net.minecraft.class_1802.field_8429;
            case "frutas" -> net.minecraft.class_1802.field_8279;
            case "verduras" -> net.minecraft.class_1802.field_8179;
            case "comidas" -> net.minecraft.class_1802.field_8229;
            case "bebidas" -> net.minecraft.class_1802.field_8574;
            case "reagentes" -> net.minecraft.class_1802.field_8183;
            case "outros" -> net.minecraft.class_1802.field_8137;
            default -> net.minecraft.class_1802.field_8251; // Todas
        };
        return new net.minecraft.class_1799(item);
    }

    /** Menu de Lojas filtrado por categoria; os chips mostram quantas lojas há em cada uma. */
    public static void openShopsMenu(net.minecraft.class_3222 sp, String filtro) {
        // With no registered shops at all, only a chat hint is sent and no menu opens, whatever
        // the filter.
        java.util.List<ShopsState.Shop> todas = ShopsState.get(sp.field_13995).all();
        if (todas.isEmpty()) {
            sp.method_7353(net.minecraft.class_2561.method_43470(
                    "§7Nenhuma loja registrada ainda — crafte um Letreiro de Loja!"), false);
            return;
        }
        java.util.List<ShopsState.Shop> shops = new java.util.ArrayList<>();
        // An empty filter keeps every shop; otherwise a shop stays if any of its categories equals
        // the filter.
        for (ShopsState.Shop s : todas)
            if (filtro.isEmpty() || ShopsState.catsOf(s.tag()).contains(filtro)) shops.add(s);
        shops.sort(java.util.Comparator
                .comparing((ShopsState.Shop s) -> ShopsState.catsOf(s.tag()).stream().findFirst().orElse("~"))
                .thenComparing(s -> s.nome().toLowerCase(java.util.Locale.ROOT)));
        // Only the first 36 shops after sorting are shown, and anything beyond that is unreachable
        // from this menu.
        if (shops.size() > 36) shops = shops.subList(0, 36);
        // Two rows for chips and separators, plus enough rows for the shops, capped at 6. For
        // example 1 shop gives (1 + 8) / 9 = 1, so 3 rows; 10 shops give 4 rows; 36 give 2 + 4 =
        // 6. When a filter matches nothing, max(1, 0) still gives 3 rows.
        int rows = Math.min(6, 2 + Math.max(1, (shops.size() + 8) / 9));
        net.minecraft.class_1277 inv = new net.minecraft.class_1277(rows * 9);
        // Faixa de chips das categorias
        for (int t = 0; t < ShopsState.TAGS.size(); t++) {
            String tag = ShopsState.TAGS.get(t);
            net.minecraft.class_1799 ic = tagIcon(tag);
            // Chip counts always come from the unfiltered list, so they stay the same whichever
            // filter is active; the empty tag counts every shop.
            long n = todas.stream().filter(s -> tag.isEmpty() || ShopsState.catsOf(s.tag()).contains(tag)).count();
            boolean ativo = filtro.equals(tag);
            ic.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470(
                    (ativo ? "§a▸ " : "§e") + (tag.isEmpty() ? "Todas" : ShopsState.tagLabel(tag))
                    + " §7(" + n + ")"));
            inv.method_5447(t, ic);
        }
        // Fills the unused slots of the first two rows, so shop icons always start at slot 18.
        for (int t = ShopsState.TAGS.size(); t < 18; t++) { // separador vazio
            net.minecraft.class_1799 sep = new net.minecraft.class_1799(net.minecraft.class_1802.field_8871);
            sep.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470(" "));
            inv.method_5447(t, sep);
        }

        String myDim = sp.method_51469().method_27983().method_29177().toString();
        for (int i = 0; i < shops.size(); i++) {
            ShopsState.Shop s = shops.get(i);
            // Falls back to the default icon when the shop has no icon id or the id is not found
            // in the registry.
            net.minecraft.class_1799 icone = new net.minecraft.class_1799(net.minecraft.class_1802.field_8407);
            if (!s.icone().isEmpty()) {
                java.util.Optional<net.minecraft.class_1792> it = net.minecraft.class_7923.field_41178
                        .method_17966(net.minecraft.class_2960.method_60654(s.icone()));
                if (it.isPresent()) icone = new net.minecraft.class_1799(it.get());
            }
            icone.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470(
                    "§6⚑ " + s.nome()));
            java.util.List<net.minecraft.class_2561> lore = new java.util.ArrayList<>();
            if (!s.desc().isEmpty()) lore.add(net.minecraft.class_2561.method_43470("§f" + s.desc()));
            String cl = ShopsState.catsLabel(s.tag()); // categorias no lore
            if (!cl.isEmpty()) lore.add(net.minecraft.class_2561.method_43470("§7" + cl));
            lore.add(net.minecraft.class_2561.method_43470("§7Dono: §f" + s.ownerName()));
            if (s.dim().equals(myDim)) {
                int dist = (int) Math.sqrt(sp.method_24515().method_10262(s.pos()));
                lore.add(net.minecraft.class_2561.method_43470("§7Distância: §f" + dist + " blocos"));
            } else {
                lore.add(net.minecraft.class_2561.method_43470("§7Dimensão: §f"
                        + s.dim().replaceFirst("^minecraft:", "")));
            }
            lore.add(net.minecraft.class_2561.method_43470("§6Clique: TP por 25 cash"));
            icone.method_57379(net.minecraft.class_9334.field_49632, new net.minecraft.class_9290(lore));
            // Shop i goes in slot 18 + i, and ShopsMenu undoes this offset to find the shop that
            // was clicked.
            inv.method_5447(18 + i, icone);
        }
        java.util.List<ShopsState.Shop> lista = shops; // effectively final pro handler
        int slots = rows * 9;
        sp.method_17355(new net.minecraft.class_747(
                (syncId, pInv, p) -> new ShopsMenu(syncId, pInv, inv, rows, lista, slots),
                net.minecraft.class_2561.method_43470("⚑ Lojas — TP 25 cash"
                        + (filtro.isEmpty() ? "" : " · " + ShopsState.tagLabel(filtro)))));
    }

    /**
     * Teleport menu: its slots map to chips, separators and shops by the same layout openShopsMenu
     * builds, and nothing can be moved out of it.
     */
    private static class ShopsMenu extends net.minecraft.class_1707 {
        private final java.util.List<ShopsState.Shop> lojas;
        private final int slots;

        ShopsMenu(int syncId, net.minecraft.class_1661 pInv, net.minecraft.class_1277 inv,
                int rows, java.util.List<ShopsState.Shop> lojas, int slots) {
            super(menuType(rows), syncId, pInv, inv, rows);
            this.lojas = lojas;
            this.slots = slots;
        }

        /**
         * Picks the container type that matches the row count; openShopsMenu only produces 3 to 6
         * rows, and anything not listed falls back to the default.
         */
        private static net.minecraft.class_3917 menuType(int rows) {
            return switch (rows) {
                case 1 -> net.minecraft.class_3917.field_18664;
                case 2 -> net.minecraft.class_3917.field_18665;
                case 3 -> net.minecraft.class_3917.field_17326;
                case 4 -> net.minecraft.class_3917.field_18666;
                case 5 -> net.minecraft.class_3917.field_18667;
                default -> net.minecraft.class_3917.field_17327;
            };
        }

        @Override
        public void method_7593(int slotIndex, int button,
                net.minecraft.class_1713 actionType, net.minecraft.class_1657 player) {
            // slots is the size of the shop inventory, so any index at or past it is in the player
            // inventory.
            if (slotIndex < 0 || slotIndex >= slots) { // inventário do jogador: comportamento normal
                super.method_7593(slotIndex, button, actionType, player);
                return;
            }
            if (!(player instanceof net.minecraft.class_3222 sp)) return;
            // Clique nos chips recarrega o menu filtrado
            if (slotIndex < 18) {
                // Chip clicks reopen the menu with that chip's tag as the filter; separator slots
                // do nothing.
                if (slotIndex < ShopsState.TAGS.size()) {
                    String tag = ShopsState.TAGS.get(slotIndex);
                    // The reopen is queued on the server executor instead of being called here, so
                    // the new menu opens after the current one has closed.
                    sp.method_7346(); // fecha E reabre na tick seguinte
                    sp.field_13995.execute(() -> openShopsMenu(sp, tag));
                }
                return;
            }
            int idx = slotIndex - 18;
            // Shop-area slots past the end of the list are empty and ignored.
            if (idx < lojas.size()) {
                sp.method_7346();
                tpParaLoja(sp, lojas.get(idx));
            }
        }

        @Override
        public net.minecraft.class_1799 method_7601(net.minecraft.class_1657 player, int slot) {
            return net.minecraft.class_1799.field_8037; // nada se move: é menu de TP
        }
    }

    /** Pré-carrega o chunk da loja antes do TP; letreiro removido aborta sem cobrar.
     * Custo fixo 25 cash. */
    private static void tpParaLoja(net.minecraft.class_3222 sp, ShopsState.Shop shop) {
        // Looks up the world from the dimension id stored with the shop; if that dimension is not
        // loaded, it stops with a message and charges nothing.
        net.minecraft.class_3218 w = sp.field_13995.method_3847(
                net.minecraft.class_5321.method_29179(net.minecraft.class_7924.field_41223,
                        net.minecraft.class_2960.method_60654(shop.dim())));
        if (w == null) {
            sp.method_7353(net.minecraft.class_2561.method_43470("§cDimensão da loja indisponível."), true);
            return;
        }
        // The teleport logic runs only in the callback, after ChunkPreload has handled the target
        // chunk, so the sign check below can read the block.
        com.milavo.compat.travel.ChunkPreload.then(sp, w, shop.pos().method_10263(),
                shop.pos().method_10260(), () -> tpParaLojaCarregado(sp, shop, w));
    }

    private static void tpParaLojaCarregado(net.minecraft.class_3222 sp, ShopsState.Shop shop,
            net.minecraft.class_3218 w) {
        // If the sign is gone, the shop entry is removed from the registry and the player is not
        // charged.
        if (!(w.method_8320(shop.pos()).method_26204() instanceof ShopSignBlock)) {
            ShopsState.get(sp.field_13995).unregister(shop.pos(), shop.dim());
            sp.method_7353(net.minecraft.class_2561.method_43470(
                    "§cEssa loja não existe mais (letreiro removido)."), true);
            return;
        }
        WalletState ws = WalletState.get(sp.field_13995);
        WalletData wallet = ws.getWallet(sp);
        // The fee is charged before a landing spot is searched for; if no spot is found, the same
        // amount is given back and the refund is logged and synced separately.
        if (!wallet.removeCash(TP_COST)) {
            sp.method_7353(net.minecraft.class_2561.method_43470("§cTP de loja custa §625 cash§c."), true);
            return;
        }
        ws.method_80();
        com.milavo.compat.wallet.EconomyTelemetry.log(sp, "tp_loja", -TP_COST);
        com.milavo.compat.wallet.WalletNetworking.sendSync(sp);
        net.minecraft.class_2338 destino = spotSeguro(w, shop.pos());
        if (destino == null) { // sem lugar seguro: devolve o cash
            wallet.addCash(TP_COST);
            ws.method_80();
            com.milavo.compat.wallet.EconomyTelemetry.log(sp, "tp_loja_refund", TP_COST);
            com.milavo.compat.wallet.WalletNetworking.sendSync(sp);
            sp.method_7353(net.minecraft.class_2561.method_43470(
                    "§cSem espaço seguro perto do letreiro — TP estornado."), true);
            return;
        }
        // Lands at the centre of the chosen block, keeping the player's current view direction.
        sp.method_14251(w, destino.method_10263() + 0.5, destino.method_10264(),
                destino.method_10260() + 0.5, sp.method_36454(), sp.method_36455());
        w.method_8396(null, destino, net.minecraft.class_3417.field_14879,
                net.minecraft.class_3419.field_15248, 1f, 1f);
        sp.method_7353(net.minecraft.class_2561.method_43470(
                "§d⚑ Bem-vindo à §6" + shop.nome()), true);
    }

    /** Posição livre (2 blocos de altura) ao redor do letreiro; senão acima do topo da coluna. */
    private static net.minecraft.class_2338 spotSeguro(net.minecraft.class_3218 w, net.minecraft.class_2338 sign) {
        // Candidates are checked in order: above the sign, the four horizontal neighbours, then
        // those neighbours one block up. The first one where both that block and the block above
        // it pass the shape check is used.
        net.minecraft.class_2338[] candidatos = {
                sign.method_10084(), sign.method_10095(), sign.method_10072(),
                sign.method_10078(), sign.method_10067(),
                sign.method_10095().method_10084(), sign.method_10072().method_10084(),
                sign.method_10078().method_10084(), sign.method_10067().method_10084()
        };
        for (net.minecraft.class_2338 c : candidatos) {
            if (w.method_8320(c).method_26220(w, c).method_1110()
                    && w.method_8320(c.method_10084()).method_26220(w, c.method_10084()).method_1110())
                return c;
        }
        // Fallback when no candidate passes: the heightmap y of the sign's column, landing one
        // block above it. A y at or below the world's minimum gives null, which makes
        // tpParaLojaCarregado refund the fee.
        int y = w.method_8624(net.minecraft.class_2902.class_2903.field_13197, sign.method_10263(), sign.method_10260());
        return y > w.method_31607() ? new net.minecraft.class_2338(sign.method_10263(), y + 1, sign.method_10260()) : null;
    }
}
