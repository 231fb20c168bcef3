// Stand-in for Minecraft's BossBar (class_1259): only what this mod calls.
package net.minecraft;

public abstract class class_1259 {
    protected class_2561 name;
    protected class_1259.class_1260 color;
    protected class_1259.class_1261 style;
    protected float percent = 1.0f;

    /**
     * Minecraft's BossBar constructor also takes a UUID; this one takes none.
     */
    public class_1259(class_2561 name, class_1259.class_1260 color, class_1259.class_1261 style) {
        this.name = name;
        this.color = color;
        this.style = style;
    }

    public void method_5408(float percent) { this.percent = percent; }

    public enum class_1260 {
        field_5780, field_5782, field_5783, field_5784, field_5786, field_5788;
    }
    public enum class_1261 {
        field_5795;
    }
}
