// Stand-in for Minecraft's HoglinEntity (class_4760): only what this mod calls.
package net.minecraft;

public class class_4760 extends class_1429 {
    public class_4760() {}
    public void method_26948(boolean p0) {  }
}
