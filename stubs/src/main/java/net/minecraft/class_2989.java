// Stand-in for Minecraft's class_2989 (class_2989): only what this mod calls.
package net.minecraft;

public class class_2989 {
    public class_2989() {}
    public class_8779 method_12896(class_2960 p0) { return null; }
}
