// Stand-in for Minecraft's BipedEntityModel (class_572): only what this mod calls. Drawing does nothing.
package net.minecraft;

/**
 * Keeps seven parts fetched from the root by name; method_2805 shows or hides all of them at once,
 * and method_2818 copies their pose into another model.
 */
public class class_572<T extends class_1309> extends class_583<T> {
    public final class_630 field_3398;
    public final class_630 field_3394;
    public final class_630 field_3391;
    public final class_630 field_3401;
    public final class_630 field_27433;
    public final class_630 field_3392;
    public final class_630 field_3397;

    public class_572(class_630 root) {
        this.field_3398 = root.method_32086("head");
        this.field_3394 = root.method_32086("hat");
        this.field_3391 = root.method_32086("body");
        this.field_3401 = root.method_32086("right_arm");
        this.field_27433 = root.method_32086("left_arm");
        this.field_3392 = root.method_32086("right_leg");
        this.field_3397 = root.method_32086("left_leg");
    }

    public void method_2818(class_572<T> model) {
        model.field_3398.method_17138(this.field_3398);
        model.field_3394.method_17138(this.field_3394);
        model.field_3391.method_17138(this.field_3391);
        model.field_3401.method_17138(this.field_3401);
        model.field_27433.method_17138(this.field_27433);
        model.field_3392.method_17138(this.field_3392);
        model.field_3397.method_17138(this.field_3397);
    }

    public void method_2805(boolean visible) {
        this.field_3398.field_3665 = visible;
        this.field_3394.field_3665 = visible;
        this.field_3391.field_3665 = visible;
        this.field_3401.field_3665 = visible;
        this.field_27433.field_3665 = visible;
        this.field_3392.field_3665 = visible;
        this.field_3397.field_3665 = visible;
    }

    @Override
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {}
}
