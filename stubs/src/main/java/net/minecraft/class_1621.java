// Stand-in for Minecraft's SlimeEntity (class_1621): only what this mod calls.
package net.minecraft;

public class class_1621 extends class_1308 {
    public class_1621(class_1299<? extends class_1621> type, class_1937 world) { super(type, world); }
    /** Size 1 (the smallest) unless Minecraft's spawn roll made it bigger; the stand-in does not roll. */
    private int size = 1;
    public int method_7152() { return size; }
}
