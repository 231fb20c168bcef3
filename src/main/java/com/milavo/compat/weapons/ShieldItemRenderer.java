/*
 * Draws the mod's shields on the client as two tinted layers of one shield model. register
 * attaches a single shared renderer to every registered shield item, and the model part is fetched
 * once on first render and cached. Each render pushes the matrix stack, flips Y and Z, draws the
 * model with the metal texture tinted by the material color, draws it again with the reagent
 * texture tinted by the reagent color, then pops so the flip ends there.
 */
package com.milavo.compat.weapons;

import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1819;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5602;
import net.minecraft.class_630;
import net.minecraft.class_811;

/**
 * Renderer do escudo em duas camadas (metal + reagente), cada uma tingida com a
 * cor correspondente do item.
 */
public final class ShieldItemRenderer implements BuiltinItemRendererRegistry.DynamicItemRenderer {

    private static final class_2960 METAL =
            class_2960.method_60655("mmon-compat", "textures/entity/shield_metal.png");
    private static final class_2960 REAG =
            class_2960.method_60655("mmon-compat", "textures/entity/shield_reag.png");

    private class_630 model; // modelo do escudo, carregado sob demanda

    /** Registra este renderer para todos os escudos do mod. */
    public static void register() {
        ShieldItemRenderer r = new ShieldItemRenderer();
        // Only items that are shields get the renderer; every shield shares the same instance and
        // so the same cached model.
        for (class_1792 it : ModItems.registered()) {
            if (it instanceof class_1819) {
                BuiltinItemRendererRegistry.INSTANCE.register(it, r);
            }
        }
    }

    private class_630 model() {
        // Fetched on the first call and reused on every later render.
        if (model == null) {
            model = class_310.method_1551()
                    .method_31974()
                    .method_32072(class_5602.field_27595);
        }
        return model;
    }

    @Override
    public void render(class_1799 stack, class_811 mode, class_4587 matrices,
                       class_4597 vcs, int light, int overlay) {
        class_630 root = model();
        // Paired with the pop at the end, so the scale flip does not change anything drawn after
        // this item.
        matrices.method_22903();
        // inverte Y e Z para orientar o modelo
        matrices.method_22905(1.0F, -1.0F, -1.0F);
        pass(matrices, vcs, light, overlay, root, METAL, WeaponColors.materialColor(stack));
        pass(matrices, vcs, light, overlay, root, REAG, WeaponColors.reagentColor(stack));
        matrices.method_22909();
    }

    private static void pass(class_4587 matrices, class_4597 vcs, int light, int overlay,
                             class_630 root, class_2960 tex, int argb) {
        // -1 passes through unchanged as the untinted value; any other color keeps its RGB and
        // gets full alpha, so 0x00336699 becomes 0xFF336699.
        int color = (argb == -1) ? -1 : (0xFF000000 | (argb & 0x00FFFFFF));
        // Each pass asks for a buffer keyed by its own texture, so the metal and reagent layers
        // use separate render layers.
        class_4588 vc = vcs.getBuffer(class_1921.method_23578(tex));
        root.method_22699(matrices, vc, light, overlay, color);
    }
}
