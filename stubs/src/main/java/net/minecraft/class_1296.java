// Stand-in for Minecraft's PassiveEntity (class_1296): only what this mod calls.
package net.minecraft;

public class class_1296 extends class_1314 {
    public class_1296() {}
    public class_1296 method_5613(class_3218 p0, class_1296 p1) { return null; }
    public void method_5614(int p0) {  }
    public int method_5618() { return 0; }
}
