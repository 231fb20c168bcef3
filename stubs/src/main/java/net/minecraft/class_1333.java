// Stand-in for Minecraft's class_1333 (class_1333): only what this mod calls.
package net.minecraft;

public class class_1333 {
    public class_1333() {}
    public void method_35111(class_1297 p0) {  }
    public void method_6226(class_1297 p0, float p1, float p2) {  }
}
