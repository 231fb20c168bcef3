package com.milavo.compat.battletable.client;

import com.milavo.compat.battletable.EnchantTableBlockEntity;

import net.minecraft.class_1921;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_557;
import net.minecraft.class_5602;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;
import net.minecraft.class_828;

/**
 * Renderiza o livro flutuante sobre a bancada. Usa o modelo de livro vanilla via
 * {@link class_557#method_17073}.
 */
public class EnchantTableBookRenderer implements class_827<EnchantTableBlockEntity> {

    private final class_557 book;

    public EnchantTableBookRenderer(class_5614.class_5615 ctx) {
        this.book = new class_557(ctx.method_32140(class_5602.field_27685));
    }

    @Override
    public void method_3569(EnchantTableBlockEntity be, float tickDelta, class_4587 matrices,
                         class_4597 vertexConsumers, int light, int overlay) {
        // Without a world the time stays at 0, so the book barely moves and only follows
        // tickDelta.
        long time = be.method_10997() != null ? be.method_10997().method_8510() : 0L;
        float ticks = time + tickDelta;

        // Every transform below is undone by the matching call at the end, so the book's offset
        // and rotation don't carry over to whatever renders next.
        matrices.method_22903();
        // centraliza horizontalmente; 0.75 acima da base do bloco
        matrices.method_22904(0.5, 0.75, 0.5);
        // "flutuação" vertical sutil
        matrices.method_22904(0.0, 0.1 + Math.sin(ticks * 0.1) * 0.01, 0.0);

        // gira ao redor do eixo Y (rotação lenta)
        matrices.method_22907(class_7833.field_40716.rotation(ticks * 0.03F));
        // inclina o livro 80° no eixo Z
        matrices.method_22907(class_7833.field_40718.rotationDegrees(80.0F));

        // animação de virada de páginas (loop constante)
        float phase = ticks * 0.02F;
        // The fractional part runs from 0 to 1 once every 50 ticks (0.02 per tick). Scaled by 1.6
        // and shifted by 0.3 it spans -0.3 to 1.3, so after clamping the page rests at 0 below
        // 0.1875 and at 1 above 0.8125.
        float pageTurn1 = class_3532.method_15363(
                class_3532.method_22450(phase + 0.25F) * 1.6F - 0.3F, 0.0F, 1.0F);
        // The 0.75 offset keeps this page half a cycle behind the first, so the two never turn
        // together.
        float pageTurn2 = class_3532.method_15363(
                class_3532.method_22450(phase + 0.75F) * 1.6F - 0.3F, 0.0F, 1.0F);
        this.book.method_17073(ticks, pageTurn1, pageTurn2, 1.0F);

        class_4588 vertexConsumer = class_828.field_4369.method_24145(vertexConsumers, class_1921::method_23572);
        this.book.method_60879(matrices, vertexConsumer, light, overlay);

        matrices.method_22909();
    }
}
