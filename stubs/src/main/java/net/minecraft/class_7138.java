// Stand-in for Minecraft's class_7138 (class_7138): only what this mod calls.
package net.minecraft;

public class class_7138 {
    public class_7138() {}
    public class_6544.class_6552 method_42371() { return null; }
}
