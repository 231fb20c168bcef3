// Stand-in for Minecraft's class_2810 (class_2810): only what this mod calls.
package net.minecraft;

public class class_2810 {
    public class_2810() {}
    public java.util.Map method_12179() { return null; }
}
