// Stand-in for Minecraft's class_6025 (class_6025): only what this mod calls.
package net.minecraft;

public class class_6025 {
    public class_1309 method_35057() { return null; }
    public java.util.UUID method_6139() { return null; }
}
