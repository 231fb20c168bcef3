// Stand-in for Minecraft's StructureStart (class_3449): only what this mod calls.
package net.minecraft;

public class class_3449 {
    public class_3195 method_16656() { return null; }
    public boolean method_16657() { return false; }
    public class_1923 method_34000() { return null; }
}
