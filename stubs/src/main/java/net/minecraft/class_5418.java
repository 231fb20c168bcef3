// Stand-in for Minecraft's AbstractPiglinEntity (class_5418): only what this mod calls.
package net.minecraft;

public class class_5418 extends class_1588 {
    public class_5418() {}
    public void method_30240(boolean p0) {  }
}
