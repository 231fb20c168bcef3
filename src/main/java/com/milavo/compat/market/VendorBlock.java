/*
 * Vendor block whose stock, prices and owner live in a VendorBlockEntity. Placing it on the server
 * makes the placer the owner; if it still has no owner, the first server player to use it claims
 * it. The owner opens the stock container when sneaking and the price screen otherwise, while
 * other players get the buy menu from MarketService. The stock is dropped when the block is
 * replaced by a different block.
 */
package com.milavo.compat.market;

import net.minecraft.class_1263;
import net.minecraft.class_1264;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/** Bloco vendedor. Dono coloca/configura; outros acessam pra COMPRAR. */
public class VendorBlock extends class_2248 implements class_2343 {
	public VendorBlock(class_4970.class_2251 settings) { super(settings); }

	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new VendorBlockEntity(pos, state);
	}

	@Override
	public void method_9567(class_1937 world, class_2338 pos, class_2680 state,
						class_1309 placer, class_1799 itemStack) {
		super.method_9567(world, pos, state, placer, itemStack);
		// Needs the block entity to exist at pos already; if it does not, the block stays unowned
		// until its first use.
		if (!world.field_9236 && placer instanceof class_3222 sp
				&& world.method_8321(pos) instanceof VendorBlockEntity be)
			be.setOwner(sp.method_5667(), sp.method_5477().getString());
	}

	@Override
	public void method_9536(class_2680 state, class_1937 world, class_2338 pos,
						class_2680 newState, boolean moved) {
		// Stock is dropped when the block is broken or replaced by another block.
		if (!state.method_27852(newState.method_26204())
				&& world.method_8321(pos) instanceof class_1263 inv)
			class_1264.method_5451(world, pos, inv);
		super.method_9536(state, world, pos, newState, moved);
	}

	protected class_1269 method_55766(class_2680 state, class_1937 world,
											class_2338 pos, class_1657 player,
											class_3965 hit) {
		if (world.field_9236) return class_1269.field_5812;
		if (!(player instanceof class_3222 sp))
			return class_1269.field_5811;
		// Without a VendorBlockEntity at pos the interaction is passed on and nothing opens.
		if (world.method_8321(pos) instanceof VendorBlockEntity be) {
			// bloco sem dono: quem usa primeiro assume
			if (!be.hasOwner())
				be.setOwner(sp.method_5667(), sp.method_5477().getString());
			// A player who has just claimed the block falls straight into the owner branch on the
			// same use.
			if (be.isOwner(sp.method_5667())) {
				if (sp.method_5715())
					sp.method_17355(be); // Estoque
				else
					MarketService.openPriceScreen(sp, be); // Preços
			} else
				MarketService.openBuyMenu(sp, be);
			return class_1269.field_5812;
		}
		return class_1269.field_5811;
	}
}
