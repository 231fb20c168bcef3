// Stand-in for Minecraft's SlimeEntity (class_1621): only what this mod calls.
package net.minecraft;

public class class_1621 extends class_1308 {
    public class_1621() {}
    public int method_7152() { return 0; }
}
