// Stand-in for Minecraft's class_2994 (class_2994): only what this mod calls.
package net.minecraft;

public class class_2994 {
    public class_2994() {}
    public java.lang.String[] method_3858() { return null; }
}
