/*
 * Forwards footer drawing to UiFooter with an 8-pixel side margin, a baseline 6 pixels above the
 * bottom, and a fixed color.
 */
package com.milavo.compat.wallet.client;

import com.milavo.compat.jobs.client.UiFooter;

import net.minecraft.class_327;
import net.minecraft.class_332;

final class UiFooterCompat {
   private UiFooterCompat() {
   }

   static void draw(class_332 ctx, class_327 tr, int w, int h, String texto) {
      UiFooter.draw(ctx, tr, texto, 8, h - 6, w - 16, 10132134);
   }
}
