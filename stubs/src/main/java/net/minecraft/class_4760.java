// Stand-in for Minecraft's HoglinEntity (class_4760): only what this mod calls.
package net.minecraft;

public class class_4760 extends class_1429 {
    public class_4760(class_1299<? extends class_4760> type, class_1937 world) { super(type, world); }
    private boolean immuneToZombification;
    /** setImmuneToZombification: kept (the stand-in has no Overworld conversion). */
    public void method_26948(boolean immune) { this.immuneToZombification = immune; }
}
