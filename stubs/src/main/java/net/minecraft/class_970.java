// Stand-in for Minecraft's ArmorFeatureRenderer (class_970): only what this mod calls. Drawing does nothing.
package net.minecraft;

/**
 * Keeps both armor models but draws nothing, unlike Minecraft's, which draws the worn armor.
 */
public class class_970<T extends class_1309, M extends class_572<T>, A extends class_572<T>> extends class_3887<T, M> {
    private final A innerModel;
    private final A outerModel;

    public class_970(class_3883<T, M> context, A innerModel, A outerModel) {
        super(context);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, T entity, float limbAngle,
                            float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {}
}
