package com.milavo.compat.rewards;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.wallet.EconomyTelemetry;
import com.milavo.compat.wallet.WalletData;
import com.milavo.compat.wallet.WalletNetworking;
import com.milavo.compat.wallet.WalletState;

import net.minecraft.class_3222;

/**
 * Grants pixels into the MMON WalletState, syncs the wallet to the client
 * and logs the gain in the economy telemetry.
 */
public final class CurrencyHelper {

    private CurrencyHelper() {}

    /**
     * This always returns true.
     */
    public static boolean isAvailable() { return true; } // always available — WalletState is ours

    /**
     * Adds {@code amount} pixels to the player's MMON wallet.
     *
     * @param player        target player (must be on server)
     * @param amount        number of pixels to grant
     * @return true on success
     */
    public static boolean grantCurrency(class_3222 player, long amount) {
        try {
            // With no server, the method returns false and the wallet is not touched.
            if (player.method_5682() == null) return false;
            WalletState walletState = WalletState.get(player.method_5682());
            WalletData wallet = walletState.getWallet(player);
            // The amount is narrowed to int here and in the telemetry call, so only values within
            // int range arrive unchanged.
            wallet.addPixels((int) amount);
            walletState.method_80();
            WalletNetworking.sendSync(player);
            EconomyTelemetry.log(player, "trilha", (int) amount); // registra quem ganha pixels
            return true;
        } catch (Exception e) {
            MMONCompat.LOGGER.error("[MMON] Failed to grant {} pixels to {}",
                    amount, player.method_5477().getString(), e);
            return false;
        }
    }
}
