// Stand-in for Minecraft's ItemEntity (class_1542): only what this mod calls.
package net.minecraft;

public class class_1542 extends class_1297 {
    public class_1542() {}
    public class_1542(Object p0, Object p1, Object p2, Object p3, Object p4) {}
    public void method_6979(class_1799 p0) {  }
    public class_1799 method_6983() { return null; }
    public int method_6985() { return 0; }
    public void method_6988() {  }
}
