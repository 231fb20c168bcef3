// Stand-in for Minecraft's EntityAttribute (class_1320): only what this mod calls.
package net.minecraft;

public class class_1320 {
    public class_1320() {}
    public class_1320 method_26829(boolean p0) { return null; }
    public java.lang.String method_26830() { return null; }
}
