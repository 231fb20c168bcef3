/*
 * Draws the client-side armor for every armor item in ModItems. For each equipped piece, it picks
 * the inner or outer humanoid model and shows only the parts for that slot. It then draws two
 * tier-based textures: the metal layer tinted with the material color, then the gem layer tinted
 * with the reagent color. Both models are built lazily on first use and reused for every later
 * call. register loads the color tables first and registers nothing when there are no armor items.
 */
package com.milavo.compat.weapons;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.ArmorRenderer;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5602;
import net.minecraft.class_572;
import net.minecraft.class_630;
import net.minecraft.class_918;

/**
 * Renderização cliente das armaduras metal+gema: desenha a camada de metal e a
 * de gema, cada uma tingida com sua cor; as calças usam a camada interna.
 */
public final class ModArmorRenderer {

    /**
     * Each model is created once from its model layer and then shared. Its part visibility is
     * reset on every render call.
     */
    private static class_572<class_1309> innerModel, outerModel;

    private ModArmorRenderer() {}

    public static void register() {
        // The color tables must be loaded before render asks for material or reagent colors.
        WeaponColors.load();
        List<class_1792> armor = new ArrayList<>();
        for (class_1792 it : ModItems.registered())
            if (it instanceof class_1738) armor.add(it);
        if (armor.isEmpty()) return;
        ArmorRenderer.register(ModArmorRenderer::render, armor.toArray(new class_1792[0]));
    }

    private static void render(class_4587 matrices, class_4597 vcs, class_1799 stack,
                               class_1309 entity, class_1304 slot, int light,
                               class_572<class_1309> contextModel) {
        // An unknown material gives tierOf −1, which falls back to the tier 0 textures. An
        // unstable tier-10 item stays at 10.
        int tier = Math.max(0, Math.min(10, MaterialTier.tierOf(stack)));
        // Only the leggings slot uses the inner model and the layer 2 texture. Every other slot
        // uses layer 1.
        boolean inner = slot == class_1304.field_6172;
        int layerN = inner ? 2 : 1;
        class_572<class_1309> model = armorModel(inner);

        // Copies the wearer's model pose onto the armor model. It then hides every part so the
        // switch below turns on only the parts for this slot.
        contextModel.method_2818(model);
        model.method_2805(false);
        switch (slot) {
            case field_6169 -> { model.field_3398.field_3665 = true; model.field_3394.field_3665 = true; }
            case field_6174 -> { model.field_3391.field_3665 = true; model.field_3401.field_3665 = true; model.field_27433.field_3665 = true; }
            case field_6172 -> { model.field_3391.field_3665 = true; model.field_3392.field_3665 = true; model.field_3397.field_3665 = true; }
            case field_6166 -> { model.field_3392.field_3665 = true; model.field_3397.field_3665 = true; }
            // Any slot not listed above draws nothing.
            default -> { return; }
        }

        // Example: a tier 4 chestplate resolves to textures/models/armor/armor_t4_layer_1.png. The
        // gem texture follows the same pattern with the armor_gem_ prefix.
        class_2960 metal = class_2960.method_60655("mmon-compat", "textures/models/armor/armor_t" + tier + "_layer_" + layerN + ".png");
        class_2960 gem = class_2960.method_60655("mmon-compat", "textures/models/armor/armor_gem_t" + tier + "_layer_" + layerN + ".png");
        // The metal is drawn first, so the gem layer is composited on top of it.
        renderColored(matrices, vcs, light, stack, model, metal, WeaponColors.materialColor(stack));
        renderColored(matrices, vcs, light, stack, model, gem, WeaponColors.reagentColor(stack));
    }

    private static class_572<class_1309> armorModel(boolean inner) {
        if (inner) {
            if (innerModel == null) {
                class_630 part = class_310.method_1551().method_31974().method_32072(class_5602.field_27579);
                innerModel = new class_572<>(part);
            }
            return innerModel;
        }
        if (outerModel == null) {
            class_630 part = class_310.method_1551().method_31974().method_32072(class_5602.field_27580);
            outerModel = new class_572<>(part);
        }
        return outerModel;
    }

    private static void renderColored(class_4587 matrices, class_4597 vcs, int light,
                                      class_1799 stack, class_572<class_1309> model, class_2960 texture, int color) {
        // −1 is passed through unchanged as the untinted value with all bits set. Any other color
        // gets full alpha, so 0x3366CC becomes 0xFF3366CC.
        int argb = color == -1 ? -1 : 0xFF000000 | (color & 0xFFFFFF);
        // The stack's glint flag decides whether the enchantment shimmer is added to this layer.
        class_4588 vc = class_918.method_27952(vcs, class_1921.method_25448(texture), stack.method_7958());
        model.method_2828(matrices, vc, light, class_4608.field_21444, argb);
    }
}
