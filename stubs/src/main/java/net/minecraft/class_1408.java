// Stand-in for Minecraft's class_1408 (class_1408): only what this mod calls.
package net.minecraft;

public class class_1408 {
    public class_1408() {}
    public boolean method_6335(class_1297 p0, double p1) { return false; }
    public boolean method_6337(double p0, double p1, double p2, double p3) { return false; }
    public void method_6340() {  }
    public boolean method_6357() { return false; }
}
