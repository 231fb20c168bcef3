// Stand-in for Minecraft's AnimalEntity (class_1429): only what this mod calls.
package net.minecraft;

public class class_1429 extends class_1296 {
    public class_1429() {}
    public class_3222 method_6478() { return null; }
}
