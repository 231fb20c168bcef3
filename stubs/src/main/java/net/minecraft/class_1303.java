// Stand-in for Minecraft's ExperienceOrbEntity (class_1303): only what this mod calls.
package net.minecraft;

public class class_1303 extends class_1297 {
    public class_1303() {}
    public class_1303(Object p0, Object p1, Object p2, Object p3, Object p4) {}
    public static void method_31493(class_3218 p0, class_243 p1, int p2) {  }
}
