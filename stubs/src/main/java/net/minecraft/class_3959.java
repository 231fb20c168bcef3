// Stand-in for Minecraft's RaycastContext (class_3959): only what this mod calls.
package net.minecraft;

public class class_3959 {
    private final class_243 start;
    private final class_243 end;

    /** Minecraft also keeps the shape type, fluid handling and entity to pick block shapes; the stand-in has no shapes. */
    public class_3959(class_243 start, class_243 end, class_3959.class_3960 shapeType, class_3959.class_242 fluidHandling, class_1297 entity) {
        this.start = start;
        this.end = end;
    }

    public class_243 method_17750() { return start; }
    public class_243 method_17747() { return end; }
    public enum class_242 {
        field_1348;
    }
    public enum class_3960 {
        field_17558;
    }
}
