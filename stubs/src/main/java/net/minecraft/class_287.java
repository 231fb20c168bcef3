// Stand-in for Minecraft's BufferBuilder (class_287): only what this mod calls.
package net.minecraft;

public class class_287 implements class_4588 {
    private final class_293.class_5596 drawMode;
    private final class_293 format;
    private int vertexCount;

    public class_287(class_293.class_5596 drawMode, class_293 format) {
        this.drawMode = drawMode;
        this.format = format;
    }

    /** vertex: starts a vertex (counted; nothing is stored). */
    @Override
    public class_4588 method_22918(org.joml.Matrix4f matrix, float x, float y, float z) {
        this.vertexCount++;
        return this;
    }

    /** end: the built buffer (its vertex count). */
    public class_9801 method_60800() { return new class_9801(this.drawMode, this.format, this.vertexCount); }
}
