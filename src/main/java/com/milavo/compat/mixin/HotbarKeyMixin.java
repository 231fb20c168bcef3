package com.milavo.compat.mixin;

import com.milavo.compat.jobs.client.AbilityHotbar;
import com.milavo.compat.jobs.client.KeyLayout;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepta as teclas de hotbar 1 a 9 do jogador (sem tela aberta):
 *   - com AbilityHotbar.altHeld, as teclas 1-3 trocam a barra de habilidades;
 *   - senão, se KeyLayout.hotbarAbility(i) aponta para um slot com habilidade,
 *     chama AbilityHotbar.onSlotPressed().
 *
 * O input é consumido via wasPressed(), então o vanilla não troca o slot nesses casos.
 */
@Mixin(class_310.class)
public abstract class HotbarKeyMixin {

    @Inject(method = "handleInputEvents", at = @At("HEAD"))
    private void mmoncompat$abilityKeys789(CallbackInfo ci) {
        class_310 client = (class_310)(Object)this;
        // Ignored with no player or while any screen is open, so typing in menus is untouched.
        if (client.field_1724 == null || client.field_1755 != null) return;

        // Keys 0-8 map to hotbar keys 1-9.
        for (int i = 0; i < 9; i++) {
            // Alt + 1/2/3: troca a barra; consome o input para o vanilla não trocar o slot
            if (AbilityHotbar.altHeld && i < 3) {
                // Draining every pending press leaves none for vanilla, so the held slot never
                // changes.
                while (client.field_1690.field_1852[i].method_1436()) {
                    AbilityHotbar.selectBar(i);
                }
                continue;
            }

            // While Alt is held, keys 4-9 still fall through to this ability mapping.
            int abilitySlot = KeyLayout.hotbarAbility(i);
            if (abilitySlot < 0) continue;
            // Keys with no mapping or an empty ability slot are not drained, so vanilla still
            // swaps the slot.
            if (AbilityHotbar.getSlot(abilitySlot) == null) continue;

            // consumir cada wasPressed() pendente
            while (client.field_1690.field_1852[i].method_1436()) {
                AbilityHotbar.onSlotPressed(abilitySlot);
            }
        }
    }
}
