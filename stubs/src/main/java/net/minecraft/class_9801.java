// Stand-in for Minecraft's BuiltBuffer (class_9801): only what this mod calls. Keeps the mode, format and vertex count.
package net.minecraft;

public class class_9801 {
    private final class_293.class_5596 drawMode;
    private final class_293 format;
    private final int vertexCount;

    public class_9801(class_293.class_5596 drawMode, class_293 format, int vertexCount) {
        this.drawMode = drawMode;
        this.format = format;
        this.vertexCount = vertexCount;
    }

    @Override
    public String toString() { return "BuiltBuffer{" + this.drawMode + " " + this.format + " " + this.vertexCount + " vertices}"; }
}
