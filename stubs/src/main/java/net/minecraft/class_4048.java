// Stand-in for Minecraft's EntityDimensions (class_4048): only what this mod calls.
package net.minecraft;

public class class_4048 {
    public class_4048() {}
    public class_238 method_30231(double p0, double p1, double p2) { return null; }
}
