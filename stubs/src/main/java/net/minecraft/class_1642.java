// Stand-in for Minecraft's ZombieEntity (class_1642): only what this mod calls.
package net.minecraft;

public class class_1642 extends class_1588 {
    public class_1642() {}
    public class_1642(Object p0, Object p1) {}
}
