// Stand-in for Minecraft's IronGolemEntity (class_1439): only what this mod calls.
package net.minecraft;

public class class_1439 extends class_1314 {
    public class_1439() {}
    public class_1439(Object p0, Object p1) {}
    public boolean method_6496() { return false; }
    public void method_6499(boolean p0) {  }
}
