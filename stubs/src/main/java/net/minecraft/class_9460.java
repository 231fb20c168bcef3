// Stand-in for Minecraft's class_9460 (class_9460): only what this mod calls.
package net.minecraft;

public class class_9460 {
    public class_9460() {}
    public void method_5673(class_1304 p0, class_1799 p1) {  }
    public void method_5946(class_1304 p0, float p1) {  }
    public class_1799 method_6118(class_1304 p0) { return null; }
}
