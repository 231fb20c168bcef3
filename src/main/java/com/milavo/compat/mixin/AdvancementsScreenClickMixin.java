package com.milavo.compat.mixin;

import com.milavo.compat.jobs.client.TutorialDetailScreen;

import net.minecraft.class_310;
import net.minecraft.class_454;
import net.minecraft.class_456;
import net.minecraft.class_457;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Clique esquerdo num advancement da aba mmon-compat abre a
 * TutorialDetailScreen. Pega o widget clicado pela geometria exposta via
 * accessors.
 */
@Mixin(class_457.class)
public abstract class AdvancementsScreenClickMixin {

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void mmon$abreDetalhe(double mouseX, double mouseY, int button,
                                  CallbackInfoReturnable<Boolean> cir) {
        // Only button 0 is handled; every other button falls through to vanilla handling.
        if (button != 0) return;
        class_457 self = (class_457) (Object) this;
        class_454 tab = ((AdvancementsScreenAccessor) self).mmon$selectedTab();
        if (tab == null) return;
        // Só a aba da MMON: mixin global afeta qualquer abertura de advancements
        if (!"mmon-compat".equals(tab.method_53813().method_53649().comp_1919().method_12836())) return;
        class_310 mc = class_310.method_1551();

        // These offsets centre a 252×140 panel, so a width of 452 gives i = 100. The tab area is
        // 234×113, starting at offset (9, 18).
        int i = (self.field_22789 - 252) / 2;
        int j = (self.field_22790 - 140) / 2;
        int relX = (int) mouseX - i - 9;   // 9 = borda esquerda da aba
        int relY = (int) mouseY - j - 18;  // 18 = topo da aba
        // Clicks outside the tab area return and leave vanilla handling untouched.
        if (relX < 0 || relY < 0 || relX >= 234 || relY >= 113) return;

        AdvancementTabAccessor ta = (AdvancementTabAccessor) (Object) tab;
        int ox = (int) Math.round(ta.mmon$originX());
        int oy = (int) Math.round(ta.mmon$originY());

        for (class_456 w : ta.mmon$widgets().values()) {
            // Hit-testing uses the rounded origin, and the first matching widget in map order
            // wins.
            if (!w.method_2329(ox, oy, relX, relY)) continue;
            AdvancementWidgetAccessor wa = (AdvancementWidgetAccessor) (Object) w;
            // root não abre página de detalhe.
            if (wa.mmon$advancement().method_53649().comp_1919().method_12832().endsWith("/root")) return;
            mc.method_1507(new TutorialDetailScreen(self, wa.mmon$advancement(), wa.mmon$progress()));
            // Returning true with a cancelled call stops vanilla from also processing the click.
            cir.setReturnValue(true);
            return;
        }
    }
}
