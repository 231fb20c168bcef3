/*
 * Registers the claim particle before the border ticker that spawns it, then logs once.
 */
package com.milavo.compat.claims;

import com.milavo.compat.MMONCompat;

public final class ModClaims {
	private ModClaims() {
	}

	public static void register() {
		ModClaimParticles.register();
		ClaimBorderTicker.register();
		MMONCompat.LOGGER.info("[MMON Claims] partícula de borda registrada (Marco de Claim removido no 2.0.12)");
	}
}
