// Stand-in for Minecraft's ArrowEntity (class_1667): only what this mod calls.
package net.minecraft;

public class class_1667 extends class_1665 {
    public class_1667() {}
    public class_1667(Object p0, Object p1, Object p2, Object p3) {}
    public void method_7463(class_1293 p0) {  }
}
