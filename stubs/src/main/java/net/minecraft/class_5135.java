// Stand-in for Minecraft's DefaultAttributeRegistry (class_5135): only what this mod calls.
package net.minecraft;

public class class_5135 {
    public class_5135() {}
    public static class_5132 method_26873(class_1299 p0) { return null; }
}
