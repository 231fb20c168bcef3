/*
 * Draws cosmetic visuals for each of a player's four equipped slots. Ids come from
 * CosmeticsClient.of, keyed by the player's UUID, so the drawing follows whatever the last sync
 * stored. Each non-empty id is mapped to a set through ModCosmetics.setOf. Sets listed in HAT_SETS
 * are drawn as a registry item, posed relative to a part of the context model. All other sets
 * reuse one of two shared, lazily built models, mark only the parts that belong to the slot, and
 * draw them with a texture path built from the set name and layer number.
 */
package com.milavo.compat.cosmetics.client;

import com.milavo.compat.cosmetics.ModCosmetics;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5602;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_7833;
import net.minecraft.class_7923;
import net.minecraft.class_811;

/**
 * Renderiza os visuais equipados por cima do jogador, usando os modelos de
 * armadura do jogador com a textura
 * textures/models/armor/visual_<set>_layer_<n>.png.
 * Sets de chapéu são renderizados como item na cabeça.
 */
public class CosmeticFeatureRenderer extends class_3887<class_742, class_591<class_742>> {

    public CosmeticFeatureRenderer(class_3883<class_742, class_591<class_742>> context) {
        super(context);
    }

    /**
     * Both fields are static, so every renderer instance shares the same two models; model()
     * creates each one on first use.
     */
    private static class_572<class_742> innerModel;
    private static class_572<class_742> outerModel;

    @Override
    public void method_4199(class_4587 matrices, class_4597 vcs, int light,
                       class_742 player, float limbAngle, float limbDistance,
                       float tickDelta, float animationProgress, float headYaw, float headPitch) {
        // The slot index runs 0..3 in the order head, chest, legs, boots; of() and the sync
        // handler both produce four-entry arrays.
        String[] eq = CosmeticsClient.of(player.method_5667());
        for (int slot = 0; slot < 4; slot++) {
            if (eq[slot].isEmpty()) continue;
            String set = ModCosmetics.setOf(eq[slot]);
            // An empty set name skips the slot, so no path such as visual__layer_1.png is ever
            // built.
            if (set.isEmpty()) continue;

            // === Cabeça: sets de chapéu são itens — renderiza o item ===
            if (ModCosmetics.HAT_SETS.contains(set)) {
                class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", eq[slot]));
                // A hat id that the registry lookup does not resolve is skipped here instead of
                // being drawn.
                if (item == null) continue;
                // The transforms below sit between this call and the one just before continue, so
                // they are undone before the next slot is processed.
                matrices.method_22903();
                this.method_17165().field_3398.method_22703(matrices);
                matrices.method_46416(0.0F, -0.25F, 0.0F);
                matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F));
                matrices.method_22905(0.625F, -0.625F, -0.625F);
                class_310.method_1551().method_1480().method_23177(player, new class_1799(item),
                        class_811.field_4316, false, matrices, vcs, player.method_37908(), light,
                        class_4608.field_21444, player.method_5628());
                matrices.method_22909();
                continue;
            }

            // === Corpo: modelo interno (layer 2) para pernas; externo (layer 1) para os demais slots ===
            boolean inner = (slot == 2);
            // The same model object is reused for every slot and every player, so its state must
            // be fully reset on each use.
            class_572<class_742> model = model(inner);
            this.method_17165().method_2818(model);
            // Clears the part flags before the switch sets only this slot's parts to true;
            // otherwise, for example, the chest parts left on by slot 1 would still be set when
            // slot 3 draws.
            model.method_2805(false);
            switch (slot) {
                case 0 -> { model.field_3398.field_3665 = true; model.field_3394.field_3665 = true; }          // cabeça
                case 1 -> { model.field_3391.field_3665 = true; model.field_27433.field_3665 = true; model.field_3401.field_3665 = true; } // peito
                case 2 -> { model.field_3391.field_3665 = true; model.field_3397.field_3665 = true; model.field_3392.field_3665 = true; } // pernas
                case 3 -> { model.field_3397.field_3665 = true; model.field_3392.field_3665 = true; }  // botas
            }
            // For a set named foo, slot 2 gives textures/models/armor/visual_foo_layer_2.png, and
            // slots 0, 1 and 3 give visual_foo_layer_1.png.
            class_2960 tex = class_2960.method_60655("mmon-compat", "textures/models/armor/visual_" + set + "_layer_" + (inner ? 2 : 1) + ".png");
            class_4588 vc = vcs.getBuffer(class_1921.method_25448(tex));
            model.method_2828(matrices, vc, light, class_4608.field_21444, 0xFFFFFFFF);
        }
    }

    /**
     * Returns the inner model when inner is true and the outer one otherwise; each is built once
     * from its own model layer and then reused.
     */
    private static class_572<class_742> model(boolean inner) {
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
}
