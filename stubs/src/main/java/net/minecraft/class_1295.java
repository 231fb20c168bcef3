// Stand-in for Minecraft's AreaEffectCloudEntity (class_1295): a lingering cloud's radius and duration.
package net.minecraft;

public class class_1295 extends class_1297 {
    /** Minecraft's defaults: radius 3, 600 ticks. */
    private float radius = 3.0f;
    private int duration = 600;
    public class_1295(class_1937 world, double x, double y, double z) {
        super(class_1299.field_6083, world);
        method_5814(x, y, z);
    }
    public float method_5599() { return radius; }
    public void method_5603(float radius) { this.radius = radius; }
    public void method_5604(int duration) { this.duration = duration; }
    public int method_5605() { return duration; }
}
