// Stand-in for Minecraft's TntEntity (class_1541): only what this mod calls.
package net.minecraft;

public class class_1541 extends class_1297 {
    public class_1541() {}
    public class_1541(Object p0, Object p1, Object p2, Object p3, Object p4) {}
    public void method_6967(int p0) {  }
}
