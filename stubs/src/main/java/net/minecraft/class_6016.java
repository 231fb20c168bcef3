// Stand-in for Minecraft's ConstantIntProvider (class_6016): only what this mod calls.
package net.minecraft;

public class class_6016 extends class_6017 {
    public class_6016() {}
    public static class_6016 method_34998(int p0) { return null; }
}
