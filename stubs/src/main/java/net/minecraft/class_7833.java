// Stand-in for Minecraft's RotationAxis (class_7833): only what this mod calls.
package net.minecraft;

import org.joml.Quaternionf;

@FunctionalInterface
public interface class_7833 {
    /** POSITIVE_Y. */
    class_7833 field_40716 = rad -> new Quaternionf().rotationY(rad);
    /** POSITIVE_Z. */
    class_7833 field_40718 = rad -> new Quaternionf().rotationZ(rad);

    Quaternionf rotation(float rad);

    default Quaternionf rotationDegrees(float deg) { return this.rotation((float) Math.toRadians(deg)); }
}
