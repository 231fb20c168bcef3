// Stand-in for Minecraft's EntityAttributeModifier (class_1322): only what this mod calls.
package net.minecraft;

public class class_1322 {
    public double comp_2449;
    public class_1322() {}
    public class_1322(Object p0, Object p1, Object p2) {}
    public double comp_2449() { return 0; }
    public enum class_1323 {
        field_6328, field_6330, field_6331;
    }
}
