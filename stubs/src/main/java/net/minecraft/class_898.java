// Stand-in for Minecraft's EntityRenderDispatcher (class_898): only what this mod calls.
package net.minecraft;

// The camera is the first-person view of the client's player (at the origin when there is none).
public class class_898 {

    /** getSquaredDistanceToCamera. */
    public double method_23168(class_1297 entity) {
        class_746 player = class_310.method_1551() == null ? null : class_310.method_1551().field_1724;
        if (player == null) return entity.method_5649(0, 0, 0);
        class_243 eye = player.method_33571();
        return entity.method_5649(eye.field_1352, eye.field_1351, eye.field_1350);
    }

    /** getRotation: the camera's rotation (from the player's yaw and pitch, as Camera.setRotation). */
    public org.joml.Quaternionf method_24197() {
        class_746 player = class_310.method_1551() == null ? null : class_310.method_1551().field_1724;
        if (player == null) return new org.joml.Quaternionf();
        return new org.joml.Quaternionf().rotationYXZ(
                (float) Math.toRadians(-player.method_36454()), (float) Math.toRadians(player.method_36455()), 0.0F);
    }
}
