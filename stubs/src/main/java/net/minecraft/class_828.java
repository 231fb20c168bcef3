// Stand-in for Minecraft's EnchantingTableBlockEntityRenderer (class_828): only what this mod calls. Drawing does nothing.
package net.minecraft;

public class class_828 implements class_827<class_2586> {
    /** BOOK_TEXTURE: the book sprite in the block atlas. */
    public static final class_4730 field_4369 = new class_4730(
            class_2960.method_60655("minecraft", "textures/atlas/blocks.png"),
            class_2960.method_60655("minecraft", "entity/enchanting_table_book"));

    public class_828(class_5614.class_5615 ctx) {}

    @Override
    public void method_3569(class_2586 entity, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {}
}
