// Stand-in for Minecraft's WitherEntity (class_1528): only what this mod calls.
package net.minecraft;

public class class_1528 extends class_1588 {
    public class_1528() {}
}
