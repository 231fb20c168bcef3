// Stand-in for Minecraft's MatrixStack (class_4587): only what this mod calls. A stack of position matrices (JOML).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        this.stack.addLast(new class_4665(new Matrix4f()));
    }

    public void method_22903() { this.stack.addLast(new class_4665(new Matrix4f(this.stack.getLast().positionMatrix))); }

    public void method_22909() {
        if (this.stack.size() <= 1) throw new IllegalStateException("pop on an empty MatrixStack");
        this.stack.removeLast();
    }

    public class_4587.class_4665 method_23760() { return this.stack.getLast(); }

    public void method_22904(double x, double y, double z) { this.method_46416((float) x, (float) y, (float) z); }

    public void method_46416(float x, float y, float z) { this.stack.getLast().positionMatrix.translate(x, y, z); }

    public void method_22905(float x, float y, float z) { this.stack.getLast().positionMatrix.scale(x, y, z); }

    public void method_22907(Quaternionf quaternion) { this.stack.getLast().positionMatrix.rotate(quaternion); }

    /** Entry. */
    public static final class class_4665 {
        /**
         * Only the position matrix; Minecraft's entry also keeps a normal matrix, which push,
         * scale and rotate update too.
         */
        final Matrix4f positionMatrix;

        class_4665(Matrix4f positionMatrix) { this.positionMatrix = positionMatrix; }

        public Matrix4f method_23761() { return this.positionMatrix; }
    }
}
