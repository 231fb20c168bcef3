// Stand-in for Minecraft's ServerChunkManager (class_3215): only what this mod calls.
package net.minecraft;

public class class_3215 extends class_2802 {
    public class_3215(class_3218 world) { super(world); }
    public class_2794 method_12129() { return null; }
    public void method_17297(class_3230 p0, class_1923 p1, int p2, java.lang.Object p3) {  }
    public class_7138 method_41248() { return null; }
}
