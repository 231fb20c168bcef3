// Stand-in for Minecraft's ModelPart (class_630): only what this mod calls. There is no geometry: a part keeps its
// visibility, pose and children (a child asked for by name is made on first use); drawing does nothing.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_630 {
    public boolean field_3665 = true;
    public float field_3657;
    public float field_3656;
    public float field_3655;
    public float field_3654;
    public float field_3675;
    public float field_3674;
    private final Map<String, class_630> children = new LinkedHashMap<>();


    /** getChild. */
    public class_630 method_32086(String name) { return this.children.computeIfAbsent(name, n -> new class_630()); }

    /** copyTransform. */
    public void method_17138(class_630 part) {
        this.field_3657 = part.field_3657;
        this.field_3656 = part.field_3656;
        this.field_3655 = part.field_3655;
        this.field_3654 = part.field_3654;
        this.field_3675 = part.field_3675;
        this.field_3674 = part.field_3674;
    }

    public void method_22703(class_4587 matrices) {
        matrices.method_46416(this.field_3657 / 16.0F, this.field_3656 / 16.0F, this.field_3655 / 16.0F);
        if (this.field_3654 != 0.0F || this.field_3675 != 0.0F || this.field_3674 != 0.0F) {
            matrices.method_22907(new org.joml.Quaternionf().rotationZYX(this.field_3674, this.field_3675, this.field_3654));
        }
    }

    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {}
}
