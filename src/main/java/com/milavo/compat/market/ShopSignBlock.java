/*
 * Shop sign block that ties a world position to a shop record in ShopsState. When it is placed on
 * the server, it checks the player's shop limit (1 plus the wallet's bonusShops). It then either
 * registers the position under a default name or breaks the block again, and removing the block
 * unregisters the position. Using the sign registers the shop if it is missing. After that, the
 * owner either opens the name screen through MarketService or sets the shop icon from the held
 * item, while anyone else only sees the shop name and owner.
 */
package com.milavo.compat.market;

import com.milavo.compat.wallet.WalletState;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/**
 * Letreiro de loja do Phone. Colocar = REGISTRA as coordenadas (página Lojas
 * do Phone). Interagir (botão direito) = dono renomeia ou define o ícone;
 * outro jogador vê o nome da loja.
 */
public class ShopSignBlock extends class_2248 {
	public ShopSignBlock(class_4970.class_2251 settings) { super(settings); }

	/** Limite de lojas de um jogador: 1 + bônus do wallet. */
	public static int limite(class_3222 sp) {
		// Example: a wallet with bonusShops 2 gives a limit of 3 shops.
		return 1 + WalletState.get(sp.field_13995)
				.getWallet(sp).bonusShops;
	}

	private static boolean podeAbrir(class_3222 sp) {
		// Counts only shops already registered to this UUID, so this check must run before
		// register. With tem 1 and lim 1 the player is refused and shown "1/1".
		int tem = ShopsState.get(sp.field_13995)
				.countByOwner(sp.method_5667());
		int lim = limite(sp);
		if (tem < lim) return true;
		sp.method_7353(class_2561.method_43470("§c⚑ Limite de lojas: " + tem + "/" + lim
				+ ". §7+1 loja = prêmio do nível 125 ou na loja de Gemas (G)."),
				false);
		return false;
	}

	public static String dimOf(class_1937 world) {
		// The dimension key's identifier as text; together with the position it is how ShopsState
		// tells shops in different dimensions apart.
		return world.method_27983().method_29177().toString();
	}

	@Override
	public void method_9567(class_1937 world, class_2338 pos, class_2680 state,
						class_1309 placer, class_1799 itemStack) {
		super.method_9567(world, pos, state, placer, itemStack);
		// Registration happens only on the server and only for a player placer; any other placer
		// leaves the sign unregistered until someone uses it.
		if (world.field_9236 || !(placer instanceof class_3222 sp)) return;
		if (!podeAbrir(sp)) { // sem loja livre: desfaz
			// Breaks the block with drops, so the placed item comes back instead of being lost.
			world.method_22352(pos, true);
			return;
		}
		String nome = "Loja de " + sp.method_5477().getString();
		ShopsState.get(sp.field_13995).register(pos, dimOf(world),
				sp.method_5667(), sp.method_5477().getString(), nome);
		sp.method_7353(class_2561.method_43470("§a⚑ Loja registrada no Phone! "
				+ "§7USE no letreiro pra renomear."), false);
	}

	@Override
	protected void method_9536(class_2680 state, class_1937 world, class_2338 pos,
								class_2680 newState, boolean moved) {
		// The record is dropped only when the block is really replaced by a different block, not
		// on a mere state change, and only on a server world.
		if (!world.field_9236 && !state.method_27852(newState.method_26204())
				&& world instanceof class_3218 sw) {
			ShopsState.get(sw.method_8503()).unregister(pos, dimOf(world));
		}
		super.method_9536(state, world, pos, newState, moved);
	}

	protected class_1269 method_55766(class_2680 state, class_1937 world,
											class_2338 pos, class_1657 player,
											class_3965 hit) {
		if (world.field_9236) return class_1269.field_5812;
		if (!(player instanceof class_3222 sp)) return class_1269.field_5811;
		ShopsState shops = ShopsState.get(sp.field_13995);
		ShopsState.Shop shop = shops.at(pos, dimOf(world));
		if (shop == null) {
			// fallback: registra se a loja ainda não estiver registrada
			if (!podeAbrir(sp)) return class_1269.field_5812;
			shops.register(pos, dimOf(world), sp.method_5667(), sp.method_5477().getString(),
					"Loja de " + sp.method_5477().getString());
			// Re-read after register so that shop is non-null for the owner check below.
			shop = shops.at(pos, dimOf(world));
		}
		if (shop.owner().equals(sp.method_5667())) {
			// DONO: segurando um item = define o ÍCONE da loja;
			// mão vazia ou agachado = abre o renomear
			class_1799 held = sp.method_6047();
			// Sneaking takes priority, so the owner opens the name screen even while holding an
			// item.
			if (sp.method_5715() || held.method_7960()) {
				MarketService.openShopNameScreen(sp, pos, shop.nome(), shop.desc(), shop.tag());
			} else {
				// The icon is stored as the held item's registry id, as a string.
				String itemId = class_7923.field_41178
						.method_10221(held.method_7909()).toString();
				shops.setIcone(pos, dimOf(world), itemId);
				sp.method_7353(class_2561.method_43470("§a⚑ Ícone da loja: §f"
						+ held.method_7964().getString()), true);
			}
		} else {
			sp.method_7353(class_2561.method_43470("§6⚑ " + shop.nome() + " §7(" + shop.ownerName()
					+ ") — na página Lojas do Phone"), true);
		}
		return class_1269.field_5812;
	}
}
