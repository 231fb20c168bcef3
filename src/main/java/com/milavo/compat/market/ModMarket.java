package com.milavo.compat.market;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.networking.MmonPayloads;

import java.util.UUID;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_1269;
import net.minecraft.class_1304;
import net.minecraft.class_1531;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Mercado de jogador: registra o bloco de venda, o letreiro de loja e o pedestal
 * de armadura, a proteção contra quebra por quem não é dono, o clique nos
 * manequins de pedestal e os receptores de rede do mercado.
 */
public final class ModMarket {

    /**
     * Set once by register(). They stay null until it runs, and the break check and the use
     * handler compare against them.
     */
    public static VendorBlock BLOCO_VENDA;
    public static ShopSignBlock LETREIRO;
    public static ArmorPedestalBlock PEDESTAL;
    public static class_2591<VendorBlockEntity> VENDOR_BE;

    private ModMarket() {}

    public static void register() {
        // The blocks must be registered before VENDOR_BE, because its builder is bound to this
        // exact block instance.
        BLOCO_VENDA = registerBlock("bloco_venda",
                new VendorBlock(class_4970.class_2251.method_9637()
                        .method_31710(class_3620.field_15996)
                        .method_9629(2.5f, 1200f)
                        .method_9626(class_2498.field_11547)));
        LETREIRO = registerBlock("letreiro_loja",
                new ShopSignBlock(class_4970.class_2251.method_9637()
                        .method_31710(class_3620.field_15994)
                        .method_9629(1.5f, 1200f)
                        .method_9626(class_2498.field_11547)
                        .method_9631(s -> 5)));                 // emite luz nível 5
        PEDESTAL = registerBlock("pedestal_armadura",
                new ArmorPedestalBlock(class_4970.class_2251.method_9637()
                        .method_31710(class_3620.field_16023)
                        .method_9629(2.0f, 1200f)
                        .method_9626(class_2498.field_11544)));
        // The block entity type is tied only to BLOCO_VENDA. The sign and pedestal keep no state
        // of their own.
        VENDOR_BE = class_2378.method_10230(class_7923.field_41181,
                class_2960.method_60655("mmon-compat", "vendor"),
                FabricBlockEntityTypeBuilder.create(VendorBlockEntity::new, BLOCO_VENDA).build());

        // Bloco de venda, letreiro e pedestal: só o dono (ou op nível 2) quebra.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, be) -> {
            // Only the server decides. The client side and non-server players always let the break
            // through.
            if (world.field_9236 || !(player instanceof class_3222 sp)) return true;
            UUID owner = null;
            boolean ours = false;
            if (state.method_27852(BLOCO_VENDA)) {
                ours = true;
                if (be instanceof VendorBlockEntity v) owner = v.getOwner();
            } else if (state.method_27852(LETREIRO)) {
                // Letreiro não guarda estado — o "dono" vem do registro da loja (ShopsState).
                ours = true;
                ShopsState.Shop shop = ShopsState.get(sp.field_13995)
                        .at(pos, ShopSignBlock.dimOf(world));
                if (shop != null) owner = shop.owner();
            } else if (state.method_27852(PEDESTAL)) {
                // Pedestal também não guarda estado — o "dono" vem da TAG do manequim
                // ancorado nele.
                ours = true;
                // The first stand with a readable owner tag decides. With no stand, or none
                // tagged, the owner stays null.
                for (class_1531 st : ArmorPedestalBlock.standsAt(world, pos)) {
                    owner = PedestalService.ownerOf(st);
                    if (owner != null) break;
                }
            }
            // When no owner can be found, anyone may break the block. Owners and players with
            // permission level 2 are never blocked.
            if (ours && owner != null && !owner.equals(sp.method_5667()) && !sp.method_5687(2)) {
                sp.method_7353(class_2561.method_43470("§c🔒 Só o dono pode quebrar esta loja."), true);
                // Returning false cancels the break for this player.
                return false;
            }
            return true;
        });

        // Manequim de pedestal: o dono agachado com item na mão põe 1 unidade na mão
        // secundária do manequim (a peça antiga volta pro inventário). Quem não é
        // dono abre a caixa de ver/comprar o set.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Any entity that is not a stand falls through unchanged to other handlers.
            if (!(entity instanceof class_1531 stand)) return class_1269.field_5811;
            // Só manequim de pedestal (tag "mmon_pedestal").
            if (!stand.method_5752().contains("mmon_pedestal")) return class_1269.field_5811;
            // The owner tag holds the UUID in string form, so this must match the text that
            // PedestalService.isOwner checks.
            boolean dono = stand.method_5752()
                    .contains("mmon_pedestal_owner:" + player.method_5845());
            if (dono) {
                // Item na mão secundária: agachar + clicar com item equipa na hora.
                if (player.method_5715() && !player.method_5998(hand).method_7960()
                        && !world.field_9236 && player instanceof class_3222 sp) {
                    // The order matters: copy one unit before shrinking the held stack. With 16 in
                    // hand, 1 goes to the stand and 15 stay.
                    class_1799 held = player.method_5998(hand);
                    class_1799 antiga = stand.method_6118(class_1304.field_6171);
                    stand.method_5673(class_1304.field_6171, held.method_46651(1));
                    held.method_7934(1);
                    // The old off-hand piece goes back to the player only after the new one is
                    // placed.
                    if (!antiga.method_7960()) sp.method_31548().method_7398(antiga);
                    sp.method_7353(class_2561.method_43470(
                            "§a⚔ Item na mão secundária do manequim."), true);
                    return class_1269.field_5812;
                }
                return class_1269.field_5811;   // dono sem agachar: interação normal do manequim
            }
            // A non-owner never reaches the stand's own interaction, so they cannot take its
            // pieces by hand.
            if (!(world.field_9236) && player instanceof class_3222 sp) {
                // Só abre o set se houver um pedestal de verdade embaixo do manequim.
                class_2338 pedestal = stand.method_24515().method_10074();
                if (world.method_8320(pedestal).method_26204() instanceof ArmorPedestalBlock) {
                    PedestalService.openBuy(sp, pedestal, stand);
                } else {
                    sp.method_7353(class_2561.method_43470("§7Só o dono do display mexe nas peças."), true);
                }
            }
            // The same result is returned on client and server for every non-owner.
            return class_1269.field_5812;
        });

        ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.VendorSetPrices.ID, (payload, context) -> {
            // The payload is turned into a buffer on the network thread. The actual handling runs
            // later on the server thread.
            var buf = payload.toBuf();
            class_3222 player = context.player();
            context.server().execute(() -> MarketService.handleSetPrices(player, buf));
        });

        ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.ShopSignName.ID, (payload, context) -> {
            var buf = payload.toBuf();
            class_3222 player = context.player();
            context.server().execute(() -> MarketService.handleShopName(player, buf));
        });

        // Pedido do menu de lojas: manda a lista pro jogador.
        ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.RequestShopsMenu.ID, (payload, context) -> {
            class_3222 sp = context.player();
            context.server().execute(() -> MarketService.sendShopsList(sp));
        });
        ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.ShopTp.ID, (payload, context) -> {
            // The index is read before switching threads, so the lambda only captures an int.
            int idx = payload.toBuf().method_10816();
            class_3222 sp = context.player();
            context.server().execute(() -> MarketService.handleShopTp(sp, idx));
        });

        MMONCompat.LOGGER.info("[MMON] Mercado registrado: Bloco de Venda + Letreiro de Loja + Pedestal (TP {} cash)", MarketService.TP_COST);
    }

    /**
     * Registers the block plus an item with the same id, and adds that item to the creative tab.
     */
    private static <B extends class_2248> B registerBlock(String name, B block) {
        class_2960 id = class_2960.method_60655("mmon-compat", name);
        class_2378.method_10230(class_7923.field_41175, id, block);
        class_1792 bi = class_2378.method_10230(class_7923.field_41178, id, new class_1747(block, new class_1792.class_1793()));
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197)
                .register(e -> e.method_45421(bi));
        return block;
    }
}
