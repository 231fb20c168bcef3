/*
 * Holds the latest wallet values received by the client in static fields; applySync overwrites
 * them and the getters read them back.
 */
package com.milavo.compat.wallet.client;

public class WalletClientState {
   private static int cash = 0;
   private static int gemas = 0;

   public static void applySync(int pixels, int coins, int gemasValue) {
      cash = pixels;
      gemas = gemasValue;
   }

   public static int getCash() {
      return cash;
   }

   public static int getGemas() {
      return gemas;
   }

   public static int getPixels() {
      return cash;
   }
}
