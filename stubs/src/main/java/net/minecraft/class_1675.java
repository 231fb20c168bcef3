// Stand-in for Minecraft's ProjectileUtil (class_1675): only what this mod calls.
package net.minecraft;

public class class_1675 {
    public class_1675() {}
    public static class_3966 method_18075(class_1297 p0, class_243 p1, class_243 p2, class_238 p3, java.util.function.Predicate p4, double p5) { return null; }
}
