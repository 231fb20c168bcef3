/*
 * Registers the colored particle type "mmon-compat:claim_star" and keeps it in CLAIM_STAR. The
 * anonymous type builds its codec and its network codec from class_9381 helpers bound to itself.
 */
package com.milavo.compat.claims;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_2378;
import net.minecraft.class_2396;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.class_9381;

/** Tipo de partícula "claim_star", colorido. */
public final class ModClaimParticles {

	/**
	 * Null until register() runs. ClaimBorderTicker reads it when drawing edges.
	 */
	public static class_2396<class_9381> CLAIM_STAR;

	private ModClaimParticles() {
	}

	public static void register() {
		CLAIM_STAR = class_2378.method_10230(class_7923.field_41180,
				class_2960.method_60655("mmon-compat", "claim_star"),
				new class_2396<class_9381>(false) {
					public MapCodec<class_9381> method_29138() {
						return class_9381.method_58254(this);
					}

					public class_9139<? super class_9129, class_9381> method_56179() {
						return class_9381.method_58261(this);
					}
				});
	}
}
